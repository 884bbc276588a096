/*
 * Callback that reports a scroll offset and a drag offset together.
 */
package com.pelridor.mrt.features.in_stay.in_stay.view;

public interface InStayScrollListener {
    void onInStayScroll(int scrollOffset, int dragOffset);
}
