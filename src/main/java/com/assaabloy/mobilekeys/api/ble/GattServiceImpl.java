/*
 * Adapts one Android BluetoothGatt connection to GattService by passing every call straight
 * through. It keeps no state beyond the wrapped connection, and the booleans it returns are the
 * ones BluetoothGatt returns.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/** GattService over Android's BluetoothGatt. */
class GattServiceImpl implements GattService {

    private final BluetoothGatt gatt;

    GattServiceImpl(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    @Override
    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    @Override
    public String getDeviceAddress() {
        // The address is read from the device the connection is bound to, so it stays the same for
        // the connection's lifetime.
        return gatt.getDevice().getAddress();
    }

    @Override
    public boolean connect() {
        return gatt.connect();
    }

    @Override
    public boolean discoverServices() {
        // True only means discovery has started; the services come later through the GATT
        // callback, and getService finds nothing until then.
        return gatt.discoverServices();
    }

    @Override
    public BluetoothGattService getService(UUID serviceUuid) {
        // Null when the reader offers no service with this UUID or discovery has not finished.
        return gatt.getService(serviceUuid);
    }

    @Override
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return gatt.setCharacteristicNotification(characteristic, enable);
    }

    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // As with BluetoothGatt, true only means the write was queued; its result arrives in the
        // write callback.
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        return gatt.writeDescriptor(descriptor);
    }

    @Override
    public void close() {
        // Releases the Android GATT client; the wrapped connection must not be used after this.
        gatt.close();
    }
}
