package com.telmerex.mobile.sdk.ble.link;

/**
 * The GATT service is not in a state that allows the request.
 */
public class ServiceBadStateException extends BleException {
    public ServiceBadStateException(String message) {
        super(message);
    }

    public ServiceBadStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
