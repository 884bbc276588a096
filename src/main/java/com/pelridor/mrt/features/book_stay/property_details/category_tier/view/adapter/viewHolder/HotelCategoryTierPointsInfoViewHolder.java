/*
 * Points-info row holder that caches three TextViews at construction: the tier number, the reward
 * points and the point-saver points. Binding then only sets text on them. The row layout must
 * define all three ids, since findViewById returns null for a missing one.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class HotelCategoryTierPointsInfoViewHolder extends HotelCategoryTierBaseViewHolder {

	public TextView mCategoryTierNumberTextView;
	public TextView mCategoryTierRewardPointsTextView;
	public TextView mCategoryTierPointSaverPointsTextView;

	public HotelCategoryTierPointsInfoViewHolder(View itemView) {
		super(itemView);

		mCategoryTierNumberTextView = (TextView) itemView.findViewById(R.id.hotel_category_tier_number);
		mCategoryTierRewardPointsTextView = (TextView) itemView.findViewById(R.id.hotel_category_tier_reward_points);
		mCategoryTierPointSaverPointsTextView = (TextView) itemView.findViewById(R.id.hotel_category_tier_point_savers_points);
	}
}
