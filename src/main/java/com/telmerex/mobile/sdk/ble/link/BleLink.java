/*
 * Bridges a GATT server to a library-level event listener, and turns numeric service ids into
 * service UUIDs and back. Callers run init to create the server and its base UUIDs, then add,
 * start, stop, remove and write services through synchronized methods that act only once
 * initialization has succeeded. The server reports back through the BleEventListener callbacks,
 * which turn BLE states and service or characteristic events into listener calls. Each callback
 * recovers the service id and addressing mode from the service UUID. A mode change that matches
 * the requested mode rebuilds every service UUID for the new master or slave prefix.
 */
package com.telmerex.mobile.sdk.ble.link;

import android.content.Context;
import android.os.Build;

import com.telmerex.mobile.sdk.ble.link.BleLibConstants.BleDataMode;
import com.telmerex.mobile.sdk.ble.link.BleLibConstants.BleLibMode;
import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.BleState;
import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.CharAccess;
import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.ServiceState;
import com.telmerex.mobile.sdk.library.events.LibEventListener;
import com.telmerex.mobile.sdk.library.events.LibTypes.AddressingMode;
import com.telmerex.mobile.sdk.library.events.LibTypes.LibSource;
import com.telmerex.mobile.sdk.library.events.LibTypes.LibState;

import java.util.ArrayList;
import java.util.UUID;

public final class BleLink implements BleEventListener
{
    private static final BleHelper bleHelper = BleHelper.getInstance();
    private static final LibSource libSource = LibSource.LibSourceBle;

    /**
     * Records whether Enabled was last reported, so Enabled and Disabled are each sent once per
     * transition rather than on every repeated state.
     */
    private boolean radioEnabled;
    private LibEventListener listener = null;

    // BluetoothLeObjects
    private final Context context;
    private GattServer gattServer;
    private BleLibMode currentMode;
    private BleLibMode requestedMode;
    private BleState bleState;

    // UUID
    private String idSegment;
    /**
     * Parts of the service UUID built as "<id>-0001-<prefix><suffix>-8000-E83935499F35". The
     * prefix is "11" for master and "10" for slave, and the suffix is "00" for project addressing
     * and "10" for mobile-app addressing, so the third group is one of 1100, 1110, 1000 or 1010.
     */
    private String uuidPart2 = "0001";
    private String masterPrefix = "11";
    private String slavePrefix = "10";
    private String projectIdSuffix = "00";
    private String mobileAppIdSuffix = "10";
    private String uuidPart4 = "8000";
    private String uuidSuffix = "E83935499F35";
    private UUID projectUuid;
    private UUID mobileAppUuid;

    /**
     * The write characteristic takes data from remote clients, and writeData pushes outgoing data
     * through the read characteristic.
     */
    private final UUID writeUuid;
    private final UUID readUuid;

    private boolean initialized = false;

    public BleLink(Context context)
    {
        this.idSegment = slavePrefix + projectIdSuffix;
        this.radioEnabled = false;
        this.context = context;
        // buildUuid reads currentMode, so init always builds its base UUIDs with the master prefix
        // until onModeChanged applies another mode.
        this.currentMode = BleLibMode.BleLibModeMaster;
        this.writeUuid = UUID.fromString("6B489E0E-97DE-4D4D-9C06-2505E7BC66BF");
        this.readUuid = UUID.fromString("B0F8EDAA-60EB-4EE8-A543-E235A0B6CC52");
        this.bleState = BleState.BleStateUnknown;
    }

    /**
     * Stores the requested mode so onModeChanged can later ignore any other mode.
     */
    public void init(BleLibMode mode) throws BleLibException
    {
        requestedMode = mode;
        bleState = BleState.BleStateUnknown;

        // Below API 18 no server is created and initialized stays false, so the service methods do
        // nothing and return false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            this.initialized = false;
        }
        else{
            try {
                // Service id 0 gives the base UUIDs that later services are attached to, according
                // to their addressing mode.
                this.projectUuid = buildUuid(0, AddressingMode.ProjectIdMode);
                this.mobileAppUuid = buildUuid(0, AddressingMode.MobileAppIdMode);
                gattServer = new GattServer(context, this);
                gattServer.setProjectUuid(projectUuid);
                gattServer.setRequestedMode(mode);
                initialized = true;
            } catch (BleException e) {
                initialized = false;
            }
        }
    }

    /**
     * Any exception is wrapped in BleLibException, including the one raised when no server exists
     * because init was never called or creation failed.
     */
    public void release() throws BleLibException
    {
        try
        {
            gattServer.release();
            gattServer = null;
            initialized = false;
        }
        catch(Exception e)
        {
            throw new BleLibException("Error during Ble Lib release", e);
        }
    }

    public boolean isReady()
    {
        // All three must hold: the server exists, it reports ready, and init completed without a
        // BleException.
        return gattServer != null && gattServer.isReady() && initialized;
    }

    public BleLibMode getMode()
    {
        // With no server this reports slave, whatever currentMode holds.
        return gattServer == null ? BleLibMode.BleLibModeSlave : gattServer.getMode();
    }

    public void setRssi(int txRssi) throws BleLibException
    {
        // The RSSI must fit in a signed byte (-128 to 127), and this check applies even when no
        // server exists yet.
        if( ( txRssi > Byte.MAX_VALUE ) || (txRssi < Byte.MIN_VALUE) )
        {
            throw new BleLibException("RSSI value out of range");
        }

        if(gattServer != null)
            gattServer.setRssi(txRssi);
    }

    public int getRssi()
    {
        // -70 is reported when no server exists.
        return gattServer == null ? -70 : gattServer.getRssi();
    }

    /**
     * Returns false when there is no server or when the server throws; the exception is discarded.
     */
    public boolean setDataMode(BleDataMode value)
    {
        boolean ret = false;
        if(gattServer != null)
        {
            try
            {
                gattServer.setDataMode(value);
                ret = true;
            }
            catch(Exception ignore)
            {
            }
        }

        return ret;
    }

    /**
     * Unchecked exceptions pass through unchanged, and checked ones are wrapped in BleLibException
     * and thrown without being declared.
     */
    public BleDataMode getDataMode()
    {
        try
        {
            try
            {
                return gattServer.getDataMode();
            }
            catch(RuntimeException e)
            {
                throw e;
            }
            catch(Exception e)
            {
                throw new BleLibException(e);
            }
        }
        catch(Throwable t)
        {
            // rethrows checked exceptions without declaring them
            throw sneakyThrow(t);
        }
    }

    public String getVersion()
    {
        return "2.0.5.0";
    }

    /**
     * A null listener is refused and the current listener, if any, is kept.
     */
    public boolean setListener(LibEventListener listener)
    {
        if(listener == null)
        {
            return false;
        }

        this.listener = listener;
        return true;
    }

    public synchronized void close()
    {
        if(gattServer != null)
            gattServer.close();
    }

    /**
     * The UUID is built before the initialized check, so an invalid mode throws even when nothing
     * would be added. Returns false, without adding anything, when not initialized.
     */
    public synchronized boolean addService(long serviceId, AddressingMode idMode) throws BleLibException
    {
        try
        {
            UUID serviceUuid = buildUuid(serviceId, idMode);

            if (initialized) {


                // Each service gets one write-only and one read-only characteristic, each created
                // with 250 as its first argument.
                Characteristic characteristicWrite = new Characteristic(250, writeUuid, serviceUuid, CharAccess.BleAccessWriteOnly);
                Characteristic characteristicRead = new Characteristic(250, readUuid, serviceUuid, CharAccess.BleAccessReadOnly);

                ArrayList<Characteristic> list = new ArrayList<>(2);
                list.add(characteristicWrite);
                list.add(characteristicRead);

                // The service is linked to the mobile-app base UUID or to the project base UUID,
                // and any other mode falls to the project one.
                switch (idMode) {
                    case MobileAppIdMode:
                        gattServer.addService(serviceUuid, list, mobileAppUuid);
                        break;

                    case ProjectIdMode:
                    default:
                        gattServer.addService(serviceUuid, list, projectUuid);
                        break;
                }
            }
        }
        catch(DuplicateServiceException e)
        {
            // A duplicate is reported as a state error so callers can tell it apart from other
            // failures.
            throw new BleLibStateException("Service already exists", e);
        }
        catch(BleException e)
        {
            throw new BleLibException("Failed to add service", e);
        }
        catch(ServiceAddException e)
        {
            throw new BleLibException("Failed to add service", e);
        }

        return initialized;
    }

    /**
     * Exceptions from the server map to library types: a missing service becomes
     * BleLibFailedException, a wrong service state becomes BleLibBusyException, and any other
     * BleException becomes BleLibException. Returns false when not initialized.
     */
    public synchronized boolean removeService(long serviceId, AddressingMode idMode) throws BleLibException
    {
        try
        {
            if (initialized) {
                UUID serviceUuid = buildUuid(serviceId, idMode);
                gattServer.removeService(serviceUuid);
            }
        }
        catch(ServiceMissingException e)
        {
            throw new BleLibFailedException("Service not found", e);
        }
        catch(ServiceBadStateException e)
        {
            throw new BleLibBusyException("Service has wrong state", e);
        }
        catch(BleException e)
        {
            throw new BleLibException("Error", e);
        }

        return initialized;
    }

    /**
     * The UUID is built before the initialized check, so a bad mode throws even when not
     * initialized; the exception mapping matches removeService.
     */
    public synchronized boolean startService(long serviceId, AddressingMode idMode) throws BleLibException
    {
        UUID serviceUuid = buildUuid(serviceId, idMode);

        try
        {
            if (initialized) {
                gattServer.startService(serviceUuid);
            }
        }
        catch(ServiceMissingException e)
        {
            throw new BleLibFailedException("Service not found", e);
        }
        catch(ServiceBadStateException e)
        {
            throw new BleLibBusyException("Service has wrong state", e);
        }
        catch(BleException e)
        {
            throw new BleLibException("Error", e);
        }
        return initialized;
    }

    /**
     * Same flow and exception mapping as removeService, stopping the service instead of removing
     * it.
     */
    public synchronized boolean stopService(long serviceId, AddressingMode idMode) throws BleLibException
    {
        try
        {
            if (initialized) {
                UUID serviceUuid = buildUuid(serviceId, idMode);
                gattServer.stopService(serviceUuid);
            }
        }
        catch(ServiceMissingException e)
        {
            throw new BleLibFailedException("Service not found", e);
        }
        catch(ServiceBadStateException e)
        {
            throw new BleLibBusyException("Service has wrong state", e);
        }
        catch(BleException e)
        {
            throw new BleLibException("Error", e);
        }
        return initialized;
    }

    /**
     * Sends data through the service's read characteristic and returns the server's result, or
     * false when not initialized. Every exception, including a failed UUID build, is wrapped in
     * BleLibException.
     */
    public synchronized boolean writeData(long serviceId, AddressingMode idMode, byte[] data, int length) throws BleLibException
    {
        UUID serviceUuid = buildUuid(serviceId, idMode);
        try
        {
            if (initialized) {
                return gattServer.writeData(serviceUuid, readUuid, data, length);
            }
            else return false;

        }
        catch(Exception e)
        {
            throw new BleLibException("Failed to set Data", e);
        }
    }

    /**
     * Also overwrites the idSegment field as a side effect. Every failure, including the
     * BleLibExceptions thrown here, is wrapped in a new BleLibException.
     */
    private UUID buildUuid(long serviceId, AddressingMode idMode) throws BleLibException
    {
        try
        {
            // The service id is formatted into the leading UUID segment by UuidFormatter before
            // the fixed parts are appended.
            String middle = UuidFormatter.fromLong(serviceId);
            middle = UuidFormatter.toSegment(middle);

            if(currentMode == BleLibMode.BleLibModeMaster)
            {
                this.idSegment = masterPrefix;
            }
            else if(currentMode == BleLibMode.BleLibModeSlave)
            {
                this.idSegment = slavePrefix;
            }
            else
            {
                throw new BleLibException("Wrong Mode");
            }

            switch(idMode)
            {
                case MobileAppIdMode:
                    idSegment += mobileAppIdSuffix;
                    break;

                case ProjectIdMode:
                    idSegment += projectIdSuffix;
                    break;
                default:
                    throw new BleLibException("Wrong Mode");
            }

            middle += ("-" +
                    uuidPart2 + "-" +
                    idSegment + "-" +
                    uuidPart4 + "-" +
                    uuidSuffix);
            return UUID.fromString(middle);
        }
        catch(Exception e)
        {
            throw new BleLibException(e);
        }
    }

    /**
     * Returns the top 32 bits of the UUID, which is its first hex group, as the service id.
     */
    private long extractServiceId(UUID uuid)
    {
        long service_id = uuid.getMostSignificantBits() >>> 32;

        return service_id;
    }

    /**
     * Bits 4 to 7 of the most significant half are the third hex digit of the third group. For
     * example, "1110" yields 1 and so mobile-app mode, and "1100" yields 0 and so project mode.
     * The same holds for the slave groups "1010" and "1000".
     */
    private AddressingMode extractIdMode(UUID uuid)
    {
        int mobileAppidbyte = (int)(uuid.getMostSignificantBits() >> 4 & 0xF);

        if(mobileAppidbyte == 1)
        {
            return AddressingMode.MobileAppIdMode;
        }
        else
        {
            return AddressingMode.ProjectIdMode;
        }
    }

    /**
     * Without a listener, state changes are dropped.
     */
    private void notifyState(LibState state)
    {
        if(this.listener != null)
        {
            this.listener.onStateChanged(libSource, state);
        }
    }

    // BleEventListener interface
    @Override
    public void onBleStateChanged(BleState state)
    {
        // The raw state is stored before mapping, even for states that produce no notification.
        this.bleState = state;
        switch(state)
        {
            case BleStateReset:
                break;

            case BleStateScanning:
            // Either scanning or advertising counts as the radio being on, and Enabled is reported
            // only on the first such state after being off.
            case BleStateAdvertising:
                if(!radioEnabled)
                {
                    notifyState(LibState.LibStateEnabled);
                    radioEnabled = true;
                }
                break;

            case BleStateIdle:
            case BleStateConnecting:
            case BleStateConnected:
            case BleStateDisconnecting:
            case BleStateDisconnected:
                break;

            case BleStateDisabled:
                if(radioEnabled)
                {
                    notifyState(LibState.LibStateDisabled);
                    radioEnabled = false;
                }
                break;

            // Error states are reported on every occurrence and do not change radioEnabled.
            case BleStateErrorNotActivated:
                notifyState(LibState.LibStateErrorNotActivated);
                break;

            case BleStateErrorNotSupported:
                notifyState(LibState.LibStateErrorNotSupported);
                break;

            case BleStateErrorGattServerNotFound:
            case BleStateErrorGeneral:
                notifyState(LibState.LibStateErrorGeneral);
                break;

            case BleStateBleAdapterReady:
                //no operations
                break;
            // InitDone is reported first and then the server is started; a failed start is
            // reported as a general error.
            case BleStateInitDone:
                notifyState(LibState.LibStateInitDone);
                try {
                    gattServer.start();
                } catch (BleException e) {
                    notifyState(LibState.LibStateErrorGeneral);
                }
                break;
            // Waiting for the radio is treated like disabled and reports Disabled once if Enabled
            // was last reported.
            case BleStateWaitForRadio:
                if(radioEnabled)
                {
                    notifyState(LibState.LibStateDisabled);
                    radioEnabled = false;
                }
                break;
            // Any state not listed above is reported as a general error.
            default:
                notifyState(LibState.LibStateErrorGeneral);
                break;
        }
    }

    @Override
    public void onServiceAdded(BleService gattService)
    {
        if(this.listener != null)
        {
            // The service id and addressing mode passed to the listener are decoded from the
            // service UUID.
            this.listener.onStarted(libSource, extractServiceId(gattService.getUuid()), extractIdMode(gattService.getUuid()));
        }
    }

    @Override
    public void onServiceRemoved(BleService gattService)
    {
        if(this.listener != null)
        {
            this.listener.onStopped(libSource, extractServiceId(gattService.getUuid()), extractIdMode(gattService.getUuid()));
        }
    }

    @Override
    public boolean onCharacteristicRead(BleService gattService, Characteristic characteristic, UUID address, int txRssi)
    {
        if(this.listener != null)
        {
            // The listener decides whether the remote read may proceed, and with no listener the
            // read is refused.
            return this.listener.canProceed(libSource, extractServiceId(gattService.getUuid()), extractIdMode(gattService.getUuid()), address);
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onCharacteristicWritten(BleService gattService, Characteristic characteristic, UUID requester, int txRssi)
    {
        if(this.listener != null)
        {
            // A remote write to a characteristic is passed on with its value and the requester's
            // UUID.
            this.listener.onStoppedWithData(libSource, extractServiceId(gattService.getUuid()), extractIdMode(gattService.getUuid()), characteristic.getValue(), requester);
        }
    }

    @Override
    public void onCharacteristicChanged(BleService gattService, Characteristic characteristic, UUID requester, int txRssi)
    {
        if(this.listener != null)
        {
            // A changed characteristic is reported with its current value and the requester's
            // UUID.
            this.listener.onStartedWithData(libSource, extractServiceId(gattService.getUuid()), extractIdMode(gattService.getUuid()), characteristic.getValue(), requester);
        }
    }

    @Override
    public synchronized void onModeChanged(BleLibMode mode)
    {
        if(mode != requestedMode)
        {
            // only a change to the requested mode is applied
            return;
        }

        // currentMode must be updated before the rebuilds below, because buildUuid picks the
        // prefix from it.
        currentMode = mode;

        try
        {
            this.projectUuid = buildUuid(0, AddressingMode.ProjectIdMode);
            this.mobileAppUuid = buildUuid(0, AddressingMode.MobileAppIdMode);
            gattServer.setProjectUuid(projectUuid);

            // For each service, the id and mode are taken from the old UUID before it is replaced,
            // and an enabled service is stopped before its UUID changes.
            ArrayList<BleService> serviceList = gattServer.getServices();
            for(BleService service : serviceList)
            {
                long serviceId = extractServiceId(service.getUuid());
                AddressingMode idMode = extractIdMode(service.getUuid());

                if(service.getState() == ServiceState.ServiceStateEnabled)
                {
                    gattServer.stopService(service.getUuid());
                }

                // rebuild the service UUID for the new mode
                service.setUuid(buildUuid(serviceId, idMode));
                switch(idMode)
                {
                    case MobileAppIdMode:
                        service.setDefaultUuid(mobileAppUuid);
                        break;

                    case ProjectIdMode:
                    default:
                        service.setDefaultUuid(projectUuid);
                        break;
                }
            }
        }
        catch(BleLibException e)
        {
            // The first failure ends the loop, so services handled before it keep their new UUIDs
            // while the rest keep their old ones.
            this.notifyState(LibState.LibStateErrorGeneral);
        } catch (BleException e) {
            this.notifyState(LibState.LibStateErrorGeneral);
        }
    }

    /**
     * Because of erasure the cast to T is not checked, so a checked exception leaves the method
     * without being declared. The RuntimeException return type lets callers write "throw
     * sneakyThrow(t)" so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
