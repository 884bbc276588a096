package com.assaabloy.mobilekeys.api.internal.async;

/** The outcome of an ApiTask; doCallback tells the caller, on the thread that finishes the task. */
public interface ApiResult {

    boolean isSuccessful();

    void doCallback();
}
