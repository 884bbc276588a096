/*
 * Runs API tasks on Android AsyncTask threads and delivers each result's callback from
 * onPostExecute. Only blocking tasks are tracked in currentTask, so at most one of them can be
 * unfinished at a time. Non-blocking tasks are started without being recorded.
 */
package com.assaabloy.mobilekeys.api.internal.async;

import android.os.AsyncTask;
import android.os.Build;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class AndroidAsyncTaskRunner implements AsyncTaskRunner {

    /**
     * Holds the last blocking task; it stays set after it completes, and completion is read
     * through its flag.
     */
    private AndroidApiTask currentTask;

    @Override
    public synchronized void executeBlockingTask(final ApiTask apiTask) {
        // A second blocking call made before the current task's onPostExecute throws API_IS_BUSY
        // instead of queuing.
        if (isTaskRunning()) {
            throw new ApiException(MobileKeysErrorCode.API_IS_BUSY);
        } else {
            currentTask = new AndroidApiTask(apiTask);
            // On API 11 and later the task runs on the shared thread pool; older versions use
            // plain execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                currentTask.execute();
            }
        }
    }

    @Override
    public synchronized void executeNonBlockingTask(final ApiTask apiTask) {
        // This task is not stored, so it never makes isTaskRunning return true and never blocks a
        // blocking call.
        new AndroidApiTask(apiTask).execute();
    }

    @Override
    public synchronized boolean isTaskRunning() {
        return currentTask != null && !currentTask.isCompleted();
    }

    static class AndroidApiTask extends AsyncTask<Void, Void, ApiResult> {

        private ApiTask task;
        private volatile boolean completed = false;

        public AndroidApiTask(final ApiTask task) {
            this.task = task;
        }

        @Override
        protected ApiResult doInBackground(final Void... objects) {
            return task.execute();
        }

        public boolean isCompleted() {
            return completed;
        }

        @Override
        protected void onPostExecute(final ApiResult apiResult) {
            // The flag is set before the callback runs, so a callback may start the next blocking
            // task without getting API_IS_BUSY.
            this.completed = true;
            apiResult.doCallback();
        }
    }
}
