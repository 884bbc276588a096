/*
 * Checked base exception of the BLE library, extended by its busy, failed and state exceptions; it
 * takes a message, a cause, or both.
 */
package com.telmerex.mobile.sdk.ble.link;

/**
 * Failure of the BLE library.
 */
public class BleLibException extends Exception {
    public BleLibException(String message) {
        super(message);
    }

    public BleLibException(String message, Throwable cause) {
        super(message, cause);
    }

    public BleLibException(Throwable cause) {
        super(cause);
    }
}
