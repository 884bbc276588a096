package com.telmerex.mobile.sdk.transport;

/**
 * A TLV stream that can not be read.
 */
public class TlvException extends Exception {
    public TlvException(String message) {
        super(message);
    }

    public TlvException(Throwable cause) {
        super(cause);
    }
}
