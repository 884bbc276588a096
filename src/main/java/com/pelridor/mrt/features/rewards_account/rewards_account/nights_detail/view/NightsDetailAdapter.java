/*
 * Feeds the nights detail groups and their child rows to an expandable list. The presenter's group
 * list arrives through updateAdapter, and the list then asks for counts, items and views by
 * position. Layout depends only on position: group 0 uses the header layout, the last group uses
 * the learn-more layout, and every group between them uses the regular group layout with
 * expandable children. Header, group and child views keep their view holder as their tag, so a
 * reused view is rebound without looking up its child views again.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model.NightsDetailChildItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model.NightsDetailGroupItem;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class NightsDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Index of the header group, whose children are not selectable.
     */
    public static final int FIRST_INDEX_IN_LIST = 0;
    private List<NightsDetailGroupItem> mNightsDetailGroupItemList = new ArrayList<>();

    /**
     * In the shown code this is handed only to the learn-more row's view holder.
     */
    private ItemClickListener mNightsDetailItemClickListener;

    public NightsDetailAdapter(ItemClickListener nightsDetailItemClickListener) {
        mNightsDetailItemClickListener = nightsDetailItemClickListener;
    }


    @Override
    public int getGroupCount() {
        // The null and size checks here and below make a missing list or a position at or past the
        // end read as empty instead of throwing.
        return mNightsDetailGroupItemList != null ? mNightsDetailGroupItemList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mNightsDetailGroupItemList != null && groupPosition < mNightsDetailGroupItemList.size()) {
            List<NightsDetailChildItem> nightsDetailChildItemList = mNightsDetailGroupItemList.get(groupPosition).getNightsDetailChildItemList();
            return nightsDetailChildItemList != null ? nightsDetailChildItemList.size() : 0;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mNightsDetailGroupItemList != null && groupPosition < mNightsDetailGroupItemList.size() ? mNightsDetailGroupItemList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mNightsDetailGroupItemList != null && groupPosition < mNightsDetailGroupItemList.size()) {
            List<NightsDetailChildItem> nightsDetailChildItemList = mNightsDetailGroupItemList.get(groupPosition).getNightsDetailChildItemList();
            return nightsDetailChildItemList != null && childPosition < nightsDetailChildItemList.size() ? nightsDetailChildItemList.get(childPosition) : null;
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are group positions, and child ids are positions within their own group only.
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

        NightsDetailHeaderViewHolder nightsDetailHeaderViewHolder = null;
        NightsDetailGroupViewHolder nightsDetailGroupViewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        NightsDetailGroupItem nightsDetailGroupItem = (NightsDetailGroupItem) getGroup(groupPosition);
        // With 5 groups, position 0 gives the header layout, 4 gives the learn-more layout, and 1
        // to 3 give the group item layout.
        int viewType = getGroupsType(groupPosition);

        // A fresh view is inflated and tagged with its holder. The learn-more holder is built with
        // the click listener but not kept as the tag, so the bind step below leaves that row
        // alone.
        if (convertView == null) {
            if (viewType == R.layout.nights_detail_header) {
                convertView = inflater.inflate(viewType, parent, false);
                nightsDetailHeaderViewHolder = new NightsDetailHeaderViewHolder(convertView);
                convertView.setTag(nightsDetailHeaderViewHolder);
            } else if (viewType == R.layout.nights_detail_list_group_item) {
                convertView = inflater.inflate(viewType, parent, false);
                nightsDetailGroupViewHolder = new NightsDetailGroupViewHolder(convertView);
                convertView.setTag(nightsDetailGroupViewHolder);
            } else if (viewType == R.layout.nights_detail_learn_more_item) {
                convertView = inflater.inflate(viewType, parent, false);
                new NightsDetailLearnMoreViewHolder(convertView, mNightsDetailItemClickListener);
            }
        } else {
            // A reused view is matched to its holder by the tag's type.
            if (convertView.getTag() != null) {
                if (convertView.getTag() instanceof NightsDetailHeaderViewHolder) {
                    nightsDetailHeaderViewHolder = (NightsDetailHeaderViewHolder) convertView.getTag();
                } else if (convertView.getTag() instanceof NightsDetailGroupViewHolder) {
                    nightsDetailGroupViewHolder = (NightsDetailGroupViewHolder) convertView.getTag();
                }
            }
        }

        // Only header and group rows are bound, and the group holder also receives isExpanded.
        if (convertView != null && convertView.getTag() != null) {
            if (convertView.getTag() instanceof NightsDetailHeaderViewHolder && nightsDetailHeaderViewHolder != null) {
                nightsDetailHeaderViewHolder.bindData(nightsDetailGroupItem);
            } else if (convertView.getTag() instanceof NightsDetailGroupViewHolder && nightsDetailGroupViewHolder != null) {
                nightsDetailGroupViewHolder.bindData(nightsDetailGroupItem, isExpanded);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup parent) {

        NightsDetailChildViewHolder nightsDetailChildViewHolder;

        NightsDetailChildItem nightsDetailChildItem = (NightsDetailChildItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent; a reused view is cast on the assumption that its tag is a
            // child holder.
            convertView = inflater.inflate(R.layout.nights_detail_list_child_item, null);
            nightsDetailChildViewHolder = new NightsDetailChildViewHolder(convertView);
            convertView.setTag(nightsDetailChildViewHolder);
        } else {
            nightsDetailChildViewHolder = (NightsDetailChildViewHolder) convertView.getTag();
        }

        // getChild returns null past the end of the list, and in that case a reused view keeps its
        // old content.
        if (nightsDetailChildItem != null) {
            // b is the list's last-child flag, which the holder uses to decide whether to show the
            // divider.
            nightsDetailChildViewHolder.bindData(nightsDetailChildItem.getText(), (b));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return groupPosition != FIRST_INDEX_IN_LIST;
    }

    /**
     * A null list is ignored and the previous one is kept; otherwise the given list object is
     * stored, not copied.
     */
    public void updateAdapter(List<NightsDetailGroupItem> nightsDetailGroupItems) {
        if (nightsDetailGroupItems != null) {
            mNightsDetailGroupItemList = nightsDetailGroupItems;
        }
    }


    @Override
    public int getGroupType(int groupPosition) {
        // Returns a type index from 0 to 2, matching getGroupTypeCount: 0 for the first group, 2
        // for the last, and 1 between them. With 4 groups, positions 1 and 2 give 1 and position 3
        // gives 2; with a single group, position 0 gives 0.
        return groupPosition == 0 ? 0 : groupPosition < (getGroupCount() - 1) ? 1 : 2;
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }


    private int getGroupsType(int groupPosition) {
        return groupPosition == 0 ? R.layout.nights_detail_header : groupPosition == getGroupCount() - 1 ? R.layout.nights_detail_learn_more_item : R.layout.nights_detail_list_group_item;
    }

    //callback
    public interface ItemClickListener {
        void onNightsDetailItemClick();
    }
}
