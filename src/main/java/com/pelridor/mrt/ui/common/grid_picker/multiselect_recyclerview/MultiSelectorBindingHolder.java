/*
 * A RecyclerView view holder base that, whenever onRebind runs, registers itself with the shared
 * MultiSelector, which caches it under its adapter position and redraws its selectable, activated
 * and tick state.
 */
package com.pelridor.mrt.ui.common.grid_picker.multiselect_recyclerview;

import android.support.v7.widget.RebindReportingHolder;
import android.view.View;

/**
 * Base viewholder that reports each rebind to its {@link MultiSelector}.
 */
public abstract class MultiSelectorBindingHolder extends RebindReportingHolder implements SelectableHolder {
    private final MultiSelector mMultiSelector;

    public MultiSelectorBindingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        mMultiSelector = multiSelector;
    }

    @Override
    protected void onRebind() {
        mMultiSelector.bindHolder(this, getAdapterPosition(), getItemId());
    }
}
