package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.SdkResult;

/**
 * Results of the device registration and of its confirmation, success or failure alike.
 */
public interface ResultCallback extends SdkCallback {

    /**
     * This method is called by the SDK with the result of a registration request.
     * The result object can be checked for error details
     */
    void onRegistrationResult(SdkResult result);

    /**
     * This method is called by the SDK with the result of a registration confirmation.
     * The result object can be checked for error details
     */
    void onRegistrationUpdate(SdkResult result);
}
