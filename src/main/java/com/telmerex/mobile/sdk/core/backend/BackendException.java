/*
 * Backend client failure carrying an ErrorEvent through ResourceBase. The error helper builds the
 * event for failures found on the device: a BACKEND_ERROR category with the BackendError's code
 * and a free text.
 */
package com.telmerex.mobile.sdk.core.backend;

import com.telmerex.mobile.sdk.core.ResourceBase;
import com.telmerex.mobile.sdk.core.data.ErrorDetail;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.service.backend.error.BackendError;

/**
 * Failure of the backend client.
 */
public class BackendException extends ResourceBase {
    public BackendException(ErrorEvent error) {
        super(error);
    }

    public BackendException(ErrorEvent error, Throwable cause) {
        super(error, cause);
    }

    public static ErrorEvent error(BackendError error, String description) {
        return new ErrorEvent(ErrorEvent.Category.BACKEND_ERROR, new ErrorDetail(error.getCode(), description));
    }
}
