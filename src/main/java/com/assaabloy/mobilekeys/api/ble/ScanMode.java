package com.assaabloy.mobilekeys.api.ble;

/** Trade-off of the BLE scan between latency and battery. */
public enum ScanMode {
    OPTIMIZE_POWER_CONSUMPTION,
    OPTIMIZE_PERFORMANCE
}
