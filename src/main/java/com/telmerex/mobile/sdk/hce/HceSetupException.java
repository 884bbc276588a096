package com.telmerex.mobile.sdk.hce;

/**
 * NFC host card emulation can not be set up or a service can not be changed.
 */
public class HceSetupException extends Exception {
    public HceSetupException(String message) {
        super(message);
    }

    public HceSetupException(Throwable cause) {
        super(cause);
    }
}
