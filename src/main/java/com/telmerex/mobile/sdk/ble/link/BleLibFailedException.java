package com.telmerex.mobile.sdk.ble.link;

/**
 * The request failed (for example no such service).
 */
public class BleLibFailedException extends BleLibException {
    public BleLibFailedException(String message) {
        super(message);
    }

    public BleLibFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
