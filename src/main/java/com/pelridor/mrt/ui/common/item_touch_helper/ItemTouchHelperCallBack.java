package com.pelridor.mrt.ui.common.item_touch_helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Allows drag drop on RecyclerViews.
 * Works with {@link ItemTouchAdapter}
 */
public class ItemTouchHelperCallBack extends ItemTouchHelper.Callback {

    private ItemTouchAdapter mAdapter;

    private boolean mIsItemViewSwipeEnabled;
    private boolean mIsLongPressDragEnabled;

    /**
     * -1 means no drag is in progress. The first onMove sets it and clearView resets it.
     */
    private int mMoveFromPosition = -1;
    private int mMoveToPosition = -1;

    public ItemTouchHelperCallBack(ItemTouchAdapter itemTouchAdapter) {
        this(itemTouchAdapter, false, false);
    }

    /**
     *
     * @param itemTouchAdapter An implementation of {@link ItemTouchAdapter} containing the source RecyclerView Adapter that implements the ItemTouchHelper.
     * @param isItemViewSwipeEnabled set to true if you want the Item to be able to be swiped. Callback for the swipe should be
     *                               captured at {@link ItemTouchAdapter}.
     *                               Set it to false if you don't implement swipe.
     * @param isLongPressDragEnabled set to true if you want the Item to be able to be dragged over another item. Callback for the drag movements (including start/end)
     *                               should be captured at {@link ItemTouchAdapter}.
     *                               Set it to false if you don't implement drag.
     */
    public ItemTouchHelperCallBack(ItemTouchAdapter itemTouchAdapter, boolean isItemViewSwipeEnabled, boolean isLongPressDragEnabled) {
        mAdapter = itemTouchAdapter;
        mIsItemViewSwipeEnabled = isItemViewSwipeEnabled;
        mIsLongPressDragEnabled = isLongPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mIsLongPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every holder may move up or down and swipe toward start or end. Long-press drag and
        // swipe are still gated by the two flags.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Only the first onMove of a drag records the origin. A drag 2→3→4 keeps from 2 and ends
        // with to 4.
        if (mMoveFromPosition == -1) {
            mMoveFromPosition = source.getAdapterPosition();
        }
        mMoveToPosition = target.getAdapterPosition();

        // Each step goes to the adapter, which must move its data so positions line up before the
        // next onMove.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return  mIsItemViewSwipeEnabled;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Only a drag sets mMoveFromPosition, so swipes and releases without a move skip
        // onItemMoveFinished. A drag 2→3→2 reports false.
        if (mMoveFromPosition != -1) {
            mAdapter.onItemMoveFinished(mMoveFromPosition != mMoveToPosition);
            mMoveFromPosition = -1;
            mMoveToPosition = -1;
        }

        // onChildDraw faded the row during a swipe, and a recycled holder would otherwise stay
        // transparent.
        viewHolder.itemView.setAlpha(1.0f);
        // Tell the view holder it's time to restore the idle state
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    /**
     * Set it to true if you want the Item to be able to be swiped. Set it to false if you don't implement swipe.
     * The swipe callback goes to the adapter implementation.
     */
    public void setIsItemViewSwipeEnabled(boolean isItemViewSwipeEnabled) {
        mIsItemViewSwipeEnabled = isItemViewSwipeEnabled;
    }

    /**
     * Set it to true if you want the Item to be able to be dragged. Set it to false if you don't implement drag.
     */
    public void setIsLongPressDragEnabled(boolean isLongPressDragEnabled) {
        mIsLongPressDragEnabled = isLongPressDragEnabled;
    }
}
