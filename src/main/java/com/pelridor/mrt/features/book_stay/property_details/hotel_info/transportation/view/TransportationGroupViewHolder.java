/*
 * Holds the views of one group header row and restyles them on each bind, depending on whether the
 * group is expanded or collapsed and whether it is the last one. TransportationAdapter keeps the
 * holder in the row's tag, so the same holder is rebound as rows are recycled.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.draneria.spg.R;

public class TransportationGroupViewHolder extends RecyclerView.ViewHolder  {

    private LinearLayout mLinearLayout;
    private LinearLayout mDividerLinearLayout;

    private TextView mGroupTextView;
    private ImageView mGroupIndicatorImageView;
    private View mGroupDividerView;
    public View mGroupShadowDividerView;

    private Context mContext;

    /**
     * All view lookups happen once here; bindData only updates these references.
     */
    public TransportationGroupViewHolder(View view, Context context) {
        super(view);

        this.mContext = context;

        mGroupTextView = (TextView) view.findViewById(R.id.hotel_info_transportation_list_header_text_view);
        mGroupIndicatorImageView = (ImageView) view.findViewById(R.id.hotel_info_transportation_group_indicator);
        mGroupDividerView = view.findViewById(R.id.hotel_info_transportation_group_divider_view);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.root_linear_layout);
        mGroupShadowDividerView = view.findViewById(R.id.hotel_info_transportation_group_shadow_view);
        mDividerLinearLayout = (LinearLayout) view.findViewById(R.id.hotel_info_transportation_divider_layout);
    }

    public void bindData(String headerText, boolean isExpanded,boolean isLastGroup){

        // A null header returns before any state is applied, so a recycled row keeps the text,
        // icon and divider styling from its previous bind.
        if (headerText != null) {
            mGroupTextView.setText(headerText);
            mGroupShadowDividerView.setVisibility(View.GONE);
        }else{
            return;
        }

        String adaDoubleTapLabel;
        // Expanded groups show the minus icon and hide the divider below the header.
        if (isExpanded) {
            adaDoubleTapLabel = mContext.getString(R.string.ada_double_tap_collapse);
            mGroupIndicatorImageView.setImageResource(R.drawable.ic_minus);
            mGroupDividerView.setVisibility(View.GONE);
        }else{
            mGroupIndicatorImageView.setImageResource(R.drawable.ic_button_add);
            adaDoubleTapLabel = mContext.getString(R.string.ada_double_tap_expand);
            // A collapsed last group gets a gray divider background and the shadow view instead of
            // the plain divider; other collapsed groups get a white background with the divider.
            if (isLastGroup) {
                mDividerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.ui_gray_background));
                mGroupShadowDividerView.setVisibility(View.VISIBLE);
                mGroupDividerView.setVisibility(View.GONE);
            } else {
                mDividerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.ui_white_digital));
                mGroupShadowDividerView.setVisibility(View.GONE);
                mGroupDividerView.setVisibility(View.VISIBLE);
            }
        }

        // The label is the collapse string for an expanded group and the expand string otherwise.
        AccessibilityUtils.setClickActionLabel(mLinearLayout, adaDoubleTapLabel);
    }
}
