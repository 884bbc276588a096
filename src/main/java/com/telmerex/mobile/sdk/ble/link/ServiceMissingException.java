/*
 * Thrown, as a kind of BleException, when a service lookup by UUID finds nothing.
 */
package com.telmerex.mobile.sdk.ble.link;

/**
 * No GATT service with this UUID.
 */
public class ServiceMissingException extends BleException {
    public ServiceMissingException(String message) {
        super(message);
    }

    public ServiceMissingException(String message, Throwable cause) {
        super(message, cause);
    }
}
