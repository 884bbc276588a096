/*
 * Runs API tasks on one background thread and delivers each result's callback on that same thread.
 * A blocking task is recorded in currentTask, and while it is unfinished further blocking calls
 * are refused. Each task, after it finishes, queues its callback as a new job on the same
 * executor.
 */
package com.assaabloy.mobilekeys.api.internal.async;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultAsyncTaskRunner implements AsyncTaskRunner {

    private ApiTaskRunnable currentTask;

    /**
     * Single thread, so tasks and callbacks run one at a time in submission order; a callback runs
     * only after jobs queued ahead of it.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public synchronized void executeBlockingTask(ApiTask apiTask) {
        // The busy check and the assignment share the runner's lock, so two threads cannot both
        // pass the check.
        if (isTaskRunning()) {
            throw new ApiException(MobileKeysErrorCode.API_IS_BUSY);
        }
        currentTask = new ApiTaskRunnable(this, apiTask);
        executorService.execute(currentTask);
    }

    @Override
    public synchronized void executeNonBlockingTask(ApiTask apiTask) {
        // Not stored in currentTask, so it does not count toward busy and can run while a blocking
        // task is queued.
        executorService.execute(new ApiTaskRunnable(this, apiTask));
    }

    @Override
    public synchronized boolean isTaskRunning() {
        return currentTask != null && !currentTask.isCompleted();
    }

    static class ApiTaskCallback implements Runnable {
        private ApiResult result;

        public ApiTaskCallback(ApiResult result) {
            this.result = result;
        }

        public void run() {
            result.doCallback();
        }
    }

    static class ApiTaskRunnable implements java.lang.Runnable {

        private ApiTask task;
        private volatile boolean completed;
        final DefaultAsyncTaskRunner runner;

        public ApiTaskRunnable(DefaultAsyncTaskRunner runner, final ApiTask task) {
            this.runner = runner;
            completed = false;
            this.task = task;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void run() {
            ApiResult result = task.execute();
            // Completion is marked before the callback is queued, so the runner already reports
            // not busy when the callback runs.
            completed = true;

            // The callback is queued instead of run inline, so it runs after any jobs already
            // waiting on the executor.
            runner.executorService.execute(new ApiTaskCallback(result));
        }
    }
}
