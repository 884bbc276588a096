package com.telmerex.mobile.sdk.storage;

/**
 * Failure of a card file storage (database or file system).
 */
public class BaseStorageException extends Exception {
    public BaseStorageException(String message) {
        super(message);
    }

    public BaseStorageException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public BaseStorageException(Throwable throwable) {
        super(throwable);
    }
}
