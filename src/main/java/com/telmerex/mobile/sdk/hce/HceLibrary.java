/*
 * Adapts an NfcConnectivity controller to the SDK's LibEventListener. Public calls such as
 * addService, enableService and forwardApdu go down to the controller, and the controller reports
 * back through the HceCallback methods, which this class turns into listener events tagged
 * LibSourceHce. initialize must run first, since it builds and starts the controller. Until then,
 * or when the platform is older than Lollipop, controller is null and the service calls return
 * false. A static check made once at class load makes the service calls return success without
 * touching any controller. The listener is optional, so events are dropped while none is set.
 */
package com.telmerex.mobile.sdk.hce;

import android.content.Context;
import android.os.Build;

import com.telmerex.mobile.sdk.library.events.LibEventListener;
import com.telmerex.mobile.sdk.library.events.LibTypes.AddressingMode;
import com.telmerex.mobile.sdk.library.events.LibTypes.LibSource;
import com.telmerex.mobile.sdk.library.events.LibTypes.LibState;

import java.util.UUID;

public class HceLibrary implements HceCallback {
    /**
     * Computed once per class load, so a change in device capability during the process's life is
     * not seen.
     */
    private static final boolean hceUnavailable =  HceUtils.isHceUnavailable();

    private Context context;
    private NfcConnectivity controller;
    private boolean initialized = false;
    private LibEventListener listener;

    /**
     * Last HCE state received from the controller; initialize sets it to HceStateUnknown and each
     * onHceStateChanged overwrites it.
     */
    private HceStates.HceState hceState;
    /**
     * Starts null, becomes Off in onNfcAdapterStateChanged and On when HCE reports InitDone; it is
     * used to suppress repeated Off notifications.
     */
    private HceStates.NfcAdapterState nfcState;
    /**
     * Shared by all instances; every log call in this class is guarded by it, so log strings are
     * not built while it stays false.
     */
    private static boolean debugLogging = false;
    private static final LibSource libSource = LibSource.LibSourceHce;

    public HceLibrary(Context context) {
        if (debugLogging) {
            log("INIT HCE Lib");
        }
        this.context = context;
        initialized = false;
    }

    /** Public functions **/

    public void initialize() throws HceException {
        // With the static flag set, the library counts as initialized but gets no controller, so
        // start is skipped and later service calls return true without doing any work.
        if (hceUnavailable) {
            initialized = true;
            // A listener must already be set through setListener for this notice to arrive,
            // because notifyState drops it otherwise.
            notifyState(LibState.LibStateErrorNotActivated);
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Pre-Lollipop devices leave controller null, so every service method returns false
            // and forwardApdu does nothing.
            initialized = false;
        } else {
            try {
                controller = new NfcConnectivity(context, this);
                initialized = true;
            } catch (HceSetupException e) {
                // A construction failure propagates before hceState is reset and before start is
                // called.
                throw new HceException(e);
            }
        }
        hceState = HceStates.HceState.HceStateUnknown;
        // Both checks are needed: controller stays null in the first two branches, and start must
        // only follow a successful construction.
        if (controller != null && initialized) {
            controller.start();
        }
    }

    public void shutdown() {
        if (controller != null) {
            // Removes the services but keeps the controller and the initialized flag, so later
            // service calls still reach the controller.
            controller.removeAllServices(false);
        }
    }

    /**
     * Null is rejected and reported as false, leaving any earlier listener in place.
     */
    public boolean setListener(LibEventListener listener) {
        if (listener != null) {
            this.listener = listener;
            return true;
        }
        return false;
    }

    public String getVersion() {
        return "2.0.6.0";
    }

    public boolean isAvailable() {
        // Resolves in order: true when the static flag is set, false when there is no controller,
        // and otherwise whatever the controller reports.
        return hceUnavailable ? true : controller == null ? false : controller.isHceSupported();
    }

    public boolean addService(long serviceId, AddressingMode addressingMode) throws HceException {
        if (debugLogging) {
            log("Add Service " + serviceId);
        }
        if (hceUnavailable) {
            return true;
        } else if (controller == null) {
            return false;
        }
        try {
            controller.addService(serviceId, addressingMode);
        } catch (HceSetupException e) {
            throw new HceException("Error during enable HCE service", e);
        }
        return true;
    }

    public boolean enableService(long serviceId, AddressingMode addressingMode) throws HceException {
        if (debugLogging) {
            log("Enable Service " + serviceId);
        }
        if (hceUnavailable) {
            return true;
        } else if (controller == null) {
            return false;
        } else if(!controller.isHceSupported()) {
            return false;
        }
        try {
            controller.enableService(serviceId, addressingMode);
            if (debugLogging) {
                // Logs the service id as hex via HceUtils.toBytes, and only after the controller
                // has accepted the enable.
                log("Id: " + HceUtils.bytesToHexString(HceUtils.toBytes(serviceId)));
            }
        } catch (HceSetupException e) {
            throw new HceException("Error during enable HCE service", e);
        }
        return true;
    }

    public boolean disableService(long serviceId, AddressingMode addressingMode) throws HceException {
        if (debugLogging) {
            log("Disable Service " + HceUtils.bytesToHexString(HceUtils.toBytes(serviceId)));
        }
        if (hceUnavailable) {
            return true;
        } else if (controller == null) {
            return false;
        }
        try {
            controller.disableService(serviceId, addressingMode, false);
        } catch (HceSetupException e) {
            throw new HceException("Error during disable HCE service", e);
        }
        return true;
    }

    public boolean removeService(long serviceId, AddressingMode addressingMode) throws HceException {
        if (debugLogging) {
            log("Remove Service " + serviceId);
        }
        if (hceUnavailable) {
            return true;
        } else if (controller == null) {
            return false;
        }
        try {
            controller.removeService(serviceId, addressingMode, false);
        } catch (HceSetupException e) {
            throw new HceException("Error during enable HCE service", e);
        }
        return true;
    }


    public void forwardApdu(long serviceId, AddressingMode addressingMode, byte[] apdu) {
        // Returns silently when there is no controller or the static flag is set, so the response
        // bytes are discarded and the caller gets no signal.
        if(hceUnavailable || controller == null) {
            return;
        }
        controller.sendResponse(serviceId, addressingMode, apdu);
    }

    private void notifyState(LibState state) {
        // All lifecycle notices pass through here and are tagged with libSource; with no listener
        // they are dropped.
        if (listener != null) {
            this.listener.onStateChanged(libSource, state);
        }
    }

    private void log(String logMessage) {
        HceUtils.log("HceLib", logMessage);
    }

    @Override
    public void onNfcAdapterStateChanged(HceStates.NfcAdapterState state) {
        if (debugLogging) {
            this.log("New HCE adapter state: " + state.toString());
        }
        // Only a change is acted on, and only the Off case updates nfcState and notifies. An On
        // report does nothing here, because On is recorded in onHceStateChanged. Example: nfcState
        // is null and Off arrives, so it is stored and ErrorNotActivated is sent; a second Off
        // returns early.
        if(state != this.nfcState) {
            switch (state) {
                case NfcAdapterStateOff:
                    this.nfcState = HceStates.NfcAdapterState.NfcAdapterStateOff;
                    notifyState(LibState.LibStateErrorNotActivated);
                    break;
            }
        } else {
            return;
        }
    }

    @Override
    public void onHceStateChanged(HceStates.HceState state) {
        // Stored before logging so the debug line shows the new state.
        hceState = state;

        if (debugLogging) {
            log("New HCE state: " +  hceState.toString());
        }

        // Maps controller states to LibState one to one. HceStateInit and HceStateIdle have no
        // case, so they fall to default and reach the listener as LibStateErrorGeneral.
        switch (state) {
            case HceStateUnknown:
                notifyState(LibState.LibStateUnknown);
                break;
            case HceStateInitDone:
                // InitDone also marks the adapter On, so a later Off from onNfcAdapterStateChanged
                // counts as a change and is reported again.
                nfcState = HceStates.NfcAdapterState.NfcAdapterStateOn;
                notifyState(LibState.LibStateInitDone);
                break;
            case HceStateNotActive:
                notifyState(LibState.LibStateDisabled);
                break;
            case HceStateActive:
                notifyState(LibState.LibStateEnabled);
                break;
            case HceStateConnected:
                notifyState(LibState.LibStateConnected);
                break;
            case HceStateDisconnected:
                notifyState(LibState.LibStateDisconnected);
                break;
            case HceStateErrorNotSupported:
                notifyState(LibState.LibStateErrorNotSupported);
                break;
            case HceStateErrorGeneral:
                notifyState(LibState.LibStateErrorGeneral);
                break;
            default:
                notifyState(LibState.LibStateErrorGeneral);
                break;
        }
    }

    @Override
    public void onAidAdded(long serviceId, AddressingMode addressingMode) {
        if (debugLogging) {
            log("Callback: nfcConnectivityDidAddAid");
        }
    }

    @Override
    public void onAidEnabled(long serviceId, AddressingMode addressingMode) {
        if (debugLogging) {
            log("Callback: nfcConnectivityDidEnableAid");
        }
        if (listener != null) {
            this.listener.onStarted(LibSource.LibSourceHce, serviceId, addressingMode);
        }
    }

    @Override
    public void onAidDisabled(long serviceId, AddressingMode addressingMode) {
        if (debugLogging) {
            log("Callback: nfcConnectivityDidDisableAid");
        }

        if (listener != null) {
            this.listener.onStopped(LibSource.LibSourceHce, serviceId, addressingMode);
        }
    }

    @Override
    public void onAidRemoved(long serviceId, AddressingMode addressingMode) {
        if (debugLogging) {
            log("Callback: nfcConnectivityDidRemoveAid");
        }
    }

    @Override
    public void onDataReceived(long serviceId, AddressingMode addressingMode, byte[] data, UUID transactionId) {
        if (listener != null) {
            this.listener.onStartedWithData(LibSource.LibSourceHce, serviceId, addressingMode, data, transactionId);
        }
    }

    @Override
    public void onTransactionReceived(long serviceId, AddressingMode addressingMode, UUID transactionId) {
        // A transaction notice without data becomes canProceed on the listener.
        if (listener != null) {
            this.listener.canProceed(LibSource.LibSourceHce, serviceId, addressingMode, transactionId);
        }
    }

    @Override
    public void onDataSent(long serviceId, AddressingMode addressingMode, byte[] data, UUID transactionId) {
        if (listener != null) {
            this.listener.onStoppedWithData(LibSource.LibSourceHce, serviceId, addressingMode, data, transactionId);
        }
    }
}
