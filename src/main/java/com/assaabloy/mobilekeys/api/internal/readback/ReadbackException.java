package com.assaabloy.mobilekeys.api.internal.readback;

/** The readback exchange with the issuer's server failed. */
public class ReadbackException extends RuntimeException {

    public ReadbackException(String message) {
        super(message);
    }
}
