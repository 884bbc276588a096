/*
 * Binds one expandable group row: the level icon, header and description, plus an expanded or
 * collapsed state shown by the indicator icon and the divider.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model.NightsDetailGroupItem;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class NightsDetailGroupViewHolder extends RecyclerView.ViewHolder {

    private TextView mHeaderTextView;
    private TextView mDescriptionTextView;
    private ImageView mRewardsLevelIconImageView;
    private ImageView mIndicatorImageView;
    private View mGroupDivider;


    public NightsDetailGroupViewHolder(View itemView) {
        super(itemView);
        mRewardsLevelIconImageView = (ImageView) itemView.findViewById(R.id.nights_detail_page_rewards_level_image_view);
        mHeaderTextView = (TextView) itemView.findViewById(R.id.nights_detail_expandable_list_header_text_view);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.nights_detail_expandable_list_description_text_view);
        mIndicatorImageView = (ImageView) itemView.findViewById(R.id.nights_detail_list_indicator_image_view);
        mGroupDivider = itemView.findViewById(R.id.nights_detail_group_divider);
    }

    /**
     * Nothing is bound for a null item. Header and description are set only when non-empty, so an
     * empty value leaves the text view as it was. When expanded, the divider is hidden and the
     * indicator shows a minus icon. When collapsed, the divider is shown and the indicator shows
     * the add icon.
     */
    public void bindData(NightsDetailGroupItem groupItem, boolean isExpanded) {
        if (groupItem != null) {
            // The level icon is set as the view's background, not as its image.
            mRewardsLevelIconImageView.setBackgroundResource(groupItem.getRewardsLevelIndicator());
            if (StringUtils.isNotEmpty(groupItem.getHeader())) {
                mHeaderTextView.setText(groupItem.getHeader());
            }
            if (StringUtils.isNotEmpty(groupItem.getDescription())) {
                mDescriptionTextView.setText(groupItem.getDescription());
            }

            //Update expand collapse
            if (isExpanded) {
                mGroupDivider.setVisibility(View.GONE);
                mIndicatorImageView.setImageResource(R.drawable.ic_minus);
            } else {
                mGroupDivider.setVisibility(View.VISIBLE);
                mIndicatorImageView.setImageResource(R.drawable.ic_button_add);
            }
        }
    }
}
