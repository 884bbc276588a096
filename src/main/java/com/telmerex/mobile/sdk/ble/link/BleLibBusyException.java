package com.telmerex.mobile.sdk.ble.link;

/**
 * The library is busy with the service (wrong state for the request).
 */
public class BleLibBusyException extends BleLibException {
    public BleLibBusyException(String message) {
        super(message);
    }

    public BleLibBusyException(String message, Throwable cause) {
        super(message, cause);
    }
}
