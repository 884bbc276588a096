/*
 * Callback through which a listener receives a scrolled distance as a float.
 */
package com.draneria.spg.home;

public interface HomeScrollCallbacks {
    public void onScrollDistance(final float distance);
}
