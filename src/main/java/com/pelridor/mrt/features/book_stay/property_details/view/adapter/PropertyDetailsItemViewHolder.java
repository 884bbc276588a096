package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Abstract class to represent all item view holders in the RecyclerView on the Property Details Screen.
 */

public abstract class PropertyDetailsItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Common type so one adapter can hold every row holder of the screen.
     */
    public PropertyDetailsItemViewHolder(View itemView){
        super(itemView);
    }
}
