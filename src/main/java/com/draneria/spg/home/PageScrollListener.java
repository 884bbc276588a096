package com.draneria.spg.home;

/**
 * Told how far the current home page's content has scrolled, so the background can follow it.
 */
public interface PageScrollListener {
    void onScrollOffset(float yOffset);
}
