package com.telmerex.mobile.sdk.command.card.store;

/**
 * A card file that the store does not hold.
 */
public class FileMissingException extends FileRepositoryException {
    public FileMissingException(String message) {
        super(message);
    }
}
