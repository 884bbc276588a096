package com.pelridor.mrt.ui.common.item_touch_helper;

import android.support.v7.widget.RecyclerView;

/**
 * Implemented by whatever can start a drag for the given holder.
 */
public interface OnStartDragListener {
    /**
     * Called when a view is requesting a start of a drag.
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
