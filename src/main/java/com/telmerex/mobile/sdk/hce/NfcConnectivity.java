/*
 * Manages host card emulation for a set of services, each keyed by an id plus addressing mode and
 * exposed to readers as a dynamically registered AID on the handler component. The app adds,
 * enables, disables and removes services; while a reader is connected, enable and disable requests
 * are parked in busy states and applied once the reader disconnects. A bound exchange service
 * delivers APDUs and reader connect or disconnect events through the HceListener methods, and
 * responses go back through the same binding. An adapter broadcast receiver and recheckStates
 * drive a state machine whose transitions are reported to the HceCallback. start() binds the
 * exchange service and runs the first state check; shutdown() removes services and releases the
 * binding and receiver.
 */
package com.telmerex.mobile.sdk.hce;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.telmerex.mobile.sdk.hce.HceStates.HceState;
import com.telmerex.mobile.sdk.hce.HceStates.NfcAdapterState;
import com.telmerex.mobile.sdk.library.events.LibTypes.AddressingMode;
import com.telmerex.mobile.sdk.services.nfc.hce.NfcHceExchange;
import com.telmerex.mobile.sdk.services.nfc.hce.NfcHceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class NfcConnectivity implements HceListener {

    /**
     * Every log call in this class is guarded by this flag.
     */
    private static boolean debug = false;
    /**
     * Fixed two-byte reply sent for an APDU whose id and mode do not match a service in the
     * Enabled state.
     */
    private static final byte[] errorResponse = new byte[]{0x6f, 0x00};

    /**
     * Static, like hceService, so the binding state is shared by every instance; both are written
     * by serviceConnection.
     */
    private static boolean serviceBound = false;
    private Context context;
    private HceCallback callback;
    /**
     * True once the adapter has been checked and found enabled; recheckStates clears it when NFC
     * is off, so Init is held until an adapter-on broadcast sets it again.
     */
    private boolean initChecked;
    private boolean nfcEnabled;
    private boolean hceSupported;
    private boolean connected;
    /**
     * Current stage of the HCE state machine; changed by recheckStates and by the enable helpers
     * when a registration succeeds.
     */
    private HceState hceState;
    private NfcAdapterState adapterState;

    private NfcAdapter nfcAdapter;
    private CardEmulation cardEmulation;
    private PackageManager packageManager;
    private ComponentName handlerComponent;
    private ComponentName exchangeComponent;

    /**
     * Entries are unique per id and mode pair, since addService reuses an existing entry instead
     * of adding a second one.
     */
    private List<AidService> services;

    private static IHceService hceService;
    private Intent serviceIntent;
    /**
     * Lets the anonymous ServiceConnection hand this object to the remote service, where this
     * would mean the connection itself.
     */
    private final NfcConnectivity self = this;

    /**
     * Holds 0xff until the first onReaderDisconnected call stores its reason code.
     */
    private int readerStatus;
    /**
     * Session of the most recent APDU accepted for an enabled service; reported with every later
     * onResponseSent until the next accepted APDU.
     */
    private UUID sessionUuid;

    /**
     * Constructs and initializes the NFC connectivity component.
     *
     * @param context  the application context
     * @param callback the callback that receives the HCE events
     * @throws HceSetupException if the context is {@code null},
     *                           the callback object is {@code null},
     *                           the device has no NFC or card emulation support
     *                           or if a general error occurred during the set up
     */
    public NfcConnectivity(Context context, HceCallback callback) throws HceSetupException {
        if (debug) {
            logMessage("Create NfcConnectivity");
        }
        if (context == null) {
            throw new HceSetupException("Context not valid");
        }
        if (callback == null) {
            throw new HceSetupException("Callback Object is not valid");
        }
        this.context = context;
        this.callback = callback;

        // The specific HceSetupExceptions thrown inside this block are caught below and rethrown
        // as the cause of a new HceSetupException.
        try {
            packageManager = this.context.getPackageManager();

            this.nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
            if (nfcAdapter == null) {
                throw new HceSetupException("No NFC support found");
            }
            this.cardEmulation = CardEmulation.getInstance(nfcAdapter);
            if (cardEmulation == null) {
                throw new HceSetupException("No Card emulation support found");
            }
            // The handler component carries the dynamically registered AIDs; the exchange
            // component is checked in registerDefaultAid and bound in start.
            this.handlerComponent = new ComponentName(this.context, NfcHceHandler.class);
            this.exchangeComponent = new ComponentName(this.context, NfcHceExchange.class);
        } catch (Exception ex) {
            throw new HceSetupException(ex);
        }

        // Adapter broadcasts feed onAdapterStateChanged; the receiver stays registered until
        // releaseResources.
        this.context.registerReceiver(
                this.adapterStateReceiver,
                new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));

        this.hceState = HceState.HceStateInit;
        // Needs packageManager, nfcAdapter and handlerComponent from the block above; on a device
        // it briefly registers and then removes a trial AID.
        this.hceSupported = checkHceSupport();
        this.services = Collections.synchronizedList(new ArrayList<AidService>());
        this.nfcEnabled = false;
        this.initChecked = false;
        this.readerStatus = 0xff;
    }

    public void start() {
        // startService keeps the exchange service running apart from the binding. Binding
        // completes asynchronously in serviceConnection, so APDU delivery and sendResponse only
        // work after onServiceConnected, while init runs immediately without waiting for it.
        serviceIntent = new Intent(context, NfcHceExchange.class);
        context.startService(serviceIntent);
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        init();
    }

    /**
     * Delivers the response through the bound exchange service when it is available. If not bound,
     * or the remote call fails, the response is dropped, yet onResponseSent still fires with the
     * current sessionUuid, which is null before the first accepted APDU. The id and mode are only
     * passed through to the callback.
     */
    public void sendResponse(long id, AddressingMode mode, byte[] response) {
        try {
            if (serviceBound) {
                hceService.sendResponse(response);
            } else {
                if (debug) {
                    logMessage("Service not found...");
                }
            }
        } catch (RemoteException e) {
            if (debug) {
                logError(e);
            }
        }
        if (callback != null) {
            callback.onResponseSent(id, mode, response, sessionUuid);
        }
    }

    /**
     * Adds a service identifier to the NFC connectivity component.
     *
     * @param id   the service identifier
     * @param mode the addressing mode
     */
    public void addService(long id, AddressingMode mode) throws HceSetupException {
        if (debug) {
            logMessage("add AID ");
        }
        // Re-adding an existing pair resets its state to Added without touching any AID already
        // registered for it; no duplicate entry is created.
        AidService service = findService(id, mode);
        if (service != null) {
            service.setState(ServiceState.ServiceStateAdded);
        } else {
            service = new AidService(id, mode);
            service.setState(ServiceState.ServiceStateAdded);
            services.add(service);
        }
        if (callback != null) {
            callback.onServiceAdded(service.getId(), service.getMode());
        }
    }

    /**
     * Enables the NFC connectivity for a specific combination of service identifier and addressing mode.
     *
     * @param id   the service identifier
     * @param mode the addressing mode
     * @throws HceSetupException if the service identifier was not added before
     *                           or if the service could not be enabled
     */
    public void enableService(long id, AddressingMode mode) throws HceSetupException {
        if (debug) {
            logMessage("enable AID called");
        }
        AidService service = findService(id, mode);
        if (service == null) {
            throw new HceSetupException("Service not found");
        }
        boolean serviceEnabled = false;
        // While a reader is connected the request is parked as Enabled_HCE_busy, and
        // enableBusyServices registers it once the reader has left.
        if (!isConnected()) {
            if (isNfcEnabled() && isHceSupported()) {
                // On failure the exception is thrown before any state change or recheck, so the
                // service keeps its previous state.
                serviceEnabled = registerAid(service);
                if (!serviceEnabled) {
                    throw new HceSetupException("Unable to enable service with identifier " + service.getId() + " and mode " + service.getMode());
                }
            } else {
                // With NFC off or HCE unsupported the service is parked as not ready;
                // enableNotReadyServices registers it once NFC is enabled.
                service.setState(ServiceState.ServiceStateEnabled_HCE_not_ready);
            }
        } else {
            service.setState(ServiceState.ServiceStateEnabled_HCE_busy);
        }
        // The state is set before recheckStates so hasActiveService sees it and the machine can
        // move to Active in the same call.
        if (serviceEnabled) {
            service.setState(ServiceState.ServiceStateEnabled);
        }
        recheckStates();
        // onServiceEnabled fires here only for an immediate registration; parked services get it
        // later from enableNotReadyServices or enableBusyServices.
        if (serviceEnabled) {
            if (callback != null) {
                callback.onServiceEnabled(service.getId(), service.getMode());
            }
        }
    }

    /**
     * Disables the NFC connectivity for a specific combination of service identifier and addressing mode.
     *
     * @param id     the service identifier
     * @param mode   the addressing mode
     * @param silent not evaluated
     * @throws HceSetupException if the service identifier was not added before
     *                           or if the service could not be disabled
     */
    public void disableService(long id, AddressingMode mode, boolean silent) throws HceSetupException {
        if (debug) {
            logMessage("disable AID called");
        }
        AidService service = findService(id, mode);
        if (service == null) {
            throw new HceSetupException("Service not found");
        }
        // Captured before any state change; for a service in one of these busy or not-ready states
        // the onServiceDisabled callback below is skipped.
        boolean serviceAlreadyDisabled = service.isDisabledBusy() || service.isEnabledBusy() || service.isEnabledNotReady();
        boolean disabled = false;
        if (!isConnected()) {
            // When unregistration fails the exception leaves the state unchanged, with no callback
            // and no recheck.
            disabled = unregisterAid(service);
            if (!disabled) {
                throw new HceSetupException("Unable to disable service with identifier " + service.getId() + " and mode " + service.getMode());
            }
        } else {
            // While connected the AID stays registered; disableBusyServices removes it once the
            // reader has left.
            service.setState(ServiceState.ServiceStateDisabled_HCE_busy);
        }
        if (disabled) {
            service.setState(ServiceState.ServiceStateDisabled);
        }
        if (!serviceAlreadyDisabled) {
            if (callback != null) {
                callback.onServiceDisabled(service.getId(), service.getMode());
            }
        }
        recheckStates();
    }

    /**
     * Removes a service from the list of support services.
     *
     * @param id     the service identifier
     * @param mode   the addressing mode
     * @param silent if set, no removal callback will be issued
     * @throws HceSetupException if the service identifier was not added before
     */
    public void removeService(long id, AddressingMode mode, boolean silent) throws HceSetupException {
        if (debug) {
            logMessage("Remove AID, silent:" + silent);
        }
        AidService service = findService(id, mode);
        if (service == null) {
            throw new HceSetupException("Service not found");
        }
        // A busy service is left in the list as it is, with no exception and no callback.
        if (service.isBusy()) {
            if (debug) {
                logMessage("service is in busy state..");
            }
        } else {
            if (service.isEnabled()) {
                // disableService ignores the silent flag, so onServiceDisabled can fire here even
                // for a silent removal.
                disableService(service.getId(), service.getMode(), silent);
                // When a reader is connected disableService only parks the service, so its AID is
                // removed now; once the entry leaves the list, disableBusyServices could no longer
                // find it.
                if (service.isDisabledBusy()) {
                    unregisterAid(service);
                }
                // A silent removal sets Disabled directly and skips the state recheck.
                if (silent) {
                    service.setState(ServiceState.ServiceStateDisabled);
                } else {
                    recheckStates();
                }

            }
            // Removed whether or not it was enabled; a service that is neither enabled nor busy is
            // dropped without touching card emulation.
            services.remove(service);
            if (!silent) {
                if (callback != null) {
                    callback.onServiceRemoved(service.getId(), service.getMode());
                }
            }
        }
    }

    public void removeAllServices(boolean silent) {
        if (debug) {
            logMessage("Remove all AIDs -> silent:" + silent);
        }
        if (cardEmulation != null && handlerComponent != null) {
            // Snapshot of the pairs, so removeService can change services without disturbing this
            // iteration.
            ArrayMap<Long, AddressingMode> mapping = new ArrayMap<>(services.size());
            for (AidService service : services) {
                mapping.put(service.getId(), service.getMode());
            }
            for (Map.Entry<Long, AddressingMode> item : mapping.entrySet()) {
                try {
                    // Failures such as an unknown pair or a failed unregistration are skipped, so
                    // the remaining entries are still removed.
                    removeService(item.getKey(), item.getValue(), silent);
                } catch (HceSetupException ignored) {
                }
            }
        }
    }

    @Override
    public void onApduReceived(long id, byte ridType, String uuid, byte[] apdu) {
        if (debug) {
            logMessage("--> Data in HCE Lib received:\n" + HceUtils.toHex(apdu));
        }
        // RID type 1 addresses a mobile app id, everything else a project id
        AddressingMode mode = (ridType == 1)
                ? AddressingMode.MobileAppIdMode
                : AddressingMode.ProjectIdMode;
        // Unknown pairs and services in any state other than Enabled, including busy, not ready or
        // just added, get errorResponse; sendResponse also fires onResponseSent for that reply.
        AidService service = findService(id, mode);
        if (service == null) {
            if (debug) {
                logMessage("Service not found");
            }
            sendResponse(id, mode, errorResponse);
        } else if (service.getState() != ServiceState.ServiceStateEnabled) {
            if (debug) {
                logMessage("Service has wrong state -> State:" + service.getState());
            }
            sendResponse(id, mode, errorResponse);
        } else {
            // UUID.fromString throws IllegalArgumentException on a malformed string, before any
            // callback runs; the parsed value is kept for the later sendResponse.
            sessionUuid = UUID.fromString(uuid);
            if (callback != null) {
                // The app receives the APDU and then the ready signal; its reply is expected back
                // through sendResponse.
                callback.onApduReceived(id, mode, apdu, sessionUuid);
                callback.onResponseReady(id, mode, sessionUuid);
            }
        }
    }

    @Override
    public void onReaderConnected(long remainingTime, byte productType, byte[] requiredHceLibVersion) {
        if (debug) {
            logMessage("--> Connected to reader");
        }
        // From here on, enable and disable requests are parked in busy states; recheckStates moves
        // Active to Connected.
        setConnected(true);
        recheckStates();
    }

    @Override
    public void onReaderDisconnected(int reason) {
        // The reason is stored in readerStatus; the recheck then applies parked service changes if
        // the state was Connected.
        readerStatus = reason;
        setConnected(false);
        recheckStates();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Removes all services silently and releases the service binding and the adapter state receiver.
     */
    @Override
    public void shutdown() {
        // Removal runs silently, so no onServiceRemoved fires, but onServiceDisabled can still
        // fire for enabled services through disableService.
        removeAllServices(true);
        releaseResources();
    }

    private void releaseResources() {
        if (context != null) {

            // disconnect connectivity service
            if (this.serviceConnection != null) {
                try {
                    // unbindService throws IllegalArgumentException when nothing is bound, for
                    // example if start() was never called; separate catches let the receiver still
                    // be unregistered.
                    context.unbindService(serviceConnection);
                } catch (Exception ex) {
                    if (debug) {
                        logMessage("Error while unbind service :" + ex);
                    }
                }
            }
            // disconnect internal receivers
            if (this.adapterStateReceiver != null) {
                try {
                    context.unregisterReceiver(adapterStateReceiver);
                } catch (Exception ex) {
                    if (debug) {
                        logMessage("Error while unregister receiver :" + ex);
                    }
                }
            }
        }

    }

    /**
     * Checks if HCE is supported on this device.
     *
     * @return boolean true if HCE supported, otherwise false
     */
    private boolean checkHceSupport() {
        boolean hceSupport = true;
        try {
            // On an emulator the checks are skipped and support is reported as present.
            if (!HceUtils.isEmulated()) {
                if (nfcAdapter == null) {
                    hceSupport = false;
                } else if (!packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
                    hceSupport = false;
                } else {
                    // A successful trial AID registration is the last requirement for support.
                    if (!registerDefaultAid()) {
                        hceSupport = false;
                    }
                }
            }
        } catch (Exception ex) {
            if (debug) {
                logMessage(ex.getLocalizedMessage());
            }
            // Any exception during the checks, including one from missing service meta-data,
            // counts as unsupported.
            hceSupport = false;
        }
        return hceSupport;
    }

    private boolean registerDefaultAid() {
        boolean defaultRegistered = false;
        if (packageManager != null) {
            try {
                boolean apduServiceFound = false;
                boolean exchangeServiceFound;

                // GET_META_DATA is required, otherwise serviceInfo.metaData is not filled in.
                ServiceInfo serviceInfo = packageManager.getServiceInfo(handlerComponent, PackageManager.GET_META_DATA);
                Bundle metaData = serviceInfo.metaData;
                String serviceKey = "android.nfc.cardemulation.host_apdu_service";
                // The handler counts only if it requires BIND_NFC_SERVICE, declares the
                // host_apdu_service meta-data key and the app has an xml resource named
                // apduservice; getIdentifier returns 0 when that resource is missing.
                if ((serviceInfo.permission != null)
                        && (serviceInfo.permission.equals("android.permission.BIND_NFC_SERVICE"))) {
                    Set<String> keys = metaData.keySet();
                    for (String key : keys) {
                        if (key.equals(serviceKey)) {
                            int serviceId = context.getResources()
                                    .getIdentifier(
                                            "apduservice",
                                            "xml",
                                            context.getPackageName()
                                    );
                            if (serviceId != 0) {
                                apduServiceFound = true;
                            }
                        }
                    }
                }

                // Throws NameNotFoundException when the exchange service is not declared, which
                // lands in the catch below, so the next line is reached only when it exists.
                serviceInfo = packageManager.getServiceInfo(exchangeComponent, 0);
                exchangeServiceFound = true;

                if (apduServiceFound && exchangeServiceFound) {
                    // The current dynamic AIDs are kept in the list so the trial registration does
                    // not drop them.
                    List<String> aids = cardEmulation.getAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER);
                    if (aids == null) {
                        aids = new ArrayList<>();
                    }
                    AidService httpAid = new AidService(0, AddressingMode.ProjectIdMode);
                    String id = null;
                    try {
                        id = httpAid.buildAid();
                    } catch (HceException e) {
                        if (debug) {
                            logMessage(e.getLocalizedMessage());
                        }
                    }
                    aids.add(id);
                    // The outcome of this trial registration is the method's result.
                    defaultRegistered = cardEmulation.registerAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER, aids);
                    if (defaultRegistered) {
                        // The previous AID set is restored, or cleared when it was empty; the
                        // result of the restore is not checked.
                        aids.remove(id);
                        if (aids.size() == 0) {
                            cardEmulation.removeAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER);
                        } else {
                            cardEmulation.registerAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER, aids);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // do nothing
            }
        }
        return defaultRegistered;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (debug) {
                logMessage("on Service Connected");
            }
            // Stub.asInterface wraps the binder as the AIDL interface; the static fields make the
            // binding shared by every instance.
            hceService = IHceService.Stub.asInterface(service);
            serviceBound = true;
            try {
                // Registering this object makes the exchange service forward APDUs and reader
                // events to the HceListener methods here.
                hceService.registerListener(self);
            } catch (RemoteException e) {
                if (debug) {
                    logMessage("Remote Exception");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (debug) {
                logMessage("on Service Disconnected");
            }
            // Until the service reconnects, sendResponse drops responses and logs only in debug
            // mode.
            hceService = null;
            serviceBound = false;
        }
    };

    /**
     * Linear scan in which both id and mode must match, so the same id under two modes counts as
     * two services.
     */
    private AidService findService(long id, AddressingMode mode) {
        for (AidService service : services) {
            if ((service.getId() == id) && (service.getMode() == mode)) {
                return service;
            }
        }
        return null;
    }

    private synchronized boolean checkAdapterEnabled() {
        // Reset to Off first, so a missing adapter and a disabled one both report Off; this
        // overwrites the value set by the broadcast receiver.
        adapterState = NfcAdapterState.NfcAdapterStateOff;
        boolean enabled = false;
        if (nfcAdapter == null) {
            if (debug) {
                logMessage("No NFC Adapter found");
            }
        } else {
            enabled = nfcAdapter.isEnabled();
            if (enabled) {
                adapterState = NfcAdapterState.NfcAdapterStateOn;
            }
        }
        return enabled;
    }

    private synchronized void init() {
        // Marks the initial check as done so recheckStates can leave Init.
        nfcEnabled = checkAdapterEnabled();
        initChecked = true;
        recheckStates();
    }

    /**
     * Runs in two passes: the first advances Init once initChecked is set, the second reacts to
     * the resulting state, so one call can go from Init through InitDone to Active. recheckStates
     * never leaves HceStateErrorNotSupported, since neither switch nor the final block handles it.
     */
    private synchronized void recheckStates() {
        switch (hceState) {
            case HceStateInit:
                if (initChecked) {
                    if (!hceSupported) {
                        hceState = HceState.HceStateErrorNotSupported;
                        if (callback != null) {
                            callback.onHceStateChanged(HceState.HceStateErrorNotSupported);
                        }
                    } else if (!nfcEnabled) {
                        // With NFC off the machine stays in Init and waits for an adapter-on
                        // broadcast to set initChecked again.
                        initChecked = false;
                        hceState = HceState.HceStateInit;
                        if (callback != null) {
                            callback.onAdapterStateChanged(adapterState);
                        }
                    } else {
                        hceState = HceState.HceStateInitDone;
                        if (callback != null) {
                            callback.onHceStateChanged(HceState.HceStateInitDone);
                        }
                    }
                }
                break;
            default:
                break;
        }

        if (debug) {
            logMessage("recheckStatesAndServices: state: " + hceState);
        }
        switch (hceState) {
            case HceStateInitDone:
                if (debug) {
                    logMessage("------------------------");
                    logMessage("HCE Lib Init");
                    logMessage(" -> HCE HW enabled:" + nfcEnabled);
                    logMessage(" -> HCE supported:" + hceSupported);
                    logMessage(" -> HCE connected:" + connected);
                    logMessage("------------------------");
                }
                // Same checks as the Init pass, for a machine that was already in InitDone when
                // this call started.
                if (!hceSupported) {
                    hceState = HceState.HceStateErrorNotSupported;
                    if (callback != null) {
                        callback.onHceStateChanged(HceState.HceStateErrorNotSupported);
                    }
                } else if (!nfcEnabled) {
                    initChecked = false;
                    hceState = HceState.HceStateInit;
                    if (callback != null) {
                        callback.onAdapterStateChanged(adapterState);
                    }
                } else {
                    // Retries parked services: not-ready and enabled-busy ones are registered,
                    // disabled-busy ones unregistered.
                    enableNotReadyServices();
                    enableBusyServices();
                    disableBusyServices();
                    if (hasActiveService()) {
                        // enableNotReadyServices or enableBusyServices may already have switched
                        // to Active and reported it; this guard avoids a second report.
                        if (hceState != HceState.HceStateActive) {
                            hceState = HceState.HceStateActive;
                            if (callback != null) {
                                callback.onHceStateChanged(HceState.HceStateActive);
                            }
                        }
                    }
                }
                break;
            case HceStateIdle:
                // With NFC on, parked services are retried and the machine moves to Active when at
                // least one service is enabled.
                if (nfcEnabled) {
                    // try to enable all services
                    enableNotReadyServices();
                    enableBusyServices();
                    disableBusyServices();
                    if (hasActiveService()) {
                        hceState = HceState.HceStateActive;
                        if (callback != null) {
                            callback.onHceStateChanged(HceState.HceStateActive);
                        }
                    }
                }
                break;
            case HceStateNotActive:
                // fall back to idle, or to init if NFC is disabled
                hceState = HceState.HceStateIdle;
                if (!isNfcEnabled()) {
                    hceState = HceState.HceStateInit;
                }
                break;
            case HceStateActive:
                // If no service is enabled, the check below moves the state on to NotActive in the
                // same call, after the Connected report.
                if (connected) {
                    hceState = HceState.HceStateConnected;
                    if (callback != null) {
                        callback.onHceStateChanged(HceState.HceStateConnected);
                    }
                }
                if (!hasActiveService()) {
                    hceState = HceState.HceStateNotActive;
                    if (callback != null) {
                        callback.onHceStateChanged(HceState.HceStateNotActive);
                    }
                }
                break;
            // Example: Connected with one Disabled_HCE_busy service and none enabled; after a
            // disconnect this reports Disconnected, goes to Active, unregisters that service,
            // reports NotActive, and the final block settles on Idle, or on Init with NFC off.
            case HceStateConnected:
                if (!connected) {
                    hceState = HceState.HceStateDisconnected;
                    if (callback != null) {
                        callback.onHceStateChanged(HceState.HceStateDisconnected);
                    }
                    // apply to Active
                    hceState = HceState.HceStateActive;

                    if (nfcEnabled) {
                        // try to enabled all services
                        enableNotReadyServices();
                        enableBusyServices();
                        disableBusyServices();
                    }
                }
                if (!hasActiveService()) {
                    hceState = HceState.HceStateNotActive;
                    if (callback != null) {
                        callback.onHceStateChanged(HceState.HceStateNotActive);
                    }
                }
                break;
            case HceStateDisconnected:
                // Reports Disconnected, then settles on Active if a service is enabled or reports
                // Idle otherwise.
                hceState = HceState.HceStateDisconnected;
                if (callback != null) {
                    callback.onHceStateChanged(HceState.HceStateDisconnected);
                }
                hceState = HceState.HceStateActive;
                if (!hasActiveService()) {
                    hceState = HceState.HceStateIdle;
                    if (callback != null) {
                        callback.onHceStateChanged(HceState.HceStateIdle);
                    }
                }
                break;
            default:
                break;
        }
        // NotActive is never the resting state: it is folded into Idle, or into Init when NFC is
        // off.
        if (hceState == HceState.HceStateNotActive) {
            hceState = HceState.HceStateIdle;
            if (!isNfcEnabled()) {
                hceState = HceState.HceStateInit;
            }
        }
    }

    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                boolean adapterStateChanged = true;
                // A missing extra is treated as STATE_OFF.
                switch (intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)) {
                    case NfcAdapter.STATE_OFF:
                        adapterState = NfcAdapterState.NfcAdapterStateOff;
                        break;
                    // Transitional and unknown states are ignored; only a settled on or off
                    // triggers re-evaluation.
                    case NfcAdapter.STATE_TURNING_ON:
                        adapterStateChanged = false;
                        break;
                    case NfcAdapter.STATE_ON:
                        adapterState = NfcAdapterState.NfcAdapterStateOn;
                        break;
                    case NfcAdapter.STATE_TURNING_OFF:
                        adapterStateChanged = false;
                        break;
                    default:
                        adapterStateChanged = false;
                        break;
                }
                if (adapterStateChanged) {
                    onAdapterStateChanged();
                }
            }
        }
    };

    private synchronized void onAdapterStateChanged() {
        if (debug) {
            logMessage("Interface change detected..");
        }
        // The adapter is queried directly, and checkAdapterEnabled overwrites the adapterState set
        // by the receiver.
        nfcEnabled = checkAdapterEnabled();
        if (!nfcEnabled) {
            // With NFC off each enabled service becomes not ready and is reported disabled, so it
            // is registered again when NFC returns.
            markEnabledNotReady();
        } else {
            // Allows the Init state to advance on the following recheck.
            initChecked = true;
        }

        if (adapterState != null) {
            // Either settled adapter state drops any reader connection.
            switch (adapterState) {
                case NfcAdapterStateOff:
                    setConnected(false);
                    break;
                case NfcAdapterStateOn:
                    setConnected(false);
                    break;
                default:
                    break;
            }
        }

        // recheck for additional states
        recheckStates();
        if (callback != null) {
            // Reported after the state machine has been updated.
            callback.onAdapterStateChanged(adapterState);
        }

    }

    private synchronized boolean isConnected() {
        return connected;
    }

    private synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    private synchronized boolean isNfcEnabled() {
        return nfcEnabled;
    }

    public synchronized boolean isHceSupported() {
        return hceSupported;
    }

    /**
     * Only the exact Enabled state counts; busy or not-ready services do not make the machine
     * Active.
     */
    private synchronized boolean hasActiveService() {
        for (AidService service : services) {
            if (service.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each pass picks the last not-ready service not yet tried in list order and tries to register it. Passes
     * are capped at the list size taken at entry, so three services give at most three attempts
     * and failing registrations cannot loop forever. Failed services stay not-ready for the next
     * evaluation.
     */
    private void enableNotReadyServices() {
        long id = 0;
        AddressingMode mode = AddressingMode.MobileAppIdMode;
        int serviceCount = services.size();
        List<AidService> tried = new ArrayList<>();
        // at most one attempt per registered service
        for (int attempt = 0; attempt < serviceCount; attempt++) {
            boolean hasServiceNotReady = false;
            for (AidService service : services) {
                if (service.isEnabledNotReady() && !tried.contains(service)) {
                    hasServiceNotReady = true;
                    id = service.getId();
                    mode = service.getMode();
                }
            }
            if (!hasServiceNotReady) {
                break;
            }
            // The pair chosen by the scan is resolved again; tried is updated before registering,
            // so a failed service is not retried in this call.
            AidService service = findService(id, mode);
            tried.add(service);
            if (service != null) {
                boolean enabled = registerAid(service);
                if (enabled) {
                    // The state machine goes to Active on the first successful registration,
                    // before the service itself is marked Enabled.
                    if (hceState != HceState.HceStateActive) {
                        hceState = HceState.HceStateActive;
                        if (callback != null) {
                            callback.onHceStateChanged(HceState.HceStateActive);
                        }
                    }
                    service.setState(ServiceState.ServiceStateEnabled);
                    if (callback != null) {
                        callback.onServiceEnabled(id, mode);
                    }
                }
            }
        }
    }

    /**
     * Same selection as enableNotReadyServices for Enabled_HCE_busy services, without the early
     * exit: passes after the last untried busy service do nothing. A failed registration leaves
     * the service busy for the next recheck.
     */
    private void enableBusyServices() {
        long id = 0;
        AddressingMode mode = AddressingMode.MobileAppIdMode;
        int serviceCount = services.size();
        List<AidService> tried = new ArrayList<>();
        for (int attempt = 0; attempt < serviceCount; attempt++) {
            boolean hasServiceBusy = false;
            for (AidService service : services) {
                if (service.isEnabledBusy() && !tried.contains(service)) {
                    hasServiceBusy = true;
                    id = service.getId();
                    mode = service.getMode();
                }
            }
            if (hasServiceBusy) {
                AidService service = findService(id, mode);
                tried.add(service);
                if (service != null) {
                    boolean enabled = registerAid(service);
                    if (enabled) {
                        if (hceState != HceState.HceStateActive) {
                            hceState = HceState.HceStateActive;
                            if (callback != null) {
                                callback.onHceStateChanged(HceState.HceStateActive);
                            }
                        }
                        service.setState(ServiceState.ServiceStateEnabled);
                        if (callback != null) {
                            callback.onServiceEnabled(id, mode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each pass unregisters the last Disabled_HCE_busy service in list order; with entries A then
     * B, pass one takes B and pass two takes A. No tried list is kept, so a service whose
     * unregistration fails is picked again on each remaining pass.
     */
    private void disableBusyServices() {
        long id = 0;
        AddressingMode mode = AddressingMode.MobileAppIdMode;
        int serviceCount = services.size();
        for (int attempt = 0; attempt < serviceCount; attempt++) {
            boolean hasServiceBusy = false;
            for (AidService service : services) {
                if (service.isDisabledBusy()) {
                    hasServiceBusy = true;
                    id = service.getId();
                    mode = service.getMode();
                }
            }
            if (hasServiceBusy) {
                AidService service = findService(id, mode);
                if (service != null) {
                    boolean disabled = unregisterAid(service);
                    if (disabled) {
                        service.setState(ServiceState.ServiceStateDisabled);
                    }
                }
            }
        }
    }

    /**
     * Each pass turns the last Enabled service into not ready and reports it disabled, which drops
     * it from the next scan; three enabled services are handled third, second, first. Registered
     * AIDs are left with card emulation.
     */
    private void markEnabledNotReady() {
        long id = 0;
        AddressingMode mode = AddressingMode.MobileAppIdMode;
        int serviceCount = services.size();
        for (int attempt = 0; attempt < serviceCount; attempt++) {
            boolean hasServiceEnabled = false;
            for (AidService service : services) {
                if (service.isEnabled()) {
                    hasServiceEnabled = true;
                    id = service.getId();
                    mode = service.getMode();
                }
            }
            if (hasServiceEnabled) {
                AidService service = findService(id, mode);
                if (service != null) {
                    service.setState(ServiceState.ServiceStateEnabled_HCE_not_ready);
                    if (callback != null) {
                        callback.onServiceDisabled(id, mode);
                    }
                }
            }
        }
    }

    private boolean registerAid(AidService service) {
        // The whole current list is read and re-registered, because registerAidsForService
        // replaces the component's dynamic AIDs for the category.
        List<String> serviceAidList = cardEmulation.getAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER);
        if (serviceAidList == null) {
            serviceAidList = new ArrayList<>();
        }
        boolean registered = false;
        String serviceAid;
        try {
            serviceAid = service.buildAid();
        } catch (AidException e) {
            // A build failure returns false without touching the registration.
            return registered;
        }
        // An AID that is already present is not added again; the unchanged list is still
        // re-registered and its result returned.
        if (!serviceAidList.contains(serviceAid)) {
            serviceAidList.add(serviceAid);
        }
        registered = cardEmulation.registerAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER, serviceAidList);
        return registered;
    }

    private boolean unregisterAid(AidService service) {
        List<String> serviceAidList = cardEmulation.getAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER);
        if (serviceAidList == null) {
            serviceAidList = new ArrayList<>();
        }
        boolean unregistered = false;
        String serviceAid;
        try {
            serviceAid = service.buildAid();
        } catch (AidException e) {
            return unregistered;
        }
        // An AID that is absent leaves the list unchanged, and the rewrite below still reports its
        // own result.
        if (serviceAidList.contains(serviceAid)) {
            serviceAidList.remove(serviceAid);
        }

        if (debug) {
            logMessage("disable AID on NFC");
        }
        // An empty list is cleared with removeAidsForService instead of being registered.
        if (serviceAidList.isEmpty()) {
            unregistered = cardEmulation.removeAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER);
        } else {
            unregistered = cardEmulation.registerAidsForService(handlerComponent, CardEmulation.CATEGORY_OTHER, serviceAidList);
        }
        return unregistered;
    }

    private void logMessage(String message) {
        HceUtils.log("NfcConnectivity", message);
    }

    private void logError(Throwable throwable) {
        HceUtils.log("NfcConnectivity", throwable);
    }

}
