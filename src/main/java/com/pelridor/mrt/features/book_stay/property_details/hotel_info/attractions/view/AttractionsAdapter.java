/*
 * Feeds the expandable attractions list: each group is a category title, and its children are that
 * category's attractions. Group titles are kept in a list in the map's sorted key order, so a
 * group position leads to a key and the key to its item list in the map. Group and child rows
 * reuse the holder stored in a recycled view's tag and bind it with position flags. updateAdapter
 * swaps both the list and the map and redraws, and the last expanded group is remembered for child
 * binding.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.AttractionsContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.model.AttractionItem;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AttractionsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Must hold exactly the map's keys, since getChildrenCount and getChild look each title up in
     * the map.
     */
    private List<String> mAttractionTitleList;
    private TreeMap<String, List<AttractionItem>> mAttractionsMap;
    /**
     * Starts at -1 before any group is expanded; onGroupExpanded updates it, and every child bind
     * receives it.
     */
    private int mLastExpandedGroup;
    private AttractionsContract.View mView;

    public AttractionsAdapter(Context context,
                              AttractionsContract.View view,
                              TreeMap<String, List<AttractionItem>> attractionsMap) {

        mLastExpandedGroup = -1;
        mAttractionsMap = new TreeMap<>();
        mView = view;
        mContext = context;
        // Copying the keys fixes the group order at construction; later changes to the map show
        // only after updateAdapter.
        mAttractionTitleList = new ArrayList<>(attractionsMap.keySet());
        mAttractionsMap = attractionsMap;
    }

    @Override
    public int getGroupCount() {
        return (mAttractionTitleList != null) ? mAttractionTitleList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mAttractionTitleList != null
                && mAttractionsMap != null) {
            String group = mAttractionTitleList.get(groupPosition);
            if (group != null) {
                return mAttractionsMap.get(group).size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (mAttractionTitleList != null) ? mAttractionTitleList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mAttractionTitleList != null
                && mAttractionsMap != null) {
            String group = mAttractionTitleList.get(groupPosition);
            if (group != null) {
                return mAttractionsMap.get(group).get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids and hasStableIds returns false, so an id does not follow its item
        // when the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        boolean isLastItem;
        AttractionsGroupViewHolder attractionsGroupViewHolder;
        String groupTitle = (String) getGroup(groupPosition);
        // A null convertView means there is no row to recycle: inflate the header and store its
        // holder in the tag so later calls can reuse it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.attractions_list_header, null);

            attractionsGroupViewHolder = new AttractionsGroupViewHolder(convertView, mContext);
            convertView.setTag(attractionsGroupViewHolder);

        } else {
            attractionsGroupViewHolder = (AttractionsGroupViewHolder) convertView.getTag();
        }

        // Marks the final group: with 3 groups, only position 2 is last.
        isLastItem = (groupPosition == getGroupCount() - 1) ? true : false;
        attractionsGroupViewHolder.bindData(groupTitle, isExpanded, isLastItem);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        boolean isLastItem;
        AttractionsItemViewHolder attractionsItemViewHolder;

        AttractionItem attractionItem = (AttractionItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.attractions_list_row, parent, false);

            attractionsItemViewHolder = new AttractionsItemViewHolder(mContext, mView, convertView);
            convertView.setTag(attractionsItemViewHolder);
        } else {
            attractionsItemViewHolder = (AttractionsItemViewHolder) convertView.getTag();
        }

        // The flag depends on the group, not the child, so every child of the final group gets
        // true.
        isLastItem = (groupPosition == getGroupCount() - 1) ? true : false;
        attractionsItemViewHolder.bindData(isLastChild, attractionItem, groupPosition, childPosition, mLastExpandedGroup, isLastItem);

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The caller passes titles that match the map's keys; notifyDataSetChanged makes the list
     * rebuild its rows.
     */
    public void updateAdapter(List<String> titleList, TreeMap<String, List<AttractionItem>> attractionsMap) {
        mAttractionTitleList = titleList;
        mAttractionsMap = attractionsMap;

        notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        mLastExpandedGroup = groupPosition;
    }
}
