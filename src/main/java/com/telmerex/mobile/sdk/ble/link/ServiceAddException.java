package com.telmerex.mobile.sdk.ble.link;

/**
 * The GATT server refused to add a service.
 */
public class ServiceAddException extends Exception {
    public ServiceAddException(String message) {
        super(message);
    }

    public ServiceAddException(String message, Throwable cause) {
        super(message, cause);
    }
}
