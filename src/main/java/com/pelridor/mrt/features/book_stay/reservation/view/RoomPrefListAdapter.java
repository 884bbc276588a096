/*
 * Backs an expandable list of room preferences, with one group per room and one row per preference
 * add-on. The data is a Bundle whose keys are room numbers as strings starting at "1", each
 * holding a list of AddOns, and group position n reads key n+1. The multi-room and apply-to-all
 * flags set the header: a non-multi-room list hides it, apply-to-all shows a single shared label,
 * and otherwise each room gets a numbered header with an expand sign. Rows show a bulleted
 * description with a guaranteed icon, or a no-preference line for a room without add-ons.
 */
package com.pelridor.mrt.features.book_stay.reservation.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.util.AppUtils;
import com.draneria.spg.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class RoomPrefListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Held by reference and replaced by setBundle; the adapter itself sends no change notification
     * when that happens.
     */
    private Bundle mBundle;
    private boolean mIsApplyToAllRoomsOptionSelected;
    private boolean mIsMultiRoom;
    /**
     * Text appearance applied only when a group holder is created, so changing it later affects
     * only newly inflated headers.
     */
    private int mGroupHeadingStyle;

    public RoomPrefListAdapter(Context mContext, Bundle bundle) {
        this.mBundle = bundle;
        this.mContext = mContext;

    }

    public void setGroupTextStyle(int groupHeadingStyle) {
        mGroupHeadingStyle = groupHeadingStyle;
    }

    public void setMultiRoom(boolean isMultiRoom) {
        mIsMultiRoom = isMultiRoom;
    }

    public void setApplyToAllRoomsOptionSelected(boolean applyToAllRoomsOptionSelected) {
        mIsApplyToAllRoomsOptionSelected = applyToAllRoomsOptionSelected;
    }

    public boolean isApplyToAllRoomsOptionSelected() {
        return mIsApplyToAllRoomsOptionSelected;
    }

    public boolean isMultiRoom() {
        return mIsMultiRoom;
    }

    @Override
    public int getGroupCount() {
        // Counts every key, so a key that is not a room number still adds a group. Example: with
        // keys "1" and "3" there are two groups, and group 1 reads the absent key "2".
        return mBundle.keySet().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: groupPosition 0 reads key "1"; a missing key gives null.
        ArrayList<AddOns> roomPrefList = mBundle.getParcelableArrayList(String.valueOf(groupPosition + 1));

        // An empty room still shows one "no preference" row
        if (roomPrefList != null && !roomPrefList.isEmpty()) {
            return roomPrefList.size();
        } else {
            return 1;
        }
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the raw list, which may be null or empty for a room with no add-ons.
        return mBundle.getParcelableArrayList(String.valueOf(groupPosition + 1));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<AddOns> roomPrefList = mBundle.getParcelableArrayList(String.valueOf(groupPosition + 1));

        if (roomPrefList != null && !roomPrefList.isEmpty()) {
            // childPosition is within range because getChildrenCount returned this list's size.
            return roomPrefList.get(childPosition);
        } else {
            // Null marks the single placeholder row that getChildrenCount reserves for an empty
            // room; getChildView turns it into the no-preference text.
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition ^ childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_room_pref_group_name, parent, false);
            holder = new GroupViewHolder(convertView, mGroupHeadingStyle);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Apply-to-all is checked only for multi-room lists. Example: multi-room, not
        // apply-to-all, group 1 collapsed gives "+ " followed by the room string and " 2"; when
        // expanded it starts with "- ".
        if (isMultiRoom() && isApplyToAllRoomsOptionSelected()) {
            holder.setGroupName(mContext.getString(R.string.string_all_rooms));
        }
        else if (!isMultiRoom()) {
            // Empties the header view and sets it GONE, so it takes no space when the list is not
            // multi-room.
            holder.hide();
        } else {
            holder.setGroupName((isExpanded ? "- " : "+ ") + mContext.getString(R.string.string_room) + " " + (groupPosition + 1));
        }

        return holder.rootView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        AddOns roomPrefAddon = (AddOns) getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_room_preference_review_res, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        if (roomPrefAddon == null) {
            holder.setText(mContext.getString(R.string.string_no_pref_selected));
            // Hidden explicitly because a recycled row may still show the icon from an earlier
            // add-on.
            holder.setGuaranteedVisibility(View.GONE);
        } else {
            StringBuilder roomText = new StringBuilder();
            // getDescription() must be non-null. The description is lowercased and then only its
            // first letter capitalized, so "KING BED" becomes "King bed". The bullet and &nbsp;
            // entities are parsed by Html.fromHtml in setText.
            roomText.append("&#8226;&nbsp;&nbsp;&nbsp;").append(StringUtils.capitalize(roomPrefAddon.getDescription().toLowerCase()));
            holder.setText(roomText.toString());

            // getStatus() must be non-null, while TextUtils.equals accepts a null code. The match
            // is exact and case-sensitive, so only "guaranteeable" and "Guaranteed" show the icon;
            // "guaranteed" hides it.
            if (TextUtils.equals(roomPrefAddon.getStatus().getCode(), "guaranteeable") || TextUtils.equals(roomPrefAddon.getStatus().getCode(), "Guaranteed")) {
                holder.setGuaranteedVisibility(View.VISIBLE);
            } else {
                holder.setGuaranteedVisibility(View.GONE);
            }
        }

        return holder.rootView;
    }


    // Group ViewHolder
    private class GroupViewHolder {
        TextView groupNameTextView;
        View rootView;

        public GroupViewHolder(View view, int groupHeadingStyle) {
            this.rootView = view;
            groupNameTextView = (TextView) view.findViewById(R.id.layout_room_pref_group_name_text_view);
            // A style of 0 leaves the inflated layout's own text appearance in place.
            if (groupHeadingStyle != 0)
                TextViewCompat.setTextAppearance(groupNameTextView, groupHeadingStyle);
        }

        public void hide() {
            ((ViewGroup) rootView).removeAllViews();
            rootView.setVisibility(View.GONE);
        }

        public void setGroupName(String groupName) {
            // Null only if the layout lacks that id, and then the call does nothing.
            if (groupNameTextView != null) {
                groupNameTextView.setText(groupName);
                groupNameTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Child ViewHolder
    private class ChildViewHolder {
        TextView roomPrefTextView;
        ImageView guaranteedImageView;
        View rootView;

        public ChildViewHolder(View view) {
            this.rootView = view;
            roomPrefTextView = (TextView) view.findViewById(R.id.layout_room_pref_single_room_roompref_text_view);
            guaranteedImageView = (ImageView) view.findViewById(R.id.layout_room_pref_guaranteed_image_view);
        }

        public void setText(String text1) {
            // Nougat and later use the overload that takes flags; older releases fall back to the
            // single-argument Html.fromHtml.
            if (AppUtils.isAtLeastNougat()) {
                roomPrefTextView.setText(Html.fromHtml(text1, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH), TextView.BufferType.SPANNABLE);
            } else {
                roomPrefTextView.setText(Html.fromHtml(text1), TextView.BufferType.SPANNABLE);
            }
        }

        public void setGuaranteedVisibility(int visibility) {
            guaranteedImageView.setVisibility(visibility);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display-only, so taps on a child are not handled as selections.
        return false;
    }


}
