package com.pelridor.mrt.core.async;

import android.os.AsyncTask;

/**
 * DESCRIPTION:
 * <p>
 * Implementation of {@link TaskExecutor} by overriding
 * the method {@link ThreadPoolTaskExecutor#execute(Task)}
 * for executing the given {@link Task}.
 * </p>
 */
public class ThreadPoolTaskExecutor implements TaskExecutor {

	public static final String className = ThreadPoolTaskExecutor.class.getName();

	/**
	 * Executes the given {@link Task} on {@link AsyncTask#THREAD_POOL_EXECUTOR}.
	 *
	 * @param task The Task that uses {@link ThreadPoolTaskExecutor} to execute the
	 *             operation.
	 */
	@Override
	public void execute(Task task) {
		// Uses the shared AsyncTask pool: tasks run in parallel, with no ordering between them and
		// no per-executor limit.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
	}
}
