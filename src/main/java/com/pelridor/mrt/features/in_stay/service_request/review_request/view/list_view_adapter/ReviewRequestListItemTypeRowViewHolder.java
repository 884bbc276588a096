/*
 * Holds the views of one review-request row, looked up once by id when the holder is created, so
 * binding in the list adapter only sets text, icon and visibility. cardView is the inflated row
 * itself. The casts assume the row layout's ids resolve to a TextView, an ImageView and a
 * LinearLayout.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;

public class ReviewRequestListItemTypeRowViewHolder extends ReviewRequestItemViewHolder
{
	public View cardView;
	public TextView itemTypeTextView;
	public ImageView requestIcon;
	public View bottomDividerView;
	public LinearLayout bottomShadowLinearLayout;

	public ReviewRequestListItemTypeRowViewHolder(View parent)
	{
		super(parent);

		cardView = parent;

		itemTypeTextView = (TextView) parent.findViewById(R.id.in_stay_request_services_review_request_item_type_text);

		requestIcon = (ImageView) parent.findViewById(R.id.in_stay_request_services_icon);

		bottomDividerView = parent.findViewById(R.id.in_stay_request_services_review_request_bottom_divider);

		bottomShadowLinearLayout = (LinearLayout) parent.findViewById(R.id.in_stay_request_services_review_request_list_bottom_shadow);
	}
}
