/*
 * Feeds an ExpandableListView with one group per map key and one child row per TransportationItem
 * in that key's list. Group order follows mTransportationTitleList, which callers build from the
 * TreeMap's sorted keys, and child lookups go through the map by that title. View holders are
 * stored in each row's tag for reuse, and the index of the group last expanded is remembered and
 * passed to every child row's bind call.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.TransportationContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.model.TransportationItem;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TransportationAdapter extends BaseExpandableListAdapter{

    /**
     * Index-to-title lookup for groups; it stays null until a non-null map is given, and while it
     * is null the accessors below return 0 or null.
     */
    private List<String> mTransportationTitleList;
    private TreeMap<String,List<TransportationItem>> mTransportationMap;
    private TransportationContract.View mView;
    private Context mContext;

    /**
     * Stays -1 until onGroupExpanded is first called.
     */
    private int mLastExpandedGroup = -1;

    public TransportationAdapter(Context context, TransportationContract.View view, TreeMap<String,List<TransportationItem>> transportationAmenitiesMap) {

        this.mView = view;
        this.mContext = context;

        if (transportationAmenitiesMap != null) {
            // The title list is a copy of the key set taken at this point, so later key changes in
            // the map only reach the adapter through updateAdapter.
            mTransportationTitleList = new ArrayList<>(transportationAmenitiesMap.keySet());
        }

        mTransportationMap = transportationAmenitiesMap;
    }

    @Override
    public int getGroupCount() {
        return (mTransportationTitleList != null) ? mTransportationTitleList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the title list or map is missing or the title has no list.
        if ((mTransportationTitleList != null) && (mTransportationMap != null)) {
            String title = mTransportationTitleList.get(groupPosition);
            if (title != null && mTransportationMap.get(title) != null) {
                return mTransportationMap.get(title).size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (mTransportationTitleList != null) ? mTransportationTitleList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if ((mTransportationTitleList != null) && (mTransportationMap != null)) {
            String title = mTransportationTitleList.get(groupPosition);
            if (title != null && mTransportationMap.get(title) != null) {
                return mTransportationMap.get(title).get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, so a child id is only unique within its own group.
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

        String headerText = (String) this.getGroup(groupPosition);
        TransportationGroupViewHolder holder;
        // The group holder uses isLastGroup to show a shadow and a gray background under the
        // bottom group while it is collapsed.
        boolean isLastGroup = (groupPosition == getGroupCount() - 1);
        // A recycled row already carries its holder in its tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the layout params of the XML root element are not
            // applied.
            convertView = inflater.inflate(R.layout.transportation_header_item, null);
            holder = new TransportationGroupViewHolder(convertView, mContext);
            convertView.setTag(holder);
        } else {
            holder = (TransportationGroupViewHolder) convertView.getTag();
        }
        holder.bindData(headerText, isExpanded,isLastGroup);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TransportationItem transportationItem = (TransportationItem) getChild(groupPosition, childPosition);
        TransportationItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Unlike group rows, children are inflated against parent without attaching, so the
            // layout's own params are kept.
            convertView = inflater.inflate(R.layout.transportation_item, parent ,false);
            holder = new TransportationItemViewHolder(mContext,mView,convertView);
            convertView.setTag(holder);
        } else {
            holder = (TransportationItemViewHolder) convertView.getTag();
        }

        boolean isLastGroup = groupPosition == getGroupCount()-1;
        // The item passed here is null when the group has no list in the map.
        holder.bindData(isLastChild,transportationItem,groupPosition,childPosition,mLastExpandedGroup,isLastGroup);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces both references and redraws; the title list must hold keys of the map in the order
     * groups should appear, since group positions index into it.
     */
    public void updateAdapter(List<String> mTransportationTitleList, TreeMap<String,List<TransportationItem>> mTransportationMap) {
        this.mTransportationTitleList = mTransportationTitleList;
        this.mTransportationMap = mTransportationMap;
        notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Only records the index; child rows bound after this receive it through getChildView.
        this.mLastExpandedGroup = groupPosition;
    }

}
