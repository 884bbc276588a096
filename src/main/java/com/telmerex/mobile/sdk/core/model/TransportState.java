package com.telmerex.mobile.sdk.core.model;

/**
 * State of an RF transport as the plugin reports it.
 */
public enum TransportState {
    UNKNOWN,
    NOT_SUPPORTED,
    NOT_HW_ENABLED,
    HW_ENABLED,
    ACTIVATED,
    DEACTIVATED;
}
