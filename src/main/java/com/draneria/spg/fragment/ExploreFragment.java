/*
 * Contract for explore pages that can be told to take focus.
 */
package com.draneria.spg.fragment;

public interface ExploreFragment {
	public void setFocus();
}
