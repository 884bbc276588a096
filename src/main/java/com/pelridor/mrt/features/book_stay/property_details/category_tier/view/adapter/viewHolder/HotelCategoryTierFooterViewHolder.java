/*
 * Footer row holder that looks up its additional-info TextView once, at construction, so binding
 * can set text without repeating the findViewById search.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class HotelCategoryTierFooterViewHolder extends HotelCategoryTierBaseViewHolder {

	public TextView mCategoryTierAdditionalInfoTextView;

	public HotelCategoryTierFooterViewHolder(View itemView) {
		super(itemView);
		mCategoryTierAdditionalInfoTextView = (TextView) itemView.findViewById(R.id.hotel_category_tier_additional_info);
	}
}
