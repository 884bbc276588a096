package com.pelridor.mrt.ui.common.item_touch_helper;

/**
 * Implement this in your {@link RecyclerView.ViewHolder} if you need
 */
public interface ItemTouchViewHolder {

    /**
     * Implements this to make changes to the view when the item is picked up
     */
    void onItemSelected();

    /**
     * Implements this to reset the view when the item is released
     */
    void onItemClear();
}
