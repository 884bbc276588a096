package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.SdkResult;

/**
 * This is a generic callback for method calls which have a result.
 */
public interface ResultCallback extends SdkCallback {

    /**
     * This method is called by the SDK in case the operation was successfully executed
     */
    void onSuccess(SdkResult result);

    /**
     * This method is called by the SDK in case the operation was not successfully.
     * In this case the result object can be checked for error details
     */
    void onFailure(SdkResult failure);
}
