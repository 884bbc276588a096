/*
 * Wraps one BluetoothGatt connection to a Reader's address and relays the platform's GATT
 * callbacks to a GattClient2.ConnectionListener. connect must come first: it closes any previous
 * connection, stores the listener and opens a new connection with auto-connect off. The operation
 * methods then act on the stored BluetoothGatt and mostly report false when there is none. Their
 * results arrive later through the callback overrides, which pass this client rather than the raw
 * BluetoothGatt to the listener. Read, RSSI, reliable-write and descriptor-read callbacks are only
 * logged.
 */
package app.keys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.lang.reflect.Method;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GattClient extends BluetoothGattCallback implements GattClient2 {

    private final static Logger log = LoggerFactory.getLogger(GattClient.class);
    /**
     * Set by connect. Every forwarding callback dereferences it, so events must not arrive before
     * connect.
     */
    private GattClient2.ConnectionListener callback;
    private final Reader reader;
    private final Context context;
    /**
     * Null before connect and after a successful close.
     */
    private BluetoothGatt gatt = null;

    public GattClient(Context context, Reader reader) {
        this.reader = reader;
        this.context = context;
    }

    @Override
    public boolean connect(GattClient2.ConnectionListener callback) {
        // Closing first releases any earlier connection, so repeated connect calls do not hold
        // two.
        close();
        this.callback = callback;
        BluetoothDevice device = getRemoteDevice(context, this.reader.address());

        if (Build.VERSION.SDK_INT >= 23) {
            // 2 = BluetoothDevice.TRANSPORT_LE
            gatt = device.connectGatt(this.context, false, this, 2);
        } else {
            gatt = device.connectGatt(this.context, false, this);
            // refreshDeviceCache acts only below API 21, so on API 21 and 22 this call does
            // nothing.
            refreshDeviceCache(gatt);
        }

        // Returns true regardless of outcome. The connection result is reported later through
        // onConnectionStateChange.
        return true;
    }

    @Override
    public boolean close() {
        // If close throws, gatt stays set and false is returned, so a later close or connect tries
        // again.
        if (gatt != null) {
            try {
                gatt.close();
                gatt = null;
                return true;
            } catch (RuntimeException ignored) {
            }
        }
        return false;
    }

    @Override
    public BluetoothGattService getService(UUID uuid) {
        // This call has no null check, so it may only be called while a connection exists.
        return gatt.getService(uuid);
    }

    @Override
    public boolean disconnect() {
        if (gatt != null) {
            try {
                gatt.disconnect();
                return true;
            } catch (RuntimeException ignored) {
            }
        }
        return false;
    }

    private BluetoothDevice getRemoteDevice(Context context, String deviceAddress) {
        // Resolves the device from the reader's address string through the system
        // BluetoothManager's adapter.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter.getRemoteDevice(deviceAddress);
    }

    @Override
    public boolean discoverServices() {
        return gatt != null && gatt.discoverServices();
    }

    @Override
    public boolean readRemoteRssi() {
        return gatt != null && gatt.readRemoteRssi();
    }

    @Override
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (null != gatt) {
            // The platform's boolean result is not passed on, so true only means a connection
            // object existed.
            gatt.setCharacteristicNotification(characteristic, enable);
            return true;
        }
        return false;
    }

    @Override
    public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        return gatt != null && gatt.writeDescriptor(descriptor);
    }

    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && gatt.writeCharacteristic(characteristic);
    }

    @Override
    public String getName() {
        // The name comes from the Reader given to the constructor, not from the remote device.
        // Null means there is no open connection.
        return gatt != null ? reader.getName() : null;
    }

    @Override
    public boolean requestHighPriority(boolean priority) {
        // Needs an open connection when priority is true. It asks for high connection priority and
        // then a 512-byte MTU, and the granted MTU arrives later through onMtuChanged. With
        // priority false, nothing is requested and false is returned.
        if (priority && Build.VERSION.SDK_INT >= 21) {
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            gatt.requestMtu(512);
            return true;
        }
        return false;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        callback.onConnectionStateChanged(this, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        callback.onServicesDiscovered(this, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        callback.onCharacteristicWritten(this, characteristic, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        callback.onMtuChanged(this, mtu, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        callback.onCharacteristicChanged(this, characteristic);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        callback.onDescriptorWritten(this, descriptor, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // Only logs. The RSSI value is not forwarded, so readRemoteRssi never reaches the
        // listener.
        log.info("onReadRemoteRssi, reader: {}", gatt.getDevice().getAddress());
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        log.warn("onCharacteristicRead, value: " + HexUtils.toHex(characteristic.getValue()));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        log.warn("onReliableWriteCompleted");
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        log.warn("onDescriptorRead");
    }

    /**
     * Calls the hidden BluetoothGatt.refresh() method via reflection on devices below API 21.
     *
     * @param gatt
     * @return the result of refresh(), or false if it was not called or failed
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                // A missing refresh method or a failed invoke is caught below and yields false.
                Method refreshMethod = gatt.getClass().getMethod("refresh");
                if (refreshMethod != null) {
                    return (Boolean) refreshMethod.invoke(gatt);
                }
            } catch (Exception e) {
                log.warn("An exception occured while refreshing device");
            }

        }
        return false;
    }
}
