package com.telmerex.mobile.sdk.api.plugin.types;

/**
 * The plugin's RF channels.
 */
public enum ChannelConfig {
    BLE,
    HCE,
    UNKNOWN;
}
