/*
 * A checked failure of the card file store, with an optional cause; FileMissingException narrows
 * it to an absent file.
 */
package com.telmerex.mobile.sdk.command.card.store;

/**
 * Failure of the card file store.
 */
public class FileRepositoryException extends Exception {
    public FileRepositoryException(String message) {
        super(message);
    }

    public FileRepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
