package com.telmerex.mobile.sdk.core.data;

/**
 * A card file or card command that can not be read or encoded.
 */
public class CardCommandException extends Exception {
    public CardCommandException(String message) {
        super(message);
    }

    public CardCommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
