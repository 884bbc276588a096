/*
 * Declares the GATT operations a BLE session uses on one reader connection as a single type, so
 * the session never calls Android's BluetoothGatt directly; GattServiceImpl is the version shown
 * that forwards them.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/** The GATT operations the BLE protocol needs from a connection to a reader. */
interface GattService {

    /**
     * Returns the Android connection object itself, for work these operations do not cover.
     */
    BluetoothGatt getBluetoothGatt();

    String getDeviceAddress();

    boolean connect();

    boolean discoverServices();

    BluetoothGattService getService(UUID serviceUuid);

    boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable);

    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);

    boolean writeDescriptor(BluetoothGattDescriptor descriptor);

    void close();
}
