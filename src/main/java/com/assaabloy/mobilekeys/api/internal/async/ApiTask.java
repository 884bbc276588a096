package com.assaabloy.mobilekeys.api.internal.async;

/** Work that runs off the main thread; its result carries the callback to run afterwards. */
public interface ApiTask {

    ApiResult execute();
}
