/*
 * Checked exception that wraps an SdkResult and appends that result's text to a fixed message
 * prefix.
 */
package com.telmerex.mobile.sdk.api.exception;

import com.telmerex.mobile.sdk.api.types.SdkResult;

public class SdkException extends Exception {

    private SdkResult result;

    public SdkException(SdkResult result) {
        super("TELMEREX Mobile Sdk Exception: " + result);
        this.result = result;
    }
}
