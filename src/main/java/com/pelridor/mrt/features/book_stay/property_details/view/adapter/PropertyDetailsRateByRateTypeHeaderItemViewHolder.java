/*
 * View holder for the header row that groups the rates of one rate type. The constructor looks up
 * the header and description texts and the points balance block (layout, current points,
 * additional points and divider) once, and exposes them as public fields for binding.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * View Holder that represents a group of rate types on the rates list in the Property Details screen.
 */

public class PropertyDetailsRateByRateTypeHeaderItemViewHolder extends PropertyDetailsItemViewHolder {

    public TextView mHeader;
    public TextView mRateDescription;

    // Points balance information
    public LinearLayout mPointsBalanceLayout;
    public TextView mPointsBalanceTextView;
    public TextView mAdditionalPointsTextView;
    public View mPointsBalanceDividerView;

    public PropertyDetailsRateByRateTypeHeaderItemViewHolder(View itemView) {
        super(itemView);

        mHeader = (TextView) itemView.findViewById(R.id.property_details_rate_header_text_view);
        mRateDescription = (TextView) itemView.findViewById(R.id.property_details_rate_description_text_view);

        // Points balance stuff
        mPointsBalanceLayout = (LinearLayout) itemView.findViewById(R.id.property_details_points_balance_layout);
        mPointsBalanceTextView = (TextView) itemView.findViewById(R.id.property_details_current_points_text_view);
        mAdditionalPointsTextView = (TextView) itemView.findViewById(R.id.property_details_additional_points_text_view);
        // Kept as a plain View, so no cast is needed and any view type with this id works.
        mPointsBalanceDividerView = itemView.findViewById(R.id.property_details_rate_bottom_divider);
    }
}
