package com.telmerex.mobile.sdk.api.listener;

import com.telmerex.mobile.sdk.api.types.SdkResult;

/**
 * The start of a session (synchronisation) carries no result; its result, success or failure,
 * comes as an SdkResult.
 */
public interface CompletionCallback extends SdkCallback{

    /**
     * This method is called by the SDK when a synchronisation starts
     */
    void onSyncStarted();

    /**
     * This method is called by the SDK with the result of a synchronisation.
     * The result object can be checked for error details.
     */
    void onSyncResult(SdkResult result);
}
