package com.telmerex.mobile.sdk.core.model.file;

/**
 * BLE output power levels; the name is the plugin parameter value.
 */
public enum PowerLevel {
    high,
    medium,
    low,
    ultralow;
}
