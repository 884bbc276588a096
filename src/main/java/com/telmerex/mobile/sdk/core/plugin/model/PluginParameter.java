package com.telmerex.mobile.sdk.core.plugin.model;

/**
 * Configuration parameters of the plugin; the key is the name in the plugin's SDK_SET_CONFIG_PARAM.
 */
public enum PluginParameter {
    POWER_LEVEL("powerlevel"),
    RSSI("rssi"),
    SDK_VERSION("sdkVersion"),
    DEVICE_ID("deviceId");

    private final String key;

    PluginParameter(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
