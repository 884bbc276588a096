package com.assaabloy.seos.access.util;

/** A Seos command or its data could not be built, sent or read. */
public class SeosException extends RuntimeException {

    public SeosException(String message) {
        super(message);
    }

    public SeosException(String message, Throwable cause) {
        super(message, cause);
    }

    public SeosException(Throwable cause) {
        super(cause);
    }
}
