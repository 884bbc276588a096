/*
 * Carries a failed operation's ErrorEvent, so callers can read it back with getErrorEvent after
 * catching; the event may be null.
 */
package com.telmerex.mobile.sdk.service.result;

import com.telmerex.mobile.sdk.core.data.ErrorEvent;

/**
 * An exception that carries the ErrorEvent of the failed operation.
 */
public class OperationException extends Exception {
    private final ErrorEvent errorEvent;

    public OperationException(ErrorEvent errorEvent) {
        // Without a separate message, the event's toString becomes the message; a null event gives
        // a null message.
        super(errorEvent == null ? null : errorEvent.toString());
        this.errorEvent = errorEvent;
    }

    public OperationException(ErrorEvent errorEvent, String message) {
        super(message);
        this.errorEvent = errorEvent;
    }

    public OperationException(ErrorEvent errorEvent, String message, Throwable cause) {
        super(message, cause);
        this.errorEvent = errorEvent;
    }

    public ErrorEvent getErrorEvent() {
        return errorEvent;
    }
}
