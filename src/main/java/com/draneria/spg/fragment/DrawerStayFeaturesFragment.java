/*
 * Shows a hotel's features in a drawer panel, as either a flat list or a grouped list, depending
 * on what the load returns. onCreateView inflates the themed layout, keeps the progress bar, empty
 * layout and both lists, and sets the heading from the theme. onActivityCreated starts a load for
 * the property code with loadProperty. onLoaded routes each non-empty cursor by the type of its
 * first row: FeatureAdapter fills the flat list, and AmenityAdapter groups rows by classification
 * in the expandable list. The first empty cursor triggers one more load with a different argument,
 * and a later empty cursor shows the empty layout. The button opens HotelDetailActivity for the
 * same property code.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGFeature;
import com.draneria.spg.tools.UrlTools;

import java.util.ArrayList;

public class DrawerStayFeaturesFragment extends PropertyLoadFragment {
    private Button mButton;
    private ProgressBar mProgressBar;
    private RelativeLayout mEmptyLayout;
    private ListView mList;
    private ExpandableListView mAmenityList;
    private String mPropertyCode;
    /**
     * Guards the fallback load so it is requested at most once per fragment instance; once true,
     * any further empty cursor shows the empty layout instead of requesting again.
     */
    private boolean mLoadedHotelFeaturesAlready = false;

    /**
     * The code and theme travel in the fragment arguments; onCreateView reads "theme_id" and
     * onActivityCreated reads "property_code", so those keys must match what getArgumentBundle
     * writes.
     */
    public static Fragment newInstance(String propertyCode, int themeId) {
        DrawerStayFeaturesFragment f = new DrawerStayFeaturesFragment();
        f.setArguments(getArgumentBundle(propertyCode, themeId));
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        LayoutInflater themedInflater = getThemedInflater(inflater);
        // Inflating with the themed inflater lets attributes in the layout resolve against the
        // theme given in the arguments.
        View fragmentView = themedInflater.inflate(R.layout.drawer_features, null);

        mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
        mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
        mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);

        // List for featured features view.
        mList = (ListView) fragmentView.findViewById(R.id.list);

        // List for amenity view.
        mAmenityList = (ExpandableListView) fragmentView.findViewById(R.id.expandable_list);
        // A transparent drawable for both the group indicator and the divider removes the expand
        // arrow and the lines between rows.
        mAmenityList.setGroupIndicator(getResources().getDrawable(android.R.color.transparent));
        mAmenityList.setDivider(getResources().getDrawable(android.R.color.transparent));

        // Set the drawer heading from the theme, if one is given.
        int themeId = getArguments().getInt("theme_id");
        // A theme id of zero or less skips the lookup and leaves whatever heading the layout
        // defines.
        if (themeId > 0) {
            // We have a theme to deal with.
            TypedArray a = themedInflater.getContext().getTheme()
                .obtainStyledAttributes(themeId,
                    new int[] { R.attr.features });
            // Index 0 is the only attribute requested, features; the result is null when the theme
            // does not define it, and TextUtils.isEmpty catches that.
            String text = a.getString(0);
            // The string has already been read out, so the array can be returned to its pool
            // before the heading is set.
            a.recycle();
            if (!TextUtils.isEmpty(text)) {
                // A multi-line theme string is flattened to fit one heading line, so
                // "Hotel\nFeatures" becomes "Hotel Features".
                text = text.replace('\n', ' ');
                ((TextView) fragmentView.findViewById(R.id.drawer_heading)).setText(text);
            }
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments no load starts and mPropertyCode stays null, which the button then
        // passes on as the hotel code.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPropertyCode = bundle.getString("property_code");
            loadProperty(mPropertyCode, 103);
        }
        // The listener is attached here because onCreateView, which assigns mButton, has already
        // run by this point in the fragment lifecycle.
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    /**
     * Opens the detail screen for the same property; drawer_index and type tell that activity
     * which section to show, and subclasses may override this.
     */
    protected void onButtonClick() {
        Intent i = new Intent(getActivity(), HotelDetailActivity.class);
        i.putExtra("hotel_code", mPropertyCode);
        i.putExtra("drawer_index", 2);
        i.putExtra("type", R.id.btnHotelFeatures);
        getActivity().startActivity(i);
    }

    @Override
    public void onLoaded(Cursor cursor) {
        // A null cursor is ignored, so the progress bar stays visible.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The first row decides the display for the whole cursor.
                if (this.isCursorFeaturedFeatures(cursor)) {
                    updateFeatureDisplay(cursor);
                } else {
                    updateAmenityDisplay(cursor);
                }
            } else {
                // The first empty result asks for the alternative load (110) instead of showing
                // the empty message; a second empty result ends in the empty layout.
                if (!mLoadedHotelFeaturesAlready) {
                    // Show generic hotel features if none are found.
                    loadProperty(mPropertyCode, 110);
                    mLoadedHotelFeaturesAlready = true;
                } else {
                    // Show empty result message
                    setNoRow(true);
                }
            }
        }
    }

    private boolean isCursorFeaturedFeatures(Cursor cursor) {
        // Moves the cursor to row 0 so the type can be read; both adapters reposition the cursor
        // themselves, so where it is left here does not matter.
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndex("type")) == 3;
    }

    /**
     * Hides the spinner, then hands the cursor to FeatureAdapter, which keeps reading it while the
     * list is shown.
     */
    private void updateFeatureDisplay(Cursor cursor) {
        mProgressBar.setVisibility(View.GONE);
        FeatureAdapter adapter = new FeatureAdapter(getActivity(), cursor);
        mList.setAdapter(adapter);
        mList.setVisibility(View.VISIBLE);
    }

    /**
     * After the adapter is set, every group is expanded so each classification shows its items
     * open; the loop takes its bound from the adapter just installed.
     */
    public void updateAmenityDisplay(Cursor cursor) {
        mProgressBar.setVisibility(View.GONE);
        mAmenityList.setAdapter((ExpandableListAdapter) new AmenityAdapter(getActivity(), cursor));
        mAmenityList.setVisibility(View.VISIBLE);
        for (int i = 0; i < mAmenityList.getExpandableListAdapter().getGroupCount(); i++)
            mAmenityList.expandGroup(i);
    }

    /**
     * With true, the empty layout shows and the spinner hides; with false, both are hidden.
     */
    private void setNoRow(boolean noRow) {
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }



    /**
     * Reads the whole cursor once in the constructor into at most MAX_GROUPS groups of at most
     * MAX_CHILDREN features each, and serves the expandable list from that model. The plain list
     * methods report no items, so the cursor is not read again after construction.
     */
    private class AmenityAdapter extends BaseAdapter implements ExpandableListAdapter {
        LayoutInflater mLayoutInflater;
        private int mColumnId;
        private int mColumnClassification;
        private GroupList mGroupNames;
        private static final int MAX_GROUPS = 3;
        private static final int MAX_CHILDREN = 2;

        public AmenityAdapter(Context context, Cursor cursor) {
            if (cursor != null) {
                // Column indexes are looked up once; mColumnId is read only by getItemId.
                mColumnId = cursor.getColumnIndex("poiId");
                mColumnClassification = cursor.getColumnIndex("classification");
                mGroupNames = new GroupList();
                processCursor(cursor);
            }
        }

        /**
         * Rows with an empty classification are skipped. For classifications A, B, a, C, D, A in
         * rows 0 to 5, groups A (id 0), B (id 1) and C (id 3) are made, "a" joins A because
         * matching ignores case, D is dropped because three groups exist, and the second A in row
         * 5 is dropped because A already holds two children.
         */
        private void processCursor(Cursor cursor) {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String classification = cursor.getString(mColumnClassification);
                    if (!TextUtils.isEmpty(classification)) {

                        if (!mGroupNames.contains(classification)
                            && mGroupNames.size() < MAX_GROUPS) {
                            mGroupNames.put(classification, cursor.getPosition());
                        }
                        // This is called for every row, even when no group was made; addChild then
                        // finds no match and adds nothing.
                        mGroupNames.addChild(classification, cursor);
                    }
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
            // Returns the SPGFeature built during construction; no cursor access happens here.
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
                // Uses the fragment's inflater; inflating with the parent and false gives the row
                // correct layout params without attaching it.
                mLayoutInflater = getLayoutInflater(null);
                convertView = mLayoutInflater.inflate(R.layout.list_item_drawer_amenity, parent,
                    false);
                holder = new ChildViewHolder();
                holder.getViews((ViewGroup) convertView);
                // The holder is stored as the tag so that recycled rows skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            SPGFeature feature = (SPGFeature) getChild(groupPosition, childPosition);
            holder.mName.setText(feature.getTitle());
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
            // Group ids are cursor positions of each group's first row, so they are returned
            // unchanged.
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
                convertView = mLayoutInflater.inflate(R.layout.list_item_drawer_amenity_group,
                    parent, false);
                holder = new GroupViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            Group g = mGroupNames.get(groupPosition);
            holder.mName.setText(g.name);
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
         * Keeps the groups in order of first appearance in the cursor, and every lookup is a
         * case-insensitive linear scan over the few groups allowed.
         */
        private class GroupList {
            private ArrayList<Group> mGroupList;

            public GroupList() {
                mGroupList = new ArrayList<Group>();
            }

            public void addChild(String classification, Cursor childCursor) {
                for (Group g : mGroupList) {
                    // Only the first matching group is considered, and it takes a child only while
                    // it is under MAX_CHILDREN.
                    if (g.name.equalsIgnoreCase(classification)
                        && g.getChildCount() < MAX_CHILDREN) {
                        g.addChild(childCursor);
                        break;
                    }
                }
            }

            /**
             * This does no checks; processCursor enforces uniqueness and the MAX_GROUPS cap before
             * calling it.
             */
            public void put(String classification, long pos) {
                Group g = new Group(classification, pos);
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

            public Group get(int pos) {
                return mGroupList.get(pos);
            }

            public int size() {
                return mGroupList.size();
            }
        }

        /**
         * The name keeps the spelling of the first row seen for that classification, and the id is
         * that row's cursor position.
         */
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
                // Builds the feature from the cursor's current row, so the caller must call this
                // while the cursor still points at the row being added.
                SPGFeature child = new SPGFeature(childCursor);
                children.add(child);
            }

            public int getChildCount() {
                return children.size();
            }
        }

    }

    /**
     * Keeps the cursor and reads it lazily. Each getItem moves the cursor and builds a new
     * SPGFeature, so the cursor must stay open while the list is shown.
     */
    private class FeatureAdapter extends BaseAdapter implements ListAdapter {
        LayoutInflater mLayoutInflater;
        private Cursor mCursor;

        public FeatureAdapter(Context context, Cursor cursor) {
            mCursor = cursor;
        }

        @Override
        public int getCount() {
            return mCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            mCursor.moveToPosition(position);
            SPGFeature feature = new SPGFeature(mCursor);
            return feature;
        }

        @Override
        public long getItemId(int position) {
            SPGFeature feature = (SPGFeature) getItem(position);
            // The feature id must be numeric text, or Long.parseLong throws NumberFormatException.
            return Long.parseLong(feature.getId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                mLayoutInflater = getLayoutInflater(null);
                convertView = mLayoutInflater.inflate(R.layout.drawer_features_item, parent, false);
                holder = new ViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each bind builds a fresh feature from the cursor row at this position.
            SPGFeature feature = (SPGFeature) getItem(position);
            holder.mName.setText(feature.getTitle());
            holder.mShortDesc.setText(feature.getShortDesc());

            String imageUrl = feature.getThumbnail();
            // A relative thumbnail path is appended to the base URL from UrlTools and requested
            // through the host activity's image manager, which requires the host to be a
            // BaseActivity.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView imageView = holder.mImage;
                imageView.setVisibility(View.VISIBLE);

                ((BaseActivity) getActivity()).getImageManager().getImage(
                    UrlTools.getImageUrlBase(getActivity()) + imageUrl,
                    new SimpleImageViewIR(imageView));
            } else {
                // Clears the bitmap so a recycled row does not keep a previous feature's
                // thumbnail, then hides the image.
                holder.mImage.setImageBitmap(null);
                holder.mImage.setVisibility(View.GONE);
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

}
