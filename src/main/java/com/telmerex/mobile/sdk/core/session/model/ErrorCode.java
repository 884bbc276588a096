package com.telmerex.mobile.sdk.core.session.model;

/**
 * Status codes of the plugin's answers (the same codes the card command handler writes).
 */
public enum ErrorCode {
    OK(0),
    GENERAL_ERROR(1),
    UNKNOWN_OPERATION(2),
    WRONG_API_VERSION(3),
    INVALID_PARAMETER(4),
    FILE_NOT_FOUND(100),
    WRONG_PRECONDITION(103),
    ACTIVATE_INTERFACE_ERROR(200),
    DEACTIVATE_INTERFACE_ERROR(201),
    LC_MESSAGE_QUEUE_FULL(300),
    LC_SERVICE0_QUEUE_FULL(301);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ErrorCode fromCode(int code) {
        for (ErrorCode e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return GENERAL_ERROR;
    }
}
