package com.assaabloy.mobilekeys.api.ble;

/** Receives each advertisement the scan sees. */
interface ScanResultCallback {

    void onScanResult(ScanRecord record);
}
