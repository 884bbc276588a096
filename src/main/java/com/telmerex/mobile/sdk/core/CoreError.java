/*
 * Core error kinds, each tied to the integer that Codec.createError puts into an ErrorDetail;
 * fromCode maps the integer back.
 */
package com.telmerex.mobile.sdk.core;

/**
 * Error codes of the SDK core.
 */
public enum CoreError {
    OK(0),
    GENERAL_ERROR(1),
    WRONG_PARAMETER(2),
    NOT_STARTED(3),
    FILE_NOT_FOUND(10),
    WRONG_FILE_STATE(11),
    FILE_INVALID(12),
    FILE_CONVERSION_ERROR(13),
    INVALID_STORAGE_DATA(14),
    INTERFACE_NOT_REGISTERED(20),
    SDK_NOT_REGISTERED(40);

    private final int code;

    CoreError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over all constants; an unknown code such as 99 maps to GENERAL_ERROR, the same
     * result as code 1.
     */
    public static CoreError fromCode(int code) {
        for (CoreError e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return GENERAL_ERROR;
    }
}
