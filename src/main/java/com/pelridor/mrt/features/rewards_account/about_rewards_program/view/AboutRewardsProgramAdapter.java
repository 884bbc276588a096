/*
 * Feeds about-rewards sections into an expandable list: each section is a group and its items are
 * the group's children. updateAdapter replaces the data and notifies the list, which then asks for
 * counts and row views. getGroupView and getChildView reuse the recycled row, keep its holder in
 * the view tag, and leave binding to the two holders. The click listener given at construction
 * goes to every child holder created.
 */
package com.pelridor.mrt.features.rewards_account.about_rewards_program.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelridor.mrt.features.rewards_account.about_rewards_program.item.AboutRewardsItem;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.item.AboutRewardsSection;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class AboutRewardsProgramAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty so counts are zero before the first update. updateAdapter may replace it with
     * null, and every accessor checks for that.
     */
    private List<AboutRewardsSection> mAboutRewardsGroupItemsList = new ArrayList<>();
    private AboutRewardsChildItemViewHolder.AboutRewardsClickListener mAboutRewardsClickListener;

    public AboutRewardsProgramAdapter(AboutRewardsChildItemViewHolder.AboutRewardsClickListener aboutRewardsClickListener) {
        this.mAboutRewardsClickListener = aboutRewardsClickListener;
    }

    @Override
    public int getGroupCount() {
        return mAboutRewardsGroupItemsList != null ? mAboutRewardsGroupItemsList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Header-only sections have null items and report 0 children; a position past the end also
        // reports 0.
        if (mAboutRewardsGroupItemsList != null && groupPosition < mAboutRewardsGroupItemsList.size()) {
            List<AboutRewardsItem> item = mAboutRewardsGroupItemsList.get(groupPosition).getItems();
            return item != null ? item.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAboutRewardsGroupItemsList != null && groupPosition < mAboutRewardsGroupItemsList.size() ? mAboutRewardsGroupItemsList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mAboutRewardsGroupItemsList != null && groupPosition < mAboutRewardsGroupItemsList.size()) {
            List<AboutRewardsItem> items = mAboutRewardsGroupItemsList.get(groupPosition).getItems();
            if (items != null && childPosition < items.size()) {
                AboutRewardsItem child = items.get(childPosition);
                return child;
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AboutRewardsSection groupItem = (AboutRewardsSection) getGroup(groupPosition);
        // When the position has no section, convertView is returned untouched.
        if (groupItem != null) {
            AboutRewardsGroupViewHolder aboutRewardsGroupViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.about_rewards_group_item, parent, false);
                aboutRewardsGroupViewHolder = new AboutRewardsGroupViewHolder(convertView);
                // The holder is stored in the tag so a recycled row skips the findViewById
                // lookups. The cast on reuse relies on the row having been built by this method.
                convertView.setTag(aboutRewardsGroupViewHolder);
            } else {
                aboutRewardsGroupViewHolder = (AboutRewardsGroupViewHolder) convertView.getTag();
            }
            aboutRewardsGroupViewHolder.bindData(groupItem.getTitle(), isExpanded, groupPosition);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AboutRewardsItem childItem = (AboutRewardsItem) getChild(groupPosition, childPosition);
        if (childItem != null) {
            AboutRewardsChildItemViewHolder aboutRewardsChildViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.about_rewards_child_item, parent, false);
                aboutRewardsChildViewHolder = new AboutRewardsChildItemViewHolder(convertView, mAboutRewardsClickListener);
                convertView.setTag(aboutRewardsChildViewHolder);
            } else {
                aboutRewardsChildViewHolder = (AboutRewardsChildItemViewHolder) convertView.getTag();
            }
            // The full child count is passed so the holder can hide the last row's divider;
            // isLastChild is not used.
            aboutRewardsChildViewHolder.bindData(childItem, groupPosition, childPosition, getChildrenCount(groupPosition));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //Takes a list of AboutRewardsSections to display in list
    public void updateAdapter(List<AboutRewardsSection> aboutRewardsItemsList) {
        // Stores the given list itself, not a copy, then redraws the groups and children.
        this.mAboutRewardsGroupItemsList = aboutRewardsItemsList;
        notifyDataSetChanged();
    }
}
