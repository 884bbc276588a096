package com.telmerex.mobile.sdk.api.plugin.types;

/**
 * Which id a plugin service announces; the code is the one of the plugin's JSON commands.
 */
public enum AddressingMode {
    ProjectIdMode(0),
    MobileAppIdMode(1),
    Unknown(-1);

    private final int code;

    AddressingMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
