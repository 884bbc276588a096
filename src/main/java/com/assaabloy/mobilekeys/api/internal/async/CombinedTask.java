package com.assaabloy.mobilekeys.api.internal.async;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks one after another and stops at the first that fails; the result is that failure or,
 * when all succeed, the last task's result, so the callback is told once.
 */
public class CombinedTask implements ApiTask {

    private final List<ApiTask> tasks;

    public CombinedTask(List<ApiTask> tasks) {
        this.tasks = new ArrayList<ApiTask>(tasks);
    }

    @Override
    public ApiResult execute() {
        ApiResult result = null;
        for (ApiTask task : tasks) {
            result = task.execute();
            if (!result.isSuccessful()) {
                return result;
            }
        }
        if (result == null) {
            result = new ApiResult() {
                @Override
                public boolean isSuccessful() {
                    return true;
                }

                @Override
                public void doCallback() {
                }
            };
        }
        return result;
    }
}
