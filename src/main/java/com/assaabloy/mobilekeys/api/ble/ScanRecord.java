/*
 * Carries one advertisement the scan saw, in final fields, to BleScanService.onScanResult and on
 * to the scan result monitor. It holds the device, its signal strength, the raw advertisement
 * bytes and the time it was seen.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;

/** One advertisement seen by the scan: the device, its RSSI, the raw advertisement and when. */
class ScanRecord {

    private final BluetoothDevice bluetoothDevice;
    private final int rssi;
    private final byte[] advertisementData;
    private final long timestamp;

    ScanRecord(BluetoothDevice bluetoothDevice, int rssi, byte[] advertisementData, long timestamp) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
        this.advertisementData = advertisementData;
        this.timestamp = timestamp;
    }

    BluetoothDevice bluetoothDevice() {
        return bluetoothDevice;
    }

    int rssi() {
        return rssi;
    }

    byte[] advertisementData() {
        // Returns the stored array itself, not a copy, so a caller that changes it changes the
        // record.
        return advertisementData;
    }

    long timestamp() {
        return timestamp;
    }
}
