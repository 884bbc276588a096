/*
 * Runs the phone's side of a BLE link as a GATT peripheral: callers add, start and stop services
 * and push answer values, while the platform's server callbacks deliver readers' writes and reads.
 * The service list, with each service's enabled state, is what fills the platform server: start()
 * registers every enabled service, startService() registers one more, and stopService() removes it
 * again. One UUID is advertised at a time, normally that of the most recently started service, and
 * advertising restarts when that UUID or the power level changes. Public methods hold the object's
 * lock; request handlers take it only for lookups and call the listener outside it.
 */
package com.telmerex.mobile.sdk.ble.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;

import com.telmerex.mobile.sdk.ble.link.BleLibConstants.BleDataMode;
import com.telmerex.mobile.sdk.ble.link.BleLibConstants.BleLibMode;
import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.BleState;
import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.CharAccess;
import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.ServiceState;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The phone's GATT server (BLE peripheral role): holds the services of the SDK, advertises the
 * running one, and hands readers' writes and reads of the characteristics to the listener.
 * A reader writes a command to the write characteristic and reads the answer from the read
 * characteristic. The central role is not offered by the platform's server and is reported
 * as not supported.
 */
final class GattServer {
    private final Context context;
    private final BleEventListener listener;
    private final BluetoothManager manager;
    private final BluetoothAdapter adapter;
    private final ArrayList<BleService> services = new ArrayList<>();
    private BluetoothGattServer server;
    private BluetoothLeAdvertiser advertiser;
    /**
     * The most recent device that connected; any disconnect clears it. writeData notifies only
     * this device.
     */
    private BluetoothDevice connected;
    private UUID projectUuid;
    private UUID advertisedUuid;
    /**
     * The requested role; the master role makes start() report not supported.
     */
    private BleLibMode mode = BleLibMode.BleLibModeSlave;
    private BleDataMode dataMode = BleDataMode.BleLibPowerLevelHigh;
    /**
     * Signal strength passed to the listener with each request; it changes only through setRssi.
     */
    private int rssi = -70;
    /**
     * True between a successful start() and close(); until then, started services are only
     * recorded and are not registered or advertised.
     */
    private boolean started;
    /**
     * Collects the chunks of a prepared (long) write until the reader executes or cancels it;
     * chunks are appended in arrival order, and preparedCharacteristic names the last
     * characteristic written.
     */
    private final ByteArrayOutputStream preparedValue = new ByteArrayOutputStream();
    private BluetoothGattCharacteristic preparedCharacteristic;

    /**
     * Advertising results arrive here after startAdvertising returns; a failure reports a general
     * error and drops the platform's error code.
     */
    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            listener.onBleStateChanged(BleState.BleStateAdvertising);
        }

        @Override
        public void onStartFailure(int errorCode) {
            listener.onBleStateChanged(BleState.BleStateErrorGeneral);
        }
    };

    private final BluetoothGattServerCallback serverCallback = new BluetoothGattServerCallback() {
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            // Tracks a single reader: a new connection replaces the stored device.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = device;
                listener.onBleStateChanged(BleState.BleStateConnected);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = null;
                listener.onBleStateChanged(BleState.BleStateDisconnected);
            }
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                                 boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            // A prepared write only buffers its chunk and echoes it back; the joined value reaches
            // handleWrite when the write is executed. The offset is used only in the echo.
            if (preparedWrite) {
                preparedCharacteristic = characteristic;
                if (value != null) {
                    preparedValue.write(value, 0, value.length);
                }
                if (responseNeeded) {
                    respond(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                }
                return;
            }
            handleWrite(device, requestId, characteristic, responseNeeded, offset, value);
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            // The buffer is taken and cleared before handling, so the next long write starts
            // empty.
            BluetoothGattCharacteristic characteristic = preparedCharacteristic;
            byte[] value = preparedValue.toByteArray();
            preparedCharacteristic = null;
            preparedValue.reset();
            // A cancelled write, or an execute with nothing buffered, is answered with success and
            // no data; an executed write always gets its response from handleWrite.
            if (execute && characteristic != null) {
                handleWrite(device, requestId, characteristic, true, 0, value);
            } else {
                respond(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
            }
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            handleRead(device, requestId, offset, characteristic);
        }
    };

    /**
     * Construction fails when the device has no Bluetooth manager or adapter, so later code uses
     * adapter without null checks.
     */
    GattServer(Context context, BleEventListener listener) throws BleException {
        this.context = context;
        this.listener = listener;
        this.manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            throw new BleException("Bluetooth not supported");
        }
    }

    void setProjectUuid(UUID projectUuid) {
        this.projectUuid = projectUuid;
    }

    /** Takes the requested role and reports it and the radio's state to the listener. */
    void setRequestedMode(BleLibMode requested) {
        this.mode = requested;
        listener.onModeChanged(requested);
        // Reports InitDone when the radio is on and WaitForRadio otherwise; the server is not
        // opened or restarted here.
        listener.onBleStateChanged(adapter.isEnabled() ? BleState.BleStateInitDone : BleState.BleStateWaitForRadio);
    }

    /** Opens the GATT server and advertises a running service. */
    synchronized void start() throws BleException {
        // In the master role nothing is opened and no exception is thrown; only the reported state
        // shows it.
        if (mode == BleLibMode.BleLibModeMaster) {
            listener.onBleStateChanged(BleState.BleStateErrorNotSupported);
            return;
        }
        // The server is opened once and reused after that, so start() can be called again to
        // re-register and re-advertise.
        if (server == null) {
            try {
                server = manager.openGattServer(context, serverCallback);
            } catch (SecurityException e) {
                throw new BleException("Bluetooth permission missing", e);
            }
            if (server == null) {
                throw new BleException("GATT server not available");
            }
        }
        started = true;
        // register() skips services the platform server already holds, so enabled services are not
        // added twice.
        for (BleService service : services) {
            if (service.getState() == ServiceState.ServiceStateEnabled) {
                register(service);
            }
        }
        advertise();
        // Idle is reported right away; whether advertising started is reported later through
        // advertiseCallback.
        listener.onBleStateChanged(BleState.BleStateIdle);
    }

    synchronized boolean isReady() {
        return adapter.isEnabled();
    }

    BleLibMode getMode() {
        return mode;
    }

    void setRssi(int rssi) {
        this.rssi = rssi;
    }

    int getRssi() {
        return rssi;
    }

    /**
     * Restarts advertising with the new power level only if a UUID is chosen; advertise() also
     * needs the server to be started.
     */
    synchronized void setDataMode(BleDataMode dataMode) {
        this.dataMode = dataMode;
        if (advertisedUuid != null) {
            advertise();
        }
    }

    BleDataMode getDataMode() {
        return dataMode;
    }

    /**
     * Returns a copy of the list; the BleService objects in it are shared.
     */
    synchronized ArrayList<BleService> getServices() {
        return new ArrayList<>(services);
    }

    synchronized void addService(UUID serviceUuid, List<Characteristic> characteristics, UUID defaultUuid)
            throws DuplicateServiceException, BleException, ServiceAddException {
        // The duplicate check comes before the characteristics check, so a duplicate UUID always
        // reports DuplicateServiceException. The new service starts disabled and reaches the
        // platform server only through startService.
        if (find(serviceUuid) != null) {
            throw new DuplicateServiceException("service " + serviceUuid + " exists");
        }
        if (characteristics == null || characteristics.isEmpty()) {
            throw new ServiceAddException("service without characteristics");
        }
        BleService service = new BleService(serviceUuid, characteristics, defaultUuid);
        services.add(service);
        listener.onServiceAdded(service);
    }

    synchronized void removeService(UUID serviceUuid) throws ServiceMissingException, ServiceBadStateException, BleException {
        BleService service = get(serviceUuid);
        // A running service must be stopped first, because removing it here would leave its
        // platform service and advertising in place.
        if (service.getState() == ServiceState.ServiceStateEnabled) {
            throw new ServiceBadStateException("service " + serviceUuid + " is running");
        }
        services.remove(service);
        listener.onServiceRemoved(service);
    }

    synchronized void startService(UUID serviceUuid) throws ServiceMissingException, ServiceBadStateException, BleException {
        BleService service = get(serviceUuid);
        if (service.getState() == ServiceState.ServiceStateEnabled) {
            throw new ServiceBadStateException("service " + serviceUuid + " is running");
        }
        // Starting the first service opens the server itself when the radio is on and the role is
        // slave; if start() throws, the service stays disabled.
        if (!started && adapter.isEnabled() && mode == BleLibMode.BleLibModeSlave) {
            start();
        }
        // Before the server has started, the UUID is only recorded. A later start() registers the
        // service, because its state is set to enabled below, and advertises this UUID.
        if (started) {
            register(service);
            advertisedUuid = service.getUuid();
            advertise();
        } else {
            advertisedUuid = service.getUuid();
        }
        // The state is set last, so a failing register() leaves the service disabled and the
        // advertised UUID unchanged.
        service.setState(ServiceState.ServiceStateEnabled);
    }

    synchronized void stopService(UUID serviceUuid) throws ServiceMissingException, ServiceBadStateException, BleException {
        BleService service = get(serviceUuid);
        if (service.getState() != ServiceState.ServiceStateEnabled) {
            throw new ServiceBadStateException("service " + serviceUuid + " is not running");
        }
        // The state is cleared first; the platform service is removed only if the server holds it.
        service.setState(ServiceState.ServiceStateDisabled);
        if (server != null) {
            BluetoothGattService gattService = server.getService(serviceUuid);
            if (gattService != null) {
                server.removeService(gattService);
            }
        }
        // When the advertised service stops, the last enabled service in list order takes its
        // place; with none left, advertise() only stops advertising. Example: with A and B still
        // enabled in that order, B is advertised.
        if (serviceUuid.equals(advertisedUuid)) {
            advertisedUuid = null;
            for (BleService s : services) {
                if (s.getState() == ServiceState.ServiceStateEnabled) {
                    advertisedUuid = s.getUuid();
                }
            }
            advertise();
        }
    }

    /** Puts an answer into a characteristic and notifies the connected reader. */
    synchronized boolean writeData(UUID serviceUuid, UUID characteristicUuid, byte[] data, int length) {
        BleService service = find(serviceUuid);
        Characteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        // length limits the data only when it is between 1 and data.length - 1; otherwise the
        // whole array is used. Example: 20 bytes with length 8 store the first 8, and with length
        // 0 or 25 all 20. setValue then cuts the value to the characteristic's maximum size.
        byte[] value = length > 0 && length < data.length ? Arrays.copyOf(data, length) : data;
        characteristic.setValue(value);
        BluetoothDevice device = connected;
        // Without a connected reader the value is only stored and true is still returned; a reader
        // gets it on its next read.
        if (server != null && device != null) {
            BluetoothGattService gattService = server.getService(serviceUuid);
            BluetoothGattCharacteristic gattCharacteristic = gattService == null ? null : gattService.getCharacteristic(characteristicUuid);
            if (gattCharacteristic != null) {
                // The value already cut to size is copied into the platform characteristic, so the
                // notification carries the same bytes a read would return; false asks for a
                // notification rather than an indication.
                gattCharacteristic.setValue(characteristic.getValue());
                try {
                    server.notifyCharacteristicChanged(device, gattCharacteristic, false);
                } catch (SecurityException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike close(), this also forgets all services, so a later start has nothing to register.
     */
    synchronized void release() {
        close();
        services.clear();
    }

    /**
     * Services keep their states and advertisedUuid is kept, so a later start() registers the
     * enabled services and advertises again; the listener is told Disabled even when nothing was
     * open.
     */
    synchronized void close() {
        stopAdvertising();
        if (server != null) {
            try {
                server.close();
            } catch (SecurityException ignored) {
                // the server goes away with the app's Bluetooth permission anyway
            }
            server = null;
        }
        started = false;
        listener.onBleStateChanged(BleState.BleStateDisabled);
    }

    /* Readers' requests */

    private void handleWrite(BluetoothDevice device, int requestId, BluetoothGattCharacteristic gattCharacteristic,
                             boolean responseNeeded, int offset, byte[] value) {
        BleService service;
        Characteristic characteristic;
        // Only the lookup holds the lock; the listener is called outside it.
        synchronized (this) {
            service = find(gattCharacteristic.getService().getUuid());
            characteristic = service == null ? null : service.getCharacteristic(gattCharacteristic.getUuid());
        }
        // The reader is identified to the listener by a UUID built from its device address.
        UUID requester = BleHelper.getInstance().toUuid(device.getAddress());
        // A write is accepted only for a known characteristic that is not read-only, at offset 0,
        // and only when the listener's onCharacteristicRead returns true; any refusal is answered
        // with write-not-permitted.
        boolean accepted = characteristic != null && characteristic.getAccess() != CharAccess.BleAccessReadOnly
                && offset == 0 && listener.onCharacteristicRead(service, characteristic, requester, rssi);
        // The answer is sent before the value is stored and onCharacteristicChanged runs.
        if (responseNeeded) {
            respond(device, requestId, accepted ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_WRITE_NOT_PERMITTED, 0, null);
        }
        if (accepted) {
            // A null value is stored as empty; setValue cuts the value to the maximum size.
            characteristic.setValue(value == null ? new byte[0] : value);
            listener.onCharacteristicChanged(service, characteristic, requester, rssi);
        }
    }

    private void handleRead(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic gattCharacteristic) {
        BleService service;
        Characteristic characteristic;
        synchronized (this) {
            service = find(gattCharacteristic.getService().getUuid());
            characteristic = service == null ? null : service.getCharacteristic(gattCharacteristic.getUuid());
        }
        // Unknown and write-only characteristics are refused with read-not-permitted.
        if (characteristic == null || characteristic.getAccess() == CharAccess.BleAccessWriteOnly) {
            respond(device, requestId, BluetoothGatt.GATT_READ_NOT_PERMITTED, offset, null);
            return;
        }
        byte[] value = characteristic.getValue();
        // An offset equal to the length is allowed and returns an empty answer; only a larger
        // offset is invalid. Example: a 10 byte value read at offset 4 returns bytes 4 to 9.
        if (offset > value.length) {
            respond(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            return;
        }
        respond(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, Arrays.copyOfRange(value, offset, value.length));
        // The listener is told after the answer is sent, and only for successful reads.
        listener.onCharacteristicWritten(service, characteristic, BleHelper.getInstance().toUuid(device.getAddress()), rssi);
    }

    /**
     * Without an open server no answer is sent.
     */
    private void respond(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
        if (server != null) {
            try {
                server.sendResponse(device, requestId, status, offset, value);
            } catch (SecurityException ignored) {
                // without the permission the reader gets no answer and times out
            }
        }
    }

    /* Services and advertising */

    private void register(BleService service) throws BleException {
        // Does nothing without an open server or when the platform server already holds this UUID,
        // so repeated start() calls do not add a service twice.
        if (server == null || server.getService(service.getUuid()) != null) {
            return;
        }
        BluetoothGattService gattService = new BluetoothGattService(service.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (Characteristic c : service.getCharacteristics()) {
            int properties;
            int permissions;
            // Access sets properties and permissions: read-only gives read and notify, write-only
            // gives write, and any other access gives read and write. Only read-only
            // characteristics declare notify.
            switch (c.getAccess()) {
                case BleAccessReadOnly:
                    properties = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
                    permissions = BluetoothGattCharacteristic.PERMISSION_READ;
                    break;
                case BleAccessWriteOnly:
                    properties = BluetoothGattCharacteristic.PROPERTY_WRITE;
                    permissions = BluetoothGattCharacteristic.PERMISSION_WRITE;
                    break;
                default:
                    properties = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
                    permissions = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
                    break;
            }
            gattService.addCharacteristic(new BluetoothGattCharacteristic(c.getUuid(), properties, permissions));
        }
        try {
            // A refusal by the platform server becomes a BleException, which leaves startService's
            // state unchanged.
            if (!server.addService(gattService)) {
                throw new BleException("GATT server refused service " + service.getUuid());
            }
        } catch (SecurityException e) {
            throw new BleException("Bluetooth permission missing", e);
        }
    }

    private void advertise() {
        // Any current advertising is stopped first, so each call replaces it; nothing new starts
        // before the server has started or while no UUID is chosen.
        stopAdvertising();
        if (!started || advertisedUuid == null) {
            return;
        }
        advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            // Without an advertiser the state reports not supported, and advertiser stays null.
            listener.onBleStateChanged(BleState.BleStateErrorNotSupported);
            return;
        }
        // Fast, connectable advertising at the power chosen by dataMode; only the service UUID is
        // sent, without the device name.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(txPower())
                .setConnectable(true)
                .build();
        AdvertiseData data = new AdvertiseData.Builder()
                .addServiceUuid(new ParcelUuid(advertisedUuid))
                .setIncludeDeviceName(false)
                .build();
        try {
            advertiser.startAdvertising(settings, data, advertiseCallback);
        } catch (SecurityException e) {
            // A missing permission is reported as not activated instead of being thrown.
            listener.onBleStateChanged(BleState.BleStateErrorNotActivated);
        }
    }

    private void stopAdvertising() {
        if (advertiser != null) {
            try {
                // Errors on stop are ignored and the field is cleared anyway, so advertise() can
                // always start over.
                advertiser.stopAdvertising(advertiseCallback);
            } catch (SecurityException | IllegalStateException ignored) {
                // advertising ends with the radio or the permission
            }
            advertiser = null;
        }
    }

    /**
     * Maps dataMode to the platform's power level; any other mode uses high power.
     */
    private int txPower() {
        switch (dataMode) {
            case BleLibPowerLevelMedium:
                return AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM;
            case BleLibPowerLevelLow:
                return AdvertiseSettings.ADVERTISE_TX_POWER_LOW;
            case BleLibPowerLevelUltraLow:
                return AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW;
            case BleLibPowerLevelHigh:
            default:
                return AdvertiseSettings.ADVERTISE_TX_POWER_HIGH;
        }
    }

    /**
     * Searches the list in order by UUID and returns null when no service matches; callers hold
     * the lock.
     */
    private BleService find(UUID serviceUuid) {
        for (BleService service : services) {
            if (service.getUuid().equals(serviceUuid)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Throwing form of find, used by the public service methods.
     */
    private BleService get(UUID serviceUuid) throws ServiceMissingException {
        BleService service = find(serviceUuid);
        if (service == null) {
            throw new ServiceMissingException("service " + serviceUuid + " not found");
        }
        return service;
    }
}
