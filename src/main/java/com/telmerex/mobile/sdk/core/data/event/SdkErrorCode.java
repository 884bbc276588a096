package com.telmerex.mobile.sdk.core.data.event;

/**
 * Top level status of a plugin answer to the SDK.
 */
public enum SdkErrorCode {
    OK(0),
    PLUGIN_ERROR(1);

    private final int code;

    SdkErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
