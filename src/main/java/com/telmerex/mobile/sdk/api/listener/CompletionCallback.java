package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.SdkResult;

/**
 * Unlike ResultCallback, success carries no result. Only the error path gets an SdkResult.
 */
public interface CompletionCallback extends SdkCallback{

    /**
     * This method is called by the SDK in case the operation was successfully executed
     */
    void onComplete();

    /**
     * This method is called by the SDK in case the operation was not successfully.
     * In this case the result object can be checked for error details.
     */
    void onError(SdkResult result);
}
