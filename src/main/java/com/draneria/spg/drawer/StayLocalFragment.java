/*
 * Shows up to three point-of-interest categories for one property in a list whose groups stay
 * expanded. It also shows a button that opens the property's detail screen on its local-area
 * section. onCreateView inflates the themed layout and keeps its views, and onActivityCreated
 * starts the inherited property load with the "property_code" argument. The cursor comes back
 * through onLoadFinished: a cursor with rows is grouped by the inner PoiAdapter, which reads every
 * row in its constructor, while a cursor with no rows switches to the empty-result layout. Both
 * outcomes hide the progress bar through setNoRow.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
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

import com.draneria.shared.model.SPGPointOfInterest;
import com.draneria.spg.R;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.util.ThemeTools;

import java.util.ArrayList;

public class StayLocalFragment extends PropertyLoadFragment {
    /**
     * These views are found in onCreateView and used only after it, so onActivityCreated and the
     * loader callbacks expect them to be set.
     */
    private Button mButton;
    private ProgressBar mProgressBar;
    private RelativeLayout mEmptyLayout;
    private ExpandableListView mPoiList;

    /**
     * Set from the arguments in onActivityCreated and passed unchanged to the detail screen; it
     * stays null when the fragment has no arguments.
     */
    private String mPropertyCode;

    /**
     * onCreateView and onActivityCreated read this bundle back by the keys "theme_id" and
     * "property_code", so the keys written by getArgumentBundle must match them.
     */
    public static Fragment newInstance(String propertyCode, int themeId) {
        StayLocalFragment f = new StayLocalFragment();
        Bundle args = getArgumentBundle(propertyCode, themeId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Use the appropriate theme layout.
        inflater = getThemedInflater(inflater);

        // Inflated without a parent, so the returned view gets no layout params from the
        // container.
        View v = inflater.inflate(R.layout.local, null);

        // Setup button.
        mButton = (Button)v.findViewById(R.id.drawer_button);

        // Setup progress bar.
        mProgressBar = (ProgressBar)v.findViewById(R.id.loading);

        // Setup empty result layout.
        mEmptyLayout = (RelativeLayout)v.findViewById(R.id.layout_empty_result);

        // Setup POI list.
        mPoiList = (ExpandableListView)v.findViewById(R.id.expandable_list);

        // Dereferences the arguments without a null check, relying on them being set as
        // newInstance does.
        int themeId = getArguments().getInt("theme_id");
        String text = ThemeTools.getThemedString(inflater.getContext(), themeId, R.attr.local);
        // The themed heading may span lines, so newlines become spaces to fit one line; for
        // example "Stay\nLocal" becomes "Stay Local". An empty or missing string leaves the
        // layout's own heading.
        if (!TextUtils.isEmpty(text)) {
            text = text.replace('\n', ' ');
            TextView tv = (TextView) v.findViewById(R.id.drawer_heading);
            tv.setText(text);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Load arguments.
        Bundle args = getArguments();
        if (null != args) {
            mPropertyCode = args.getString("property_code");

            // Starts the inherited load for this property, and its cursor arrives in
            // onLoadFinished; without arguments no load starts and nothing changes the progress
            // bar.
            loadProperty(mPropertyCode, 108);
        }

        // Assign button click handler.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        // Track usage.
        logFlurryEvent("Local Area");
    }

    protected void onButtonClick() {
        // getActivity() returns null once the fragment is detached, and then the click does
        // nothing.
        Context c = getActivity();
        if (null != c) {
            Intent i = HotelDetailActivity.newIntent(c, mPropertyCode, R.id.btnLocalArea);
            startActivity(i);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor changes nothing on screen, while a cursor with zero rows shows the empty
        // layout and hides the list.
        if (null != data) {
            // Has Local Area data?
            if (data.getCount() > 0) {
                updatePoiDisplay(data);
            } else {
                setNoRow(true);
            }
        }
    }

    /**
     * Builds a new adapter from the whole cursor on each call, replacing any earlier one. The
     * constructor reads every row, which leaves the cursor positioned after the last row.
     */
    public void updatePoiDisplay(Cursor c) {
        //process cursor
        setNoRow(false);
        PoiAdapter adapter = new PoiAdapter(getActivity(),c);
        // PoiAdapter is both a ListAdapter and an ExpandableListAdapter, so the cast is what
        // selects ExpandableListView's setAdapter(ExpandableListAdapter) overload.
        mPoiList.setAdapter((ExpandableListAdapter) adapter);
        mPoiList.setVisibility(View.VISIBLE);
    }

    /**
     * true shows the empty layout and hides the list; false hides the empty layout and leaves it
     * to the caller to show the list. The progress bar is hidden in both cases, since either one
     * means loading has ended.
     */
    private void setNoRow(boolean b) {
        int vis = View.GONE;
        if (b) {
            vis = View.VISIBLE;
        }

        mEmptyLayout.setVisibility(vis);
        if (b) {
            mPoiList.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /*
     * VIEW HOLDERS AND ADAPTERS
     */

    private class PoiAdapter extends
            BaseAdapter implements ExpandableListAdapter {
        /**
         * Column indexes are looked up once; getColumnIndex returns -1 for a column the cursor
         * lacks. The list is driven by the group and child methods, and the flat BaseAdapter
         * members return empty values.
         */
        private int mColumnId;
        private int mColumnClassification;
        private GroupList mGroupNames;
        LayoutInflater mLayoutInflater;

        public PoiAdapter(Context c, Cursor cursor) {
            // onLoadFinished passes only non-null cursors that have at least one row.
            if ( null != cursor) {
                //Setup adapter
                mColumnId = cursor.getColumnIndex("poiId");
                mColumnClassification = cursor.getColumnIndex("poiClassification");
                mGroupNames = new GroupList();
                processCursor(cursor);
            }
        }

        private void processCursor(Cursor cursor) {
            if (null != cursor) {
                // Walks every row from the first. A row with a null classification is skipped. The
                // first row of each new category (compared ignoring case) opens a group whose id
                // is that row's position, and each row is then offered to its group. Example with
                // classifications Dining, dining, Shopping, Dining, Museums, Parks: the groups are
                // Dining (id 0, rows 0 and 1, with row 3 dropped by the two-child cap), Shopping
                // (id 2) and Museums (id 4). Parks is lost to the three-group cap.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String category = cursor.getString(mColumnClassification);
                    if (category == null) {
                        cursor.moveToNext();
                        continue;
                    }
                    if (!mGroupNames.contains(category)) {
                        mGroupNames.put(category,cursor.getPosition());

                    }
                    mGroupNames.addChild(category, cursor);
                    cursor.moveToNext();
                }
            }
        }

        @Override
        public int getCount() {
            // The flat-list members return empty values.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // getItem always returns null, so this always yields 0.
            Cursor c = (Cursor) getItem(position);
            return (null == c) ? 0 : c.getLong(mColumnId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the SPGPointOfInterest built for that row; the list asks only for positions
            // below getChildrenCount.
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;

            // A recycled row reuses the holder stored in its tag; only a new row is inflated and
            // searched for txtName.
            if ( null == convertView ) {
                mLayoutInflater = getActivity().getLayoutInflater();
                // Inflated against the parent with attachToRoot false, so the row gets the list's
                // layout params without being added to it here.
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_child, parent, false);
                holder = new ChildViewHolder();
                holder.getViews((ViewGroup)convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder)convertView.getTag();
            }
            SPGPointOfInterest poi = (SPGPointOfInterest) getChild(groupPosition, childPosition);
            holder.mName.setText(poi.getName());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroupNames.get(groupPosition).getChildCount();
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            // Every child reports a combined id of 0, while a group passes its own id through.
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return groupId;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mGroupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The id is the cursor position of the category's first row, so no two groups share an
            // id.
            return mGroupNames.get(groupPosition).id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if(null == convertView){
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_group, parent, false);
                holder = new GroupViewHolder();
                holder.getViews((ViewGroup)convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder)convertView.getTag();
            }
            Group g = mGroupNames.get(groupPosition);
            holder.mName.setText(g.name);
            ExpandableListView elv = (ExpandableListView) parent;
            // Each group is expanded again every time its header is bound, so a group the user
            // collapses reopens when its header is redrawn.
            elv.expandGroup(groupPosition);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // No child is selectable, so tapping a point of interest does nothing.
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        private class Group {
            /**
             * Each category keeps at most two points of interest, and any later rows of that
             * category are dropped.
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

            /**
             * Builds the point of interest from the cursor's current row, so the caller must have
             * the cursor positioned on that row.
             */
            public void addChild(Cursor childCursor) {
                if ( children.size() < MAX_CHILD_COUNT ) {
                    children.add(new SPGPointOfInterest(childCursor));
                }
            }

            public int getChildCount() {
                return children.size();
            }
        }

        private class GroupList {
            /**
             * At most three categories are kept, in the order they first appear in the cursor.
             */
            private static final int MAX_GROUP_SIZE = 3;
            private ArrayList<Group> mGroupList;

            public GroupList() {
                mGroupList = new ArrayList<Group>();
            }

            public void addChild(String category, Cursor childCursor) {
                for (Group g : mGroupList) {
                    // Names match ignoring case, and only the first match gets the row; a category
                    // without a group is dropped silently.
                    if (g.name.equalsIgnoreCase(category)) {
                        g.addChild(childCursor);
                        break;
                    }
                }
            }

            public void put(String key, long value) {
                // Once three groups exist, put does nothing, so later categories get no group and
                // addChild then finds no match for their rows.
                if (mGroupList.size() < MAX_GROUP_SIZE) {
                    Group g = new Group(key, value);
                    mGroupList.add(g);
                }
            }

            public boolean contains(String key) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(key)) {
                        return true;
                    }
                }
                return false;
            }

            public Group get(int position) {
                return mGroupList.get(position);
            }

            public int size() {
                return mGroupList.size();
            }
        }

        private class ChildViewHolder {
            public TextView mName;

            public void getViews(ViewGroup v) {
                if(null != v){
                    // Both holders look up the same txtName id, which both the child layout and
                    // the group layout carry.
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }

        private class GroupViewHolder {
            public TextView mName;

            public void getViews(ViewGroup v) {
                if(null != v){
                    mName = (TextView) v.findViewById(R.id.txtName);
                }
            }
        }
    }
}
