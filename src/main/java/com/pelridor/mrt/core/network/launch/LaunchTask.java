/*
 * Base for queued tasks. compareOrder returns 0, so unless a subclass overrides it, every pair of
 * tasks ranks equal in LaunchQueue.
 */
package com.pelridor.mrt.core.network.launch;

/**
 * Abstract class representing a task.
 *
 */

public abstract class LaunchTask implements Comparable {

	@Override
	public int compareTo(Object obj) {
		LaunchTask task = (LaunchTask) obj;

		return compareOrder(task);
	}

	public int compareOrder(LaunchTask task) {
		return 0;
	}
}
