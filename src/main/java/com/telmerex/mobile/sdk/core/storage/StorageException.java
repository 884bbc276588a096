package com.telmerex.mobile.sdk.core.storage;

import com.telmerex.mobile.sdk.core.ResourceBase;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;

/**
 * Failure of the SDK's persistent storage.
 */
public class StorageException extends ResourceBase {
    public StorageException(ErrorEvent error) {
        super(error);
    }

    public StorageException(ErrorEvent error, Throwable cause) {
        super(error, cause);
    }
}
