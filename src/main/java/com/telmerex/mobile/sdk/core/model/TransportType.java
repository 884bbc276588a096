package com.telmerex.mobile.sdk.core.model;

/**
 * The RF transports of the plugin.
 */
public enum TransportType {
    BLE,
    HCE;
}
