package com.telmerex.mobile.sdk.core;

import com.telmerex.mobile.sdk.core.data.ErrorEvent;

/**
 * Exception of the SDK core; the SDK delegate turns it into an SdkException.
 */
public class EngineException extends ResourceBase {
    public EngineException(ErrorEvent error, String message) {
        super(error, message);
    }

    public EngineException(ErrorEvent error, String message, Throwable cause) {
        super(error, message, cause);
    }
}
