package com.telmerex.mobile.sdk.ble.link;

/**
 * A GATT service with this UUID exists already.
 */
public class DuplicateServiceException extends BleException {
    public DuplicateServiceException(String message) {
        super(message);
    }

    public DuplicateServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
