/*
 * Storage-layer exception whose three constructors pass a message, a cause, or both unchanged to
 * BaseStorageException.
 */
package com.telmerex.mobile.sdk.storage;

/**
 * Storage specific derivate of BaseStorageException
 *
 */
public class StorageException extends BaseStorageException {
    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable throwable) {
        super(message, throwable);
    }


    public StorageException(Throwable throwable) {
        super(throwable);
    }
}
