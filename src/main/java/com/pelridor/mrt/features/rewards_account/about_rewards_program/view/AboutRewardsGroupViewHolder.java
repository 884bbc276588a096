/*
 * Shows a group row of the about-rewards list. Group 0 appears as an overview panel, and any other
 * group as a header line with an expand indicator that reflects the row's expanded state.
 */
package com.pelridor.mrt.features.rewards_account.about_rewards_program.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

public class AboutRewardsGroupViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout mOverViewRelativeLayout;
    private LinearLayout mGroupItemLinearLayout;
    private FontableTextView mHeaderTextView;
    private ImageView mIndicatorImageView;

    public AboutRewardsGroupViewHolder(View itemView) {
        super(itemView);
        mOverViewRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.about_rewards_overview_relative_layout);
        mGroupItemLinearLayout = (LinearLayout) itemView.findViewById(R.id.about_rewards_group_item_linear_layout);
        mHeaderTextView = (FontableTextView) itemView.findViewById(R.id.about_rewards_list_header_text_view);
        mIndicatorImageView = (ImageView) itemView.findViewById(R.id.about_rewards_indicator_image_view);
    }

    public void bindData(String aboutRewardsItem, boolean isExpanded, int groupPosition) {

        // At position 0 the title and expanded state are ignored, and the overview content comes
        // from the layout alone.
        if (groupPosition == 0) {
            //Section 0 is just an overview section so there are no unique icons for it.
            mOverViewRelativeLayout.setVisibility(View.VISIBLE);
            mGroupItemLinearLayout.setVisibility(View.GONE);
        } else {
            mOverViewRelativeLayout.setVisibility(View.GONE);
            mGroupItemLinearLayout.setVisibility(View.VISIBLE);
            mHeaderTextView.setText(aboutRewardsItem);
            // The indicator is set on every bind because group rows are reused. It shows minus
            // when expanded and the add icon when collapsed.
            if (isExpanded) {
                mIndicatorImageView.setImageResource(R.drawable.ic_minus);
            } else {
                mIndicatorImageView.setImageResource(R.drawable.ic_button_add);
            }
        }
    }
}
