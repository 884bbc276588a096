/*
 * Checked exception for failures of the GATT server; it carries a message, optionally with a
 * cause.
 */
package com.telmerex.mobile.sdk.ble.link;

/**
 * Failure of the GATT server.
 */
public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }

    public BleException(String message, Throwable cause) {
        super(message, cause);
    }
}
