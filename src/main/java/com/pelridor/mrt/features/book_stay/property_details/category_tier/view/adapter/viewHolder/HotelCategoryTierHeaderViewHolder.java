/*
 * Header row holder that caches two TextViews, for header text and details text, found once in the
 * inflated row. The row layout must contain both ids, or the matching field stays null.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class HotelCategoryTierHeaderViewHolder extends HotelCategoryTierBaseViewHolder {

	public TextView mCategoryTierHeaderTextView;
	public TextView mCategoryTierInfoTextView;

	public HotelCategoryTierHeaderViewHolder(View itemView) {
		super(itemView);
		mCategoryTierHeaderTextView = (TextView) itemView.findViewById(R.id.hotel_category_tier_header_text_view);
		mCategoryTierInfoTextView = (TextView) itemView.findViewById(R.id.hotel_category_tier_details_text_view);
	}

}
