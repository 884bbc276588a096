package com.telmerex.mobile.sdk.core;

import com.telmerex.mobile.sdk.core.data.ErrorEvent;

/**
 * Data that can not be encoded or decoded (unchecked: most encodings can not fail).
 */
public class CodecException extends RuntimeException {
    private final ErrorEvent error;

    public CodecException(ErrorEvent error, Throwable cause) {
        super(error.toString(), cause);
        this.error = error;
    }

    public ErrorEvent getError() {
        return error;
    }
}
