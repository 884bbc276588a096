/*
 * Shows nearby points of interest for a hotel in a drawer panel, grouped by classification in an
 * expandable list. onCreateView inflates the themed layout and sets the heading from the theme's
 * local string through ThemeTools. onActivityCreated starts one load for the property code.
 * onLoaded either builds a PoiAdapter or shows the empty layout. The adapter reads the cursor once
 * into at most three groups of at most two points each; here the caps are enforced inside
 * GroupList.put and Group.addChild. The button opens HotelDetailActivity for the same property.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGPointOfInterest;
import com.draneria.spg.tools.ThemeTools;

import java.util.ArrayList;

public class DrawerStayLocalFragment extends PropertyLoadFragment {
    private Button mButton;
    private ProgressBar mProgressBar;
    private RelativeLayout mEmptyLayout;
    private ExpandableListView mAmenityList;
    private String mPropertyCode;

    public static Fragment newInstance(String propertyCode, int themeId) {
        DrawerStayLocalFragment f = new DrawerStayLocalFragment();
        f.setArguments(getArgumentBundle(propertyCode, themeId));
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        LayoutInflater themedInflater = getThemedInflater(inflater);
        View fragmentView = themedInflater.inflate(R.layout.drawer_local, null);
        mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
        mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
        mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);

        // List for points of interest.
        mAmenityList = (ExpandableListView) fragmentView.findViewById(R.id.expandable_list);

        // Set the drawer heading from the theme.
        int themeId = getArguments().getInt("theme_id");
        // The returned string is checked for emptiness before use, so the layout's default heading
        // remains when the theme gives none.
        String localized = ThemeTools.getThemedString(themedInflater.getContext(), themeId,
            R.attr.local);
        if (!TextUtils.isEmpty(localized)) {
            // Newlines become spaces so the heading stays on one line.
            localized = localized.replace('\n', ' ');
            ((TextView) fragmentView.findViewById(R.id.drawer_heading)).setText(localized);
        }
        return fragmentView;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments no load starts and mPropertyCode stays null, and the button passes
            // that null on.
            mPropertyCode = bundle.getString("property_code");
            loadProperty(mPropertyCode, 108);
        }

        // Attached after onCreateView has assigned mButton.
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    /**
     * Same target activity as the features drawer, but with the local-area type id.
     */
    protected void onButtonClick() {
        Intent i = new Intent(getActivity(), HotelDetailActivity.class);
        i.putExtra("hotel_code", mPropertyCode);
        i.putExtra("drawer_index", 2);
        i.putExtra("type", R.id.btnLocalArea);
        getActivity().startActivity(i);
    }

    @Override
    public void onLoaded(Cursor cursor) {
        if (cursor != null) {
            // An empty cursor goes straight to the empty message; no second load is tried.
            if (cursor.getCount() > 0) {
                updatePoiDisplay(cursor);
            } else {
                // Show empty result message
                setNoRow(true);
            }
        }
    }

    public void updatePoiDisplay(Cursor cursor) {
        // Clearing the empty state first hides any earlier empty message and the spinner before
        // the list appears.
        setNoRow(false);
        // A new adapter is built for each cursor delivered, and each build reads the whole cursor.
        mAmenityList.setAdapter((ExpandableListAdapter) new PoiAdapter(getActivity(), cursor));
        mAmenityList.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar along with showing the empty layout, so the two never appear
     * together. The empty layout also hides the list, so a stale list never shows beside it.
     */
    private void setNoRow(boolean noRow) {
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.GONE);
        if (noRow) {
            mAmenityList.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(View.GONE);
    }



    private class PoiAdapter extends BaseAdapter implements ExpandableListAdapter {
        LayoutInflater mLayoutInflater;
        private int mColumnId;
        private int mColumnClassification;
        private GroupList mGroupNames;

        /**
         * With a null cursor the column indexes stay 0 and no group list is created.
         */
        public PoiAdapter(Context context, Cursor cursor) {
            if (cursor != null) {
                mColumnId = cursor.getColumnIndex("poiId");
                // Reads the "poiClassification" column.
                mColumnClassification = cursor
                    .getColumnIndex("poiClassification");
                mGroupNames = new GroupList();
                processCursor(cursor);
            }
        }

        /**
         * Only null classifications are skipped, so an empty string forms its own group. For
         * Dining, null, dining, Shops, Parks, Museums, Dining in rows 0 to 6, the groups are
         * Dining (id 0), Shops (id 3) and Parks (id 4). Museums is refused by the cap, and Dining
         * takes rows 0 and 2 while row 6 is refused.
         */
        private void processCursor(Cursor cursor) {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String classification = cursor.getString(mColumnClassification);
                    if (classification == null) {
                        cursor.moveToNext();
                        continue;
                    }
                    // put may refuse a new group silently once the cap is reached; addChild then
                    // finds no match and adds nothing.
                    if (!mGroupNames.contains(classification)) {
                        mGroupNames.put(classification, cursor.getPosition());
                    }
                    mGroupNames.addChild(classification, cursor);

                    cursor.moveToNext();
                }
            }
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            Cursor c = (Cursor) getItem(position);
            return c == null ? 0 : c.getLong(mColumnId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the point of interest built during construction; the cursor is not read
            // here.
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                // Uses the fragment's inflater and passes the parent without attaching, so the row
                // gets correct layout params.
                mLayoutInflater = getLayoutInflater(null);
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_child, parent,
                    false);
                holder = new ChildViewHolder();
                holder.getViews((ViewGroup) convertView);
                // The holder is kept as the tag so recycled rows skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            SPGPointOfInterest pointOfInterest = (SPGPointOfInterest) getChild(groupPosition,
                childPosition);
            holder.mName.setText(pointOfInterest.getName());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroupNames.get(groupPosition).getChildCount();
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            // Group ids are cursor positions of each group's first row, returned unchanged.
            return groupId;
        }

        @Override
        public Object getGroup(int position) {
            return mGroupNames.get(position);
        }

        @Override
        public int getGroupCount() {
            return mGroupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mGroupNames.get(groupPosition).id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                mLayoutInflater = getLayoutInflater(null);
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_group, parent,
                    false);
                holder = new GroupViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            Group g = mGroupNames.get(groupPosition);
            // Each group is expanded as its header is bound, so groups appear open without a loop
            // after setAdapter; the cast requires the parent to be an ExpandableListView.
            holder.mName.setText(g.name);
            ((ExpandableListView) parent).expandGroup(groupPosition);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }



        private class GroupViewHolder {
            public TextView mName;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }

        private class ChildViewHolder {
            public TextView mName;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }

        /**
         * Keeps groups in order of first appearance and matches names ignoring case.
         */
        private class GroupList {
            private static final int MAX_GROUP_SIZE = 3;
            private ArrayList<Group> mGroupList;

            public GroupList() {
                mGroupList = new ArrayList<Group>();
            }

            public void addChild(String classification, Cursor childCursor) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(classification)) {
                        g.addChild(childCursor);
                        break;
                    }
                }
            }

            public void put(String classification, long pos) {
                // Refuses new groups once three exist.
                if (mGroupList.size() < MAX_GROUP_SIZE) {
                    Group g = new Group(classification, pos);
                    mGroupList.add(g);
                }
            }

            public boolean contains(String classification) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(classification)) {
                        return true;
                    }
                }
                return false;
            }

            public Group get(int pos) {
                return mGroupList.get(pos);
            }

            public int size() {
                return mGroupList.size();
            }
        }

        private class Group {
            /**
             * Caps how many points of interest each group keeps.
             */
            private static final int MAX_CHILD_COUNT = 2;
            public String name;
            public long id;
            public ArrayList<SPGPointOfInterest> children;

            public Group(String name, long id) {
                this.name = name;
                this.id = id;
                children = new ArrayList<SPGPointOfInterest>();
            }

            public void addChild(Cursor childCursor) {
                // Rows beyond the cap are dropped without building an object; otherwise the point
                // is built from the cursor's current row, so the caller must not move the cursor
                // first.
                if (children.size() < MAX_CHILD_COUNT) {
                    SPGPointOfInterest child = new SPGPointOfInterest(childCursor);
                    children.add(child);
                }
            }

            public int getChildCount() {
                return children.size();
            }
        }
    }
}
