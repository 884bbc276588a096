package com.assaabloy.mobilekeys.api.ble;

/** Tells the scan whether a BLE session with a reader is running (scanning waits for it). */
interface BleSessionMonitor {

    boolean hasActiveBleSession();
}
