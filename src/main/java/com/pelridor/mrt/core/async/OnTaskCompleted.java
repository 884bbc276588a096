package com.pelridor.mrt.core.async;

/**
 * INTERFACE FUNCTION:
 * <p>
 * This interface provides a callback to consumers of {@link Task} extension.
 * </p>
 */
public interface OnTaskCompleted<R> {

    /**
     * Provide used data to callback to user
     *
     * @param response, result obtained on performing operation.
     */
    void onComplete(R response);
}
