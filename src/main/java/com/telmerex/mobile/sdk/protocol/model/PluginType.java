package com.telmerex.mobile.sdk.protocol.model;

/**
 * The plugin a file is meant for.
 */
public enum PluginType {
    PL1;
}
