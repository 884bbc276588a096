package com.telmerex.mobile.sdk.ble.link;

/**
 * The request is already in effect (for example the service exists).
 */
public class BleLibStateException extends BleLibException {
    public BleLibStateException(String message) {
        super(message);
    }

    public BleLibStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
