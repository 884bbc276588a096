/*
 * Carries one task's outcome: success when built without an exception, failure otherwise.
 * doCallback reports the outcome to the callback, and a null callback means nothing is reported.
 */
package com.assaabloy.mobilekeys.api.internal.async;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/** The result of one task: success, or the ApiException it failed with, told to one callback. */
public class SingleResultImpl implements ApiResult {

    private final MobileKeysCallback callback;
    private final ApiException exception;

    public SingleResultImpl(MobileKeysCallback callback) {
        this(callback, null);
    }

    public SingleResultImpl(MobileKeysCallback callback, ApiException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    public ApiException getException() {
        return exception;
    }

    @Override
    public void doCallback() {
        if (callback == null) {
            return;
        }
        if (exception == null) {
            callback.handleMobileKeysTransactionCompleted();
        } else {
            // The caller receives the ApiException's error code and status. The ApiException's
            // cause is passed as the cause when there is one, and otherwise the ApiException
            // itself, so the underlying error is not hidden behind the wrapper.
            callback.handleMobileKeysTransactionFailed(new MobileKeysException(exception.getErrorCode(),
                    exception.getCause() != null ? exception.getCause() : exception, exception.getErrorStatus()));
        }
    }
}
