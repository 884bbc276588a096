package com.assaabloy.mobilekeys.api.ble;

/** How an attempt to open a reader ended. */
public enum OpeningStatus {
    SUCCESS,
    BUSY,
    OUT_OF_RANGE,
    TIMED_OUT,
    REJECTED,
    READER_FAILURE,
    READER_ANTI_PASSBACK,
    BLUETOOTH_COMMUNICATION_FAILED
}
