package com.assaabloy.mobilekeys.api.internal.async;

/** Runs ApiTasks; one blocking task at a time, while non-blocking tasks run beside it. */
public interface AsyncTaskRunner {

    /** @throws com.assaabloy.mobilekeys.api.internal.util.ApiException API_IS_BUSY while a blocking task runs */
    void executeBlockingTask(ApiTask apiTask);

    void executeNonBlockingTask(ApiTask apiTask);

    boolean isTaskRunning();
}
