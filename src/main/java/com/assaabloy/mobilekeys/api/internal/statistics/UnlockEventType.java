package com.assaabloy.mobilekeys.api.internal.statistics;

/** How a door was opened, as reported in unlock events. */
public enum UnlockEventType {
    BLE_TAP,
    BLE_TG,
    BLE_SEAMLESS,
    BLE_APP,
    NFC
}
