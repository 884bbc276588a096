package com.telmerex.mobile.sdk.command.json;

import com.telmerex.mobile.sdk.core.session.model.ErrorCode;

/**
 * An LC message or password that the session can not take (queue full, no session).
 */
public class ProtocolException extends Exception {
    private final ErrorCode errorCode;

    public ProtocolException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
