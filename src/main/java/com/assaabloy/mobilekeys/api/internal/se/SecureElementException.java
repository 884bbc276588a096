/*
 * Unchecked exception that carries a SecureElementError category and, optionally, the Seos status
 * word behind it. Every other constructor delegates to the four-argument one and leaves the
 * message, cause or status it omits as null.
 */
package com.assaabloy.mobilekeys.api.internal.se;

import com.assaabloy.seos.access.apdu.StatusWord;

public class SecureElementException extends RuntimeException {

    private final SecureElementError errorCode;
    /**
     * Stays null unless the four-argument constructor is given a status word.
     */
    private final StatusWord errorStatus;

    public SecureElementException(SecureElementError errorCode) {
        this(errorCode, null, null, null);
    }

    public SecureElementException(SecureElementError errorCode, String message) {
        this(errorCode, message, null, null);
    }

    public SecureElementException(SecureElementError errorCode, String message, Throwable cause, StatusWord errorStatus) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public SecureElementException(SecureElementError errorCode, Throwable cause) {
        this(errorCode, null, cause, null);
    }

    public SecureElementError errorCode() {
        return errorCode;
    }

    public StatusWord errorStatus() {
        return errorStatus;
    }
}
