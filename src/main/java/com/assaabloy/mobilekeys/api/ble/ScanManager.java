package com.assaabloy.mobilekeys.api.ble;

/** Runs the BLE scan on the BLE thread and hands advertisements to a callback. */
interface ScanManager {

    boolean isScanning();

    void requestStartScan(ScanResultCallback callback, ScanConfiguration scanConfiguration, long delay);

    void requestStopScan();

    void screenOff();

    void screenOn();
}
