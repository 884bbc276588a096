/*
 * Defines one callback that reports whether an update succeeded, with an integer code.
 */
package com.draneria.spg.mci;

public interface MciUpdateCallbacks {
	public void updateCompleted(boolean wasSuccess, int code);
}
