/*
 * Shared ViewHolder supertype for category tier rows, so one adapter can hold header, footer and
 * points-info holders.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HotelCategoryTierBaseViewHolder extends RecyclerView.ViewHolder {
	public HotelCategoryTierBaseViewHolder(View itemView) {
		super(itemView);
	}
}
