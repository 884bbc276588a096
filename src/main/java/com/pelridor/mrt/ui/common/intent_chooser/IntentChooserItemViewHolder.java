/*
 * An abstract RecyclerView view holder base for intent chooser rows that only passes the item view
 * to its superclass.
 */
package com.pelridor.mrt.ui.common.intent_chooser;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Intent chooser Item's View Holder
 */

public abstract class IntentChooserItemViewHolder extends RecyclerView.ViewHolder {

    public IntentChooserItemViewHolder(View itemView) {
        super(itemView);
    }
}
