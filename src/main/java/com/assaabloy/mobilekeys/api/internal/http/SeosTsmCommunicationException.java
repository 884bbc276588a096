package com.assaabloy.mobilekeys.api.internal.http;

/** The Seos TSM back end could not be reached, or answered 503. */
public class SeosTsmCommunicationException extends RuntimeException {

    public SeosTsmCommunicationException(String message) {
        super(message);
    }

    public SeosTsmCommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
