/*
 * Feeds an ExpandableListView with merge-account sections. Position 0 is always drawn as a header
 * view with a get-started button, and every later position as a collapsible section whose children
 * are MergeAccountDetail rows. Sections arrive through updateAdapter, which swaps the backing list
 * and asks the list to redraw. The count, group and child getters all read that one list with
 * bounds checks. Group and child rows are bound through their view holders, which are stored as
 * view tags for reuse. Tapping the header button hands a fixed merge sign-in address to the
 * OnLaunchWebViewListener given at construction.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;

import com.pelridor.mrt.features.rewards_account.combine_account.model.MergeAccountDetail;
import com.pelridor.mrt.features.rewards_account.combine_account.model.MergeAccountSection;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is adapter for populating data for Combine Account ExpandableListView.
 */
public class CombineAccountAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Type of group views in ExpandableListView.
     */
    private static final int GROUP_TYPE_COUNT = 2;
    /**
     * The header type is used only at group position 0; see getGroupType.
     */
    private static final int GROUP_TYPE_HEADER_ITEM = 0;
    private static final int GROUP_TYPE_LIST_ITEM = 1;

    /**
     * Starts empty rather than null, so the list can ask for counts before updateAdapter runs.
     * updateAdapter replaces it with the caller's list reference, not a copy.
     */
    private List<MergeAccountSection> mCombineAccountGroupItemList = new ArrayList<>();

    /**
     * Set once in the constructor and called from onClick when the header button is tapped.
     */
    private OnLaunchWebViewListener mCombineAccountListener;

    /**
     * Constructor
     * @param mCombineAccountListener - The listener for launching webview.
     */
    public CombineAccountAdapter(OnLaunchWebViewListener mCombineAccountListener) {
        this.mCombineAccountListener = mCombineAccountListener;
    }

    @Override
    public int getGroupCount() {
        return mCombineAccountGroupItemList != null ? mCombineAccountGroupItemList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range position and a section with a null item list both count as zero children
        // rather than throwing.
        if (mCombineAccountGroupItemList != null && groupPosition < mCombineAccountGroupItemList.size()) {
            List<MergeAccountDetail> items = mCombineAccountGroupItemList.get(groupPosition).getItems();
            return items != null ? items.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null instead of throwing for an out-of-range position; getGroupView then skips
        // binding.
        return mCombineAccountGroupItemList != null && groupPosition < mCombineAccountGroupItemList.size() ?
            mCombineAccountGroupItemList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mCombineAccountGroupItemList != null && groupPosition < mCombineAccountGroupItemList.size()) {
            List<MergeAccountDetail> items = mCombineAccountGroupItemList.get(groupPosition).getItems();
            if (items != null && childPosition < items.size()) {
                return items.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        MergeAccountSection itemObject = (MergeAccountSection) getGroup(groupPosition);
        CombineAccountGroupItemViewHolder holder = null;
        // getGroupsType maps the position to a layout resource, not to the 0 or 1 view type that
        // getGroupType reports to the list.
        int groupsType = getGroupsType(groupPosition);
        // A recycled convertView comes only from a group of the same type, because getGroupType
        // and getGroupTypeCount keep header and item views apart. The header carries no tag, so it
        // skips binding and keeps the button listener set when it was inflated.
        if (convertView == null) {
            if (groupsType == R.layout.combine_account_group_header) {
                convertView = layoutInflater.inflate(groupsType, parent, false);
                Button addAccountButton = (Button) convertView.findViewById(R.id.combine_account_get_started_button);
                addAccountButton.setOnClickListener(this);
            } else {
                convertView = layoutInflater.inflate(R.layout.combine_account_group_item, parent, false);
                holder = new CombineAccountGroupItemViewHolder(convertView);
                convertView.setTag(holder);
            }

        } else if (convertView.getTag() != null && convertView.getTag() instanceof CombineAccountGroupItemViewHolder) {
            holder = (CombineAccountGroupItemViewHolder) convertView.getTag();
        }
        if (holder != null && itemObject != null) {
            // Controls whether the holder hides the collapsed divider. For example, with 4 groups
            // only position 3 gets true.
            boolean isLastGroup = groupPosition == (getGroupCount() - 1);
            holder.bindData(itemObject.getTitle(), isExpanded, isLastGroup);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // A null child, from an out-of-range position, returns the convertView unchanged, and that
        // view may be null.
        MergeAccountDetail mergeAccountDetail = (MergeAccountDetail) getChild(groupPosition, childPosition);
        if (mergeAccountDetail != null) {
            CombineAccountChildItemViewHolder holder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.combine_account_child_item, parent, false);
                holder = new CombineAccountChildItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CombineAccountChildItemViewHolder) convertView.getTag();
            }
            holder.bindData(mergeAccountDetail, isLastChild);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void updateAdapter(List<MergeAccountSection> combineAccountGroupItemList) {
        // A null list is ignored, leaving the current sections on screen.
        if (combineAccountGroupItemList != null) {
            mCombineAccountGroupItemList = combineAccountGroupItemList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The get-started button is the only view this adapter registers with itself, so it is
            // the only case handled.
            case R.id.combine_account_get_started_button: {
                // Launch the web view for merging accounts
                mCombineAccountListener.onLaunchWebView("https://www.hotel-rewards.example/rewards/merge/sign-in-merge.mi?client=mobileapp&program=partner", mCombineAccountListener);
                break;
            }
        }
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Position 0 is type 0 (header) and every other position is type 1. Both values must stay
        // below GROUP_TYPE_COUNT for the list's view recycling.
        return groupPosition == 0 ? GROUP_TYPE_HEADER_ITEM : GROUP_TYPE_LIST_ITEM;
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_TYPE_COUNT;
    }

    private int getGroupsType(final int groupPosition) {
        return groupPosition == 0 ? R.layout.combine_account_group_header : R.layout.combine_account_group_item;
    }

    /**
     * The listener for launching web view.
     */
    public interface OnLaunchWebViewListener {
        void onLaunchWebView(String webUrl, OnLaunchWebViewListener listener);
    }
}
