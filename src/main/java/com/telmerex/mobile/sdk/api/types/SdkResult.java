package com.telmerex.mobile.sdk.api.types;

/**
 * Outcome of an SDK call. Check isSuccess before reading the getError details.
 */
public interface SdkResult {

    /**
     * @return true if operation was successful
     */
    boolean isSuccess();

    /**
     * Get the description of the error.
     *
     * @return {@link ErrorInfo} describing the error
     */
    ErrorInfo getError();
}
