/*
 * Supplies an ExpandableListView with one header row per RoomDetailsItem and one bulleted row for
 * each description string under it. Rows are inflated once, and their looked-up views are cached
 * in holder objects stored as the row's tag, so recycled rows are rebound without new lookups. The
 * first two groups are expanded whenever either is bound, and child dividers are drawn only in the
 * middle groups. The data list is swapped through updateAdapterData, after which the caller must
 * notify the adapter for the list to redraw.
 */
package com.pelridor.mrt.features.book_stay.property_details.room_details.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.book_stay.property_details.room_details.model.RoomDetailsItem;

import java.util.List;

public class RoomDetailsAdapter extends BaseExpandableListAdapter {
    /**
     * Leading margins in pixels for a description's first line and for its wrapped lines, so
     * wrapped lines start further right than the bullet line.
     */
    private static final int FIRST_LINE_INDENTATION = 10;
    private static final int ADDITIONAL_LINE_INDENTATION = 65;

    /**
     * Pixel sizes read once from dimension resources. The half value is the bottom padding of an
     * expanded header.
     */
    private final int mPaddingDefault;
    private final int mPaddingDefaultHalf;
    private final LayoutInflater mLayoutInflater;

    private List<RoomDetailsItem> mRoomDetailsList;

    public RoomDetailsAdapter(Context context, List<RoomDetailsItem> roomDetailsItemList) {
        mRoomDetailsList = roomDetailsItemList;
        mPaddingDefault = context.getResources().getDimensionPixelOffset(R.dimen.padding_default);
        mPaddingDefaultHalf = context.getResources().getDimensionPixelOffset(R.dimen.padding_default_half);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mRoomDetailsList == null ? 0 : mRoomDetailsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each item's descriptions list must be non-null, since its size is the group's child
        // count.
        return mRoomDetailsList == null ? 0 : mRoomDetailsList.get(groupPosition).getDescriptions().size();
    }

    @Override
    public RoomDetailsItem getGroup(int groupPosition) {
        return mRoomDetailsList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mRoomDetailsList.get(groupPosition).getDescriptions().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, so they change when the data changes, which is why hasStableIds
        // reports false.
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
        GroupViewHolder groupViewHolder;

        // A recycled row already carries its holder as its tag, so lookups by ID happen only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.room_details_header_item, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        RoomDetailsItem roomDetailsItem = getGroup(groupPosition);
        groupViewHolder.titleView.setText(roomDetailsItem.getTypeDescription());
        groupViewHolder.titleView.setFocusable(false);
        // The first two groups are always expanded and show no indicator
        if (groupPosition == 0 || groupPosition == 1) {
            ExpandableListView expandableListView = (ExpandableListView) parent;
            expandableListView.expandGroup(0);
            // Guards the second expand call when the list has only one group. expandGroup runs on
            // every bind of group 0 or 1.
            if (getGroupCount() > 1) {
                expandableListView.expandGroup(1);
            }
            groupViewHolder.indicatorView.setVisibility(View.INVISIBLE);
        } else {
            groupViewHolder.indicatorView.setVisibility(View.VISIBLE);
        }

        // Adjust padding and indicator icon to the expanded state
        if (isExpanded) {
            // Expanded headers get half the bottom padding and a minus icon. Collapsed headers get
            // full padding on every side and an add icon. The icon is set even when the indicator
            // is invisible.
            groupViewHolder.itemView.setPadding(mPaddingDefault, mPaddingDefault, mPaddingDefault, mPaddingDefaultHalf);
            groupViewHolder.indicatorView.setImageResource(R.drawable.ic_minus);
        } else {
            groupViewHolder.itemView.setPadding(mPaddingDefault, mPaddingDefault, mPaddingDefault, mPaddingDefault);
            groupViewHolder.indicatorView.setImageResource(R.drawable.ic_button_add);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup ViewGroup) {
        ChildViewHolder childViewHolder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.room_details_item, ViewGroup, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final String roomDescription = getChild(groupPosition, childPosition);
        final SpannableString indentedText = createIndentedText(roomDescription, FIRST_LINE_INDENTATION, ADDITIONAL_LINE_INDENTATION);
        childViewHolder.titleView.setText(indentedText);

        // Don't show a divider for some room description
        if (groupPosition == 0 || groupPosition == 1 || groupPosition == getGroupCount() -1) {
            childViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            // Outside the first two groups and the last group, only a group's last child shows a
            // divider. With five groups, the divider appears only under the last row of groups 2
            // and 3.
            if (isLastChild) {
                childViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.dividerView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Only replaces the reference. The caller must call notifyDataSetChanged, as populateUI in the
     * dialog does.
     */
    public void updateAdapterData(List<RoomDetailsItem> roomDetailsItemList) {
        mRoomDetailsList = roomDetailsItemList;
    }

    /**
     * Caches the header row's root view, title and expand indicator, and is stored on the row as
     * its tag.
     */
    private class GroupViewHolder {
        public View itemView;
        public TextView titleView;
        public ImageView indicatorView;

        public GroupViewHolder(View view) {
            itemView = view;
            titleView = (TextView) view.findViewById(R.id.property_details_room_details_list_header_text_view);
            indicatorView = (ImageView) view.findViewById(R.id.property_detail_room_details_group_indicator);
        }
    }

    private class ChildViewHolder {
        public TextView titleView;
        public View dividerView;

        public ChildViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.property_details_room_details_list_item_text_view);
            dividerView = view.findViewById(R.id.property_details_room_details_list_divider_view);
        }
    }

    private static SpannableString createIndentedText(String line, int firstLineIndentation,
                                               int remainingLinesIndentation) {
        String description = line;

        //Remove initial '-' if exists
        if (!description.isEmpty() && String.valueOf(description.charAt(0)).equalsIgnoreCase("-")){
            description = description.substring(1);
        }

        final SpannableString spannableString = new SpannableString("\u2022" + "   " + description);
        spannableString.setSpan(new LeadingMarginSpan.Standard(firstLineIndentation, remainingLinesIndentation),
            0, description.length(), 0);

        return spannableString;
    }
}
