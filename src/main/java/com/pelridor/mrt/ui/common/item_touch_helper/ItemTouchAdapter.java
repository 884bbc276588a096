package com.pelridor.mrt.ui.common.item_touch_helper;

/**
 * Interface to include on RecyclerView Adapters that implements {@link ItemTouchHelperCallBack} to support drag drop movements.
 */
public interface ItemTouchAdapter {

    /**
     * Called when the View being dragged has been moved to another position.
     *
     * @param pickedPosition Position of the item from which it was picked up
     * @param toPosition Position where the item was dropped.
     */
    void onItemMove(int pickedPosition, int toPosition);

    /**
     * Called when the dragged item is released after having been moved.
     *
     * @param moveWasDoneToNewSlot false if the item was dropped at the same position it was picked up from.
     */
    void onItemMoveFinished(boolean moveWasDoneToNewSlot);

    /**
     * Method called when the item has been swiped off
     * @param position swiped off item position
     */
    void onItemDismiss(int position);
}
