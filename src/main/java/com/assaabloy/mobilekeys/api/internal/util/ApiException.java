package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * An unchecked failure inside the key library; the public API turns it into a
 * MobileKeysException with the same code, cause and status word.
 */
public class ApiException extends RuntimeException {

    private final MobileKeysErrorCode errorCode;
    private final StatusWord errorStatus;

    public ApiException(MobileKeysErrorCode errorCode) {
        this(errorCode, (String) null);
    }

    public ApiException(MobileKeysErrorCode errorCode, String message) {
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
        this.errorStatus = null;
    }

    public ApiException(MobileKeysErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public ApiException(MobileKeysErrorCode errorCode, Throwable cause, StatusWord errorStatus) {
        super(String.valueOf(errorCode), cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public MobileKeysErrorCode getErrorCode() {
        return errorCode;
    }

    public StatusWord getErrorStatus() {
        return errorStatus;
    }
}
