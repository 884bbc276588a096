/*
 * Shows a property's features in a drawer, either as a flat list with thumbnails or as expandable
 * groups of amenities. onActivityCreated starts a load under one loader id, and onLoadFinished
 * checks the first row's type to pick the display. If a load returns no rows, it loads once more
 * under a second id; if that is also empty, the empty layout is shown. FeatureAdapter reads rows
 * from the cursor whenever a row is drawn, while AmenityAdapter copies a capped set of rows into
 * groups when it is built. The heading can be replaced with text from the theme passed in the
 * arguments, and the footer button opens the hotel detail screen.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.Loader;
import android.content.res.TypedArray;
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.shared.model.SPGFeature;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.property.PropertyLoadFragment;

import java.util.ArrayList;

public class StayFeaturesFragment extends PropertyLoadFragment {
    private String mPropertyCode;

    private ProgressBar mProgressBar;
    private RelativeLayout mEmptyLayout;
    private ListView mList;
    private Button mButton;
    /**
     * Guards the single retry in onLoadFinished. It is set once the second load is requested, so
     * an empty second result shows the empty layout instead of loading again.
     */
    private boolean mLoadedHotelFeaturesAlready = false;
    /**
     * Holds amenity results, while mList holds featured results; each is made visible only when
     * its kind of data arrives.
     */
    private ExpandableListView mAmenityList;

    public static Fragment newInstance(String propertyCode, int themeId) {
        StayFeaturesFragment f = new StayFeaturesFragment();
        Bundle args = getArgumentBundle(propertyCode, themeId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInflater = getThemedInflater(inflater);
        View drawerView = themedInflater.inflate(R.layout.features, null);
        mButton = (Button) drawerView.findViewById(R.id.drawer_button);
        mProgressBar = (ProgressBar) drawerView.findViewById(R.id.loading);
        mEmptyLayout = (RelativeLayout) drawerView.findViewById(R.id.layout_empty_result);
        mList = (ListView) drawerView.findViewById(R.id.list);
        mAmenityList = (ExpandableListView) drawerView.findViewById(R.id.expandable_list);
        // Transparent drawables remove the expand indicator and the divider lines.
        mAmenityList.setGroupIndicator(getResources().getDrawable(android.R.color.transparent));
        mAmenityList.setDivider(getResources().getDrawable(android.R.color.transparent));
        Bundle args = getArguments();
        // Expects arguments set through newInstance; a theme id of 0 or less keeps the layout's
        // own heading.
        int themeId = args.getInt("theme_id");
        if (themeId > 0) {
            // Reads the features text attribute from the given style; the TypedArray is recycled
            // right after the string is read.
            TypedArray a =
                themedInflater.getContext().getTheme()
                    .obtainStyledAttributes(themeId, new int[] { R.attr.features });
            String text = a.getString(0);
            a.recycle();
            if (!TextUtils.isEmpty(text)) {
                // Newlines in the themed text become spaces, so "Hotel\nFeatures" becomes "Hotel
                // Features".
                text = text.replace('\n', ' ');
                TextView tv = (TextView) drawerView.findViewById(R.id.drawer_heading);
                tv.setText(text);
            }
        }

        return drawerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPropertyCode = args.getString("property_code");
            // Loader id 103 is the first query; onLoadFinished may follow it with 110.
            loadProperty(mPropertyCode, 103);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
        logFlurryEvent("Features");
    }

    protected void onButtonClick() {
        Context c = getActivity();
        if (c != null) {
            startActivity(HotelDetailActivity.newIntent(c, mPropertyCode,
                R.id.btnHotelFeatures));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, and no view changes.
        if (cursor != null) {
            // Only the first row decides the display: type 3 there gives the flat featured list,
            // and any other value gives the grouped amenity view.
            if (cursor.getCount() > 0) {
                // Is this the featured or amenity list?
                if (isCursorFeaturedFeatures(cursor)) {
                    // display a list
                    updateFeatureDisplay(cursor);
                } else {
                    updateAmenityDisplay(cursor);
                }
            } else {
                // retry once with the amenities loader if nothing there
                if (!mLoadedHotelFeaturesAlready) {
                    // Example: 103 returns 0 rows, so 110 is requested and the flag is set; if 110
                    // also returns 0 rows, the empty layout shows. The flag is never reset, so any
                    // later empty load goes straight to the empty layout.
                    loadProperty(mPropertyCode, 110);
                    mLoadedHotelFeaturesAlready = true;
                } else {
                    // set no rows here
                    setNoRow(true);
                }
            }
        }
    }

    private boolean isCursorFeaturedFeatures(Cursor cursor) {
        // Moves the cursor to its first row as a side effect; getColumnIndex returns -1 when the
        // column is absent.
        cursor.moveToFirst();
        // this queries type column.
        return cursor.getInt(cursor
            .getColumnIndex(DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE.toString())) == 3;
    }

    // Display list of featured features
    private void updateFeatureDisplay(Cursor cursor) {
        mProgressBar.setVisibility(View.GONE);
        // The adapter keeps the loader's cursor and reads from it each time a row is drawn.
        FeatureAdapter adapter = new FeatureAdapter(getActivity(), cursor);
        mList.setAdapter(adapter);
        mList.setVisibility(View.VISIBLE);
    }

    // Display list of amenities
    public void updateAmenityDisplay(Cursor c) {
        mProgressBar.setVisibility(View.GONE);
        // The cast selects the ExpandableListAdapter overload of setAdapter. Without it the call
        // would be ambiguous, because the adapter is also a ListAdapter through BaseAdapter.
        mAmenityList.setAdapter((ExpandableListAdapter) new AmenityAdapter(getActivity(), c));

        mAmenityList.setVisibility(View.VISIBLE);
        // now expand all the lists
        for (int i = 0; i < mAmenityList.getExpandableListAdapter().getGroupCount(); i++) {
            // Expands every group right after the adapter is set, so all amenities show without a
            // tap; there are at most three groups.
            mAmenityList.expandGroup(i);
        }
    }


    private void setNoRow(boolean state) {
        mEmptyLayout.setVisibility(state ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Wraps the cursor directly: getCount and getItem read it live, so the cursor has to stay open
     * while the list is shown.
     */
    private class FeatureAdapter extends BaseAdapter implements ListAdapter {
        LayoutInflater mLayoutInflater;
        private Cursor mCursor;

        public FeatureAdapter(Context c, Cursor cursor) {
            mCursor = cursor;
        }

        @Override
        public int getCount() {
            return mCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Moves the shared cursor and builds a new SPGFeature from that row on each call;
            // getItemId and getView both go through here.
            mCursor.moveToPosition(position);
            SPGFeature feature = new SPGFeature(mCursor);

            return feature;
        }

        @Override
        public long getItemId(int position) {
            SPGFeature feature = (SPGFeature) getItem(position);
            // The feature id string is parsed as a long; an id that is not a decimal number makes
            // parseLong throw NumberFormatException.
            return Long.parseLong(feature.getId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // If the view should be created, instantiate the layout
            if (convertView == null) {
                // Every row uses one layout, so any recycled view fits any position.
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView =
                    mLayoutInflater.inflate(R.layout.features_item, parent, false);

                // Stash the views we will be updating so they don't need to be continuously looked
                // up
                viewHolder = new ViewHolder();
                viewHolder.getViews((ViewGroup) convertView);

                // We're done updating, set the viewholder as the tag for convertview
                convertView.setTag(viewHolder);
            } else {
                // This view has been created before, use the view holder populated the views for
                // use
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SPGFeature feature = (SPGFeature) getItem(position);

            viewHolder.mName.setText(feature.getTitle());
            viewHolder.mShortDesc.setText(feature.getShortDesc());

            String imageUrl = feature.getThumbnail();
            // isAdded is checked before getActivity is used for the image base URL and the image
            // request.
            if (!TextUtils.isEmpty(imageUrl) && isAdded()) {
                // The thumbnail path is appended to the base URL as is, with no separator added.
                String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + imageUrl;
                // a recycled row may have had its image hidden
                viewHolder.mImage.setVisibility(View.VISIBLE);
                PresenterTools.setImage(viewHolder.mImage, getActivity(), remoteUrl,
                    R.drawable.loading_photo);
            } else {
                // Clears a recycled image and hides the view, so a row without a thumbnail takes
                // no space.
                viewHolder.mImage.setImageBitmap(null);
                viewHolder.mImage.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView mName;
            public TextView mShortDesc;
            public ImageView mImage;

            public void getViews(ViewGroup v) {
                if (v != null) {
                    mName = (TextView) v.findViewById(R.id.txtTitle);
                    mShortDesc = (TextView) v.findViewById(R.id.txtShortDesc);
                    mImage = (ImageView) v.findViewById(R.id.imgFeatureThumb);
                }
            }
        }

    }

    /**
     * Builds its groups once in the constructor and does not keep the cursor itself; the groups
     * hold SPGFeature objects built from the rows.
     */
    private class AmenityAdapter extends BaseAdapter implements ExpandableListAdapter {

        private GroupList mGroupNames;
        LayoutInflater mLayoutInflater;
        private int mColumnId;
        private int mColumnClassification;

        /**
         * At most three classification groups with up to two features each are kept; rows beyond
         * these caps are left out.
         */
        private static final int MAX_GROUPS = 3;
        private static final int MAX_CHILDREN = 2;

        public AmenityAdapter(Context c, Cursor cursor) {
            if (cursor != null) {
                // Column index for poiId, read only by getItemId.
                mColumnId = cursor.getColumnIndex("poiId");
                // get classification column - the group by name
                mColumnClassification = cursor.getColumnIndex(
                    DraneriaDBHelper.PropertyDB.Feature.Columns.CLASSIFICATION.toString());
                mGroupNames = new GroupList();
                processCursor(cursor);
            }
        }

        private void processCursor(Cursor cursor) {
            if (cursor != null) {
                cursor.moveToFirst();
                // Walks every row from the first; rows with an empty classification are skipped.
                while (!cursor.isAfterLast()) {
                    String classification = cursor.getString(mColumnClassification);
                    if (!TextUtils.isEmpty(classification)) {
                        // Classifications are matched ignoring case, so "Dining" and "dining"
                        // share one group, which is named after the first spelling seen.
                        if (!mGroupNames.contains(classification)) {
                            // only allow 3 max
                            if (mGroupNames.size() < MAX_GROUPS) {
                                // The group id is the cursor position of that classification's
                                // first row. Example: rows A, B, A, C, D, A give groups A(0), B(1)
                                // and C(3). A keeps rows 0 and 2, row 5 is left out by the
                                // two-child cap, and D is left out by the three-group cap.
                                mGroupNames.put(classification, cursor.getPosition());
                            }
                        }
                        // Runs for every non-empty classification; for a classification over the
                        // group cap, addChild finds no group and adds nothing.
                        mGroupNames.addChild(classification, cursor);
                    }
                    cursor.moveToNext();
                }
            }
        }

        @Override
        public int getCount() {
            // Returns 0 because ExpandableListView takes its counts from getGroupCount and
            // getChildrenCount.
            return 0; // not used - getGroupCount is used instead
        }

        @Override
        public Object getItem(int position) {
            return null; // not used - getChild or getGroup is used instead
        }

        @Override
        public long getItemId(int position) {
            // getItem always returns null here, so this always yields 0.
            Cursor c = (Cursor) AmenityAdapter.this.getItem(position);
            return c == null ? 0 : c.getLong(mColumnId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null; // not used - getChildView or getGroupView is used instead
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Positions index straight into the lists; a position out of range throws
            // IndexOutOfBoundsException.
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder;
            // Every child row uses one layout, so any recycled view fits.
            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView =
                    mLayoutInflater.inflate(R.layout.list_item_drawer_amenity,
                        parent, false);

                viewHolder = new ChildViewHolder();
                viewHolder.getViews((ViewGroup) convertView);
                convertView.setTag(viewHolder);
            } else {
                // populated the views for use
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            SPGFeature feature = (SPGFeature) getChild(groupPosition, childPosition);
            viewHolder.mName.setText(feature.getTitle());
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
            // Returns the cursor position stored when the group was created.
            return mGroupNames.get(groupPosition).id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
            GroupViewHolder viewHolder;
            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView =
                    mLayoutInflater.inflate(R.layout.list_item_drawer_amenity_group,
                        parent, false);

                viewHolder = new GroupViewHolder();
                viewHolder.getViews((ViewGroup) convertView);
                convertView.setTag(viewHolder);
            } else {
                // This view has been created before, use the view holder populated the views for
                // use
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            Group g = mGroupNames.get(groupPosition);
            viewHolder.mName.setText(g.name);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected; the rows only show titles.
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        /**
         * Keeps groups in the order their classifications first appear; lookups by name scan the
         * list in order and ignore case.
         */
        private class GroupList {
            private ArrayList<Group> mGroupList;

            public GroupList() {
                mGroupList = new ArrayList<Group>();
            }

            public void addChild(String classification, Cursor childCursor) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(classification)) {
                        // Stops at the first matching group; children beyond the cap are not
                        // added.
                        if (g.getChildCount() < MAX_CHILDREN) {
                            g.addChild(childCursor);
                        }
                        break;
                    }
                }
            }

            /**
             * Adds without checking for duplicates, so processCursor calls contains first.
             */
            public void put(String classification, long position) {
                Group g = new Group(classification, position);
                mGroupList.add(g);
            }

            public boolean contains(String classification) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(classification)) {
                        return true;
                    }
                }
                return false;
            }

            public Group get(int index) {
                return mGroupList.get(index);
            }

            public int size() {
                return mGroupList.size();
            }
        }

        private class Group {
            public String name;
            public long id;
            public ArrayList<SPGFeature> children;

            public Group(String name, long id) {
                this.name = name;
                this.id = id;
                children = new ArrayList<SPGFeature>();
            }

            public void addChild(Cursor childCursor) {
                // Builds the feature from the cursor's current row, so it has to be called before
                // the cursor moves on.
                children.add(new SPGFeature(childCursor));
            }

            public int getChildCount() {
                return children.size();
            }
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
    }
}
