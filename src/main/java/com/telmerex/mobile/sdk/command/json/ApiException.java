package com.telmerex.mobile.sdk.command.json;

import com.telmerex.mobile.sdk.core.session.model.ErrorCode;

/**
 * A plugin JSON operation that fails with a status code.
 */
public class ApiException extends Exception {
    private final ErrorCode errorCode;

    public ApiException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
