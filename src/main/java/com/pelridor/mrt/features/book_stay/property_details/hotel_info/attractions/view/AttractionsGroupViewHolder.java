/*
 * Holds the views of one category header row and sets them for the expanded or collapsed state.
 * The adapter creates one holder per inflated header, keeps it in the view's tag, and calls
 * bindData on each redraw with the title, the expanded flag and whether this is the final group.
 * It also sets the row's screen reader action label to collapse or expand.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.draneria.spg.R;

public class AttractionsGroupViewHolder extends RecyclerView.ViewHolder{

    private Context mContext;
    private TextView mGroupTextView;
    private ImageView mGroupIndicatorImageView;
    private View mGroupDividerView;
    private RelativeLayout mRelativeLayout;
    private View mGroupShadowView;
    private LinearLayout mDividerLinearLayout;

    public AttractionsGroupViewHolder(View itemView, Context context) {
        // The views are looked up once here, so recycled rows skip findViewById.
        super(itemView);
        mContext = context;
        mGroupTextView = (TextView) itemView.findViewById(R.id.attractions_list_header_text_view);
        mGroupIndicatorImageView = (ImageView) itemView.findViewById(R.id.attractions_group_indicator);
        mGroupDividerView = itemView.findViewById(R.id.hotel_info_attraction_group_divider_view);
        mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.root_relative_layout);
        mGroupShadowView = itemView.findViewById(R.id.hotel_info_attraction_group_shadow_view);
        mDividerLinearLayout = (LinearLayout) itemView.findViewById(R.id.attractions_divider_layout);
    }

    public void bindData(String headerTitle, boolean isExpanded, boolean isLastItem) {
        String accessibilityActionLabel;

        if (headerTitle != null) {
            mGroupTextView.setText(headerTitle);
            mGroupTextView.setFocusable(false);
        }

        // An expanded header hides both the divider and the shadow, whatever its position.
        if (isExpanded){
            //set label as collapse
            accessibilityActionLabel = mContext.getString(R.string.ada_double_tap_collapse);
            mGroupIndicatorImageView.setImageResource(R.drawable.ic_minus);
            mGroupDividerView.setVisibility(View.GONE);
            mGroupShadowView.setVisibility(View.GONE);
        } else {
            //set label as expand
            accessibilityActionLabel = mContext.getString(R.string.ada_double_tap_expand);
            mGroupIndicatorImageView.setImageResource(R.drawable.ic_button_add);
            // A collapsed final group shows a shadow on a gray strip; any other collapsed group
            // shows a divider on a white strip.
            if (isLastItem) {
                mDividerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.ui_gray_background));
                mGroupShadowView.setVisibility(View.VISIBLE);
                mGroupDividerView.setVisibility(View.GONE);
            } else {
                mDividerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.ui_white_digital));
                mGroupShadowView.setVisibility(View.GONE);
                mGroupDividerView.setVisibility(View.VISIBLE);
            }
        }

        // The label goes on the root layout, so a screen reader announces the expand or collapse
        // action for the whole row.
        AccessibilityUtils.setClickActionLabel(mRelativeLayout, accessibilityActionLabel);
    }
}
