/*
 * Declares a single setFocus callback that implementers must provide.
 */
package com.draneria.spg.explore;

public interface ExploreInterface {
	public void setFocus();
}
