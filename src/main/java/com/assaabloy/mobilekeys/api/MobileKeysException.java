package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** A failed key operation: its error code, and the secure element's status word when one came. */
public class MobileKeysException extends Exception {

    private final MobileKeysErrorCode errorCode;
    private final StatusWord errorStatus;

    public MobileKeysException(MobileKeysErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public MobileKeysException(MobileKeysErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public MobileKeysException(MobileKeysErrorCode errorCode, Throwable cause, StatusWord errorStatus) {
        super(String.valueOf(errorCode), cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public MobileKeysException(String message, MobileKeysErrorCode errorCode, Throwable cause, StatusWord errorStatus) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public MobileKeysErrorCode getErrorCode() {
        return errorCode;
    }

    public StatusWord getErrorStatus() {
        return errorStatus;
    }

    /** The cause's message, or the error code's name when there is no cause. */
    public String getCauseMessage() {
        Throwable cause = getCause();
        if (cause != null && cause.getMessage() != null) {
            return cause.getMessage();
        }
        return String.valueOf(errorCode);
    }
}
