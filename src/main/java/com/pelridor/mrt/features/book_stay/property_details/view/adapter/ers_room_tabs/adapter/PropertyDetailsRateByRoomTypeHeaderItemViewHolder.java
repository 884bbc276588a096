/*
 * Finds the room-type header card's views once, when the holder is created: header and room-type
 * text, an image view, and a points-balance block with current and additional points text. These
 * views are exposed as public fields for binding code.
 */
package com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsItemViewHolder;
import com.draneria.spg.R;

public class PropertyDetailsRateByRoomTypeHeaderItemViewHolder extends PropertyDetailsItemViewHolder {

    public TextView mRateTypeHeader;
    public TextView mRoomTypeDescription;
    public PicassoImageView mPicassoImageView;
    public LinearLayout mPointsBalanceLayout;
    public TextView mPointsBalanceTextView;
    public TextView mAdditionalPointsTextView;

    public PropertyDetailsRateByRoomTypeHeaderItemViewHolder(View itemView) {
        super(itemView);
        mRateTypeHeader = (TextView) itemView.findViewById(R.id.property_details_rate_by_room_type_header_text_view);
        mRoomTypeDescription = (TextView) itemView.findViewById(R.id.property_details_rate_by_room_type_room_type_text_view);
        // The view with this id in the layout must be a PicassoImageView, or this cast throws when
        // the holder is created.
        mPicassoImageView = (PicassoImageView) itemView.findViewById(R.id.property_details_rate_by_room_type_image_view);
        // The container for the two points TextViews below it, so the whole points block can be
        // shown or hidden as one unit.
        mPointsBalanceLayout = (LinearLayout) itemView.findViewById(R.id.property_details_points_balance_layout);
        mPointsBalanceTextView = (TextView) itemView.findViewById(R.id.property_details_current_points_text_view);
        mAdditionalPointsTextView = (TextView) itemView.findViewById(R.id.property_details_additional_points_text_view);
    }
}
