package com.telmerex.mobile.sdk.file;

import com.telmerex.mobile.sdk.core.ResourceBase;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;

/**
 * Exception class of the file package.
 * <p>
 * The error is wrapped into an instance of this class as error detail.
 */
public class FileException extends ResourceBase {
    /**
     * Carries the ErrorEvent as the failure detail.
     */
    public FileException(ErrorEvent error) {
        super(error);
    }

    /**
     * Gets the current error detail.
     *
     * @return Current ErrorEvent
     */
    @Override
    public ErrorEvent getError() {
        // Only delegates to the base class.
        return super.getError();
    }
}
