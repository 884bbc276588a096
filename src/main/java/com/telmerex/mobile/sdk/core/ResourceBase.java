/*
 * Hands each ErrorEvent up to OperationException and exposes it again through getError.
 */
package com.telmerex.mobile.sdk.core;

import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.service.result.OperationException;

/**
 * Base of the SDK's checked exceptions: each carries the ErrorEvent of its failure.
 */
public class ResourceBase extends OperationException {
    public ResourceBase(ErrorEvent error) {
        super(error);
    }

    public ResourceBase(ErrorEvent error, String message) {
        super(error, message);
    }

    public ResourceBase(ErrorEvent error, String message, Throwable cause) {
        super(error, message, cause);
    }

    /**
     * The ErrorEvent's text becomes the message. A null error gives a null message here instead of
     * a NullPointerException.
     */
    public ResourceBase(ErrorEvent error, Throwable cause) {
        super(error, error == null ? null : error.toString(), cause);
    }

    public ErrorEvent getError() {
        return getErrorEvent();
    }
}
