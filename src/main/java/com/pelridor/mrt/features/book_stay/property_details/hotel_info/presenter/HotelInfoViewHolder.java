/*
 * Common base type for the description and detail holders, so one adapter can bind both row kinds.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class HotelInfoViewHolder extends RecyclerView.ViewHolder {

    public HotelInfoViewHolder(View itemView) {
        super(itemView);
    }
}
