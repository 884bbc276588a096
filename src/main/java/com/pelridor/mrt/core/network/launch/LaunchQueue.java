/*
 * Lazily created, process-wide queue of pending LaunchTasks. It is reached only through static
 * synchronized methods, so producers add fetch or response tasks and a consumer takes them one at
 * a time.
 */
package com.pelridor.mrt.core.network.launch;

import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Singleton priority queue holding fetch tasks and response tasks.
 *
 */

public class LaunchQueue extends PriorityBlockingQueue<LaunchTask> {

	private static LaunchQueue instance;

	private LaunchQueue() {
		// 50 is only the initial capacity. PriorityBlockingQueue grows without bound, so add does
		// not fail for lack of space.
		super(50);
	}

	private static synchronized LaunchQueue getInstance() {
		if (instance == null) {
			instance = new LaunchQueue();
		}

		return instance;
	}

	public static synchronized boolean enqueueRequest(RequestBuilder request, long start, long end) {
		return getInstance().add(new FetchTask(request, start, end));
	}

	public static synchronized boolean enqueueResponse(NetworkResponse response) {
		return getInstance().add(new ResponseTask(response));
	}

	public static synchronized LaunchTask dequeue() {
		// poll returns null when the queue is empty rather than waiting for a task.
		return getInstance().poll();
	}

	public static synchronized boolean hasPending() {
		return !getInstance().isEmpty();
	}
}
