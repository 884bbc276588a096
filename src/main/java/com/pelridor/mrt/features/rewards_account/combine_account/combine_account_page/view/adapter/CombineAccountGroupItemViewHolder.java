/*
 * Binds a section row of the combine-account list: its title, an expand or collapse indicator
 * icon, a divider below it and an accessibility label. The expanded state and the last-group flag
 * come from the adapter on every bind, and each branch sets both the icon and the divider. A
 * recycled row therefore never keeps state from its previous section.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.draneria.spg.R;

/**
 * This is view holder class for Combine Account ExpandableListView's group objects.
 */
public class CombineAccountGroupItemViewHolder extends RecyclerView.ViewHolder {

    private TextView mHeaderTextView;
    private ImageView mIndicatorImageView;
    private View mGroupDividerView;
    private ViewGroup mGroupLinearLayout;

    /**
     * Taken from the item view once and used only to load the label strings.
     */
    private Context mContext;

    public CombineAccountGroupItemViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mHeaderTextView = (TextView) itemView.findViewById(R.id.combine_account_list_header_text_view);
        mIndicatorImageView = (ImageView) itemView.findViewById(R.id.combine_account_indicator_image_view);
        mGroupDividerView = itemView.findViewById(R.id.combine_account_group_divider_view);
        mGroupLinearLayout = (ViewGroup) itemView.findViewById(R.id.combine_account_group_root_layout);
    }

    /**
     * This method binds the data to the views.
     * @param title - The title of Group item.
     * @param isExpanded - If the group is expanded.
     * @param isLastGroup - If the group is last in list.
     */
    public void bindData(String title, boolean isExpanded, boolean isLastGroup) {
        mHeaderTextView.setText(title);

        String groupLabel;
        // An expanded group hides its divider. A collapsed group shows the divider unless it is
        // the last group in the list.
        if (isExpanded) {
            groupLabel = mContext.getString(R.string.ada_double_tap_collapse);
            mGroupDividerView.setVisibility(View.GONE);
            mIndicatorImageView.setImageResource(R.drawable.ic_minus);
        } else {
            groupLabel = mContext.getString(R.string.ada_double_tap_expand);
            mIndicatorImageView.setImageResource(R.drawable.ic_button_add);
            if (isLastGroup) {
                mGroupDividerView.setVisibility(View.GONE);
            } else {
                mGroupDividerView.setVisibility(View.VISIBLE);
            }
        }
        // The collapse or expand string chosen above is handed to AccessibilityUtils for the row's
        // root layout, so the label follows the current state on every bind.
        AccessibilityUtils.setClickActionLabel(mGroupLinearLayout, groupLabel);
    }

}
