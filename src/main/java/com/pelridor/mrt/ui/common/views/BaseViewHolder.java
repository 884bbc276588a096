package com.pelridor.mrt.ui.common.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView holder that binds one item of type T to its row.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows item in the row. Called on every bind, so recycled rows are redrawn in full.
     */
    public abstract void bind(T item);
}
