/*
 * Shows a hotel's standard amenities as an expandable list grouped by category, with a header
 * photo above the list and a disclaimer below it. When the activity is created, the fragment reads
 * the hotel code and starts two loads. An async content-provider query for the hotel's feature
 * rows returns through doResultDeliver, where the rows are grouped into a new AmenityAdapter. A
 * loader restart with id 117 returns its cursor through onLoadFinished, which drives the header
 * image. Both result handlers write to views bound in onCreateView, and mMediaList is shared
 * between the media handler and the header's click listener.
 */
package com.draneria.spg.property;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.shared.model.SPGFeature;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.view.MorePhotosImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AsyncQueryReceiver so the FragmentQueryHandler built in loadAmenities can hand its
 * cursor back through doResultDeliver.
 */
public class HotelStandardAmenitiesFragment extends PropertyLoadFragment implements AsyncQueryReceiver {

    /**
     * Passed as the token to startQuery and handed back to doResultDeliver; updateAmenityList
     * accepts it but its grouping does not depend on it.
     */
    public static final int TOKEN_PROPERTIES = 0;

    private ExpandableListView mAmenityList;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    private MorePhotosImageView mImageView;

    /**
     * The hotel-code key is used both in the fragment arguments and in the saved-state bundle, so
     * onActivityCreated can read either bundle with the same key.
     */
    private static final String ARG_HOTEL_CODE = "hotel_code";
    private static final String ARG_THEME_CODE = "theme_code";

    private String mHotelCode;
    /**
     * Created empty in onActivityCreated and filled only by processMediaCursor, which appends; the
     * same list is later passed whole to the photo detail screen.
     */
    private List<SPGMedia> mMediaList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout containing the amenity list
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_amenities, null);
        loadViews(inflater, fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retrieve arguments

        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        // After recreation the hotel code comes from saved state; otherwise it comes from the
        // arguments set in newInstance.
        mHotelCode = args.getString(ARG_HOTEL_CODE);
        mMediaList = new ArrayList<>();

        // The amenity query takes its code straight from the arguments, while the media load below
        // uses mHotelCode, which may have come from saved state.
        loadAmenities(getArguments().getString(ARG_HOTEL_CODE));
        // 117 is the loader id handed to restartLoader, which replaces any earlier loader with
        // that id so its results arrive fresh in onLoadFinished.
        loadMedia(mHotelCode, 117);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param hotelId Parameter 1.
     * @param theme   Parameter2
     * @return A new instance of fragment HotelStandardAmenitiesFragment.
     */
    public static HotelStandardAmenitiesFragment newInstance(String hotelId, String theme) {
        // The theme code lives only in the arguments; processMediaCursor reads it back to choose
        // the brand theme for the header placeholder.
        HotelStandardAmenitiesFragment fragment = new HotelStandardAmenitiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelId);
        args.putString(ARG_THEME_CODE, theme);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the hotel code is saved, and the theme code is still read from the arguments, which
        // the platform keeps when it recreates a fragment.
        outState.putString(ARG_HOTEL_CODE, mHotelCode);
        super.onSaveInstanceState(outState);
    }


    /**
     * Builds its category groups once, in the constructor, and keeps them in first-seen order,
     * which becomes the display order; each new query result gets a new adapter instead of an
     * update.
     */
    private class AmenityAdapter implements ExpandableListAdapter {

        private class ChildViewHolder {
            public TextView mName;

            public void getViews(ViewGroup view) {
                if (view != null) {
                    mName = (TextView) view.findViewById(R.id.txtName);
                }
            }
        }

        private class GroupViewHolder {
            public TextView mName;

            public void getViews(ViewGroup view) {
                if (view != null) {
                    mName = (TextView) view.findViewById(R.id.txtName);
                }
            }
        }

        LayoutInflater mLayoutInflater;
        private GroupList mGroupNames;

        public AmenityAdapter(Context context, ArrayList<SPGFeature> amenities) {
            if (amenities != null) {
                mGroupNames = new GroupList();
                processAmenities(amenities);
            }
        }

        /**
         * Features with an empty category are dropped, and category names match
         * case-insensitively. For example, categories [Pool, "", Dining, pool] give group "Pool"
         * with id 0 holding items 0 and 3, and group "Dining" with id 2 holding item 2.
         */
        private void processAmenities(ArrayList<SPGFeature> amenities) {
            for (int i = 0; i < amenities.size(); i++) {
                String category = amenities.get(i).getCategory();
                if (!TextUtils.isEmpty(category)) {
                    // The group must exist before addChild runs, because addChild silently does
                    // nothing when no group name matches.
                    if (!mGroupNames.contains(category)) {
                        mGroupNames.put(category, i);
                    }
                    mGroupNames.addChild(category, amenities.get(i));
                }
            }
        }

        /**
         * The id is the list index of the first feature seen in this category, so ids can skip
         * numbers, as in the example above.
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

            public void addChild(SPGFeature child) {
                children.add(child);
            }

            public int getChildCount() {
                return children.size();
            }
        }

        /**
         * Looks groups up by a linear, case-insensitive name scan over an insertion-ordered list;
         * the name stored is the spelling of the first feature in that category.
         */
        private class GroupList {
            private ArrayList<Group> mGroupList;

            public GroupList() {
                mGroupList = new ArrayList<Group>();
            }

            public void addChild(String classification, SPGFeature child) {
                for (Group g : mGroupList) {
                    if (g.name.equalsIgnoreCase(classification)) {
                        g.addChild(child);
                        break;
                    }
                }
            }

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

        /**
         * Observers are ignored because the data never changes after construction.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A row is inflated and its holder stored in the tag only when no recycled view is
            // given, so reused rows skip findViewById.
            if (convertView == null) {
                // getActivity is reached through the enclosing fragment, so the list can only bind
                // rows while the fragment is attached.
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_child, parent, false);
                ChildViewHolder holder = new ChildViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            }

            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();

            SPGFeature item = (SPGFeature) getChild(groupPosition, childPosition);
            holder.mName.setText(item.getTitle());

            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_group, parent, false);
                GroupViewHolder holder = new GroupViewHolder();
                holder.getViews((ViewGroup) convertView);
                convertView.setTag(holder);
            }


            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

            Group group = mGroupNames.get(groupPosition);
            holder.mName.setText(group.name);

            ExpandableListView parentView = (ExpandableListView) parent;
            // Expanding on every bind opens each group as soon as its header is drawn, and a group
            // the user collapses is expanded again the next time its header is bound.
            parentView.expandGroup(groupPosition);

            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isChildSelectable returning false, this keeps amenity rows from being
            // clickable.
            return false;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Returns the index of the category's first feature, as assigned in processAmenities.
            return mGroupNames.get(groupPosition).id;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroupNames.get(groupPosition).getChildCount();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        /**
         * Child ids are all zero and hasStableIds is false, so the list cannot tell child rows
         * apart by id.
         */
        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }


        @Override
        public boolean isEmpty() {
            // Always reports data, even with zero groups; the empty state is shown only through
            // setNoRow when the cursor itself is null.
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return groupId;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            return mGroupNames.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupNames.get(groupPosition);
        }

    }

    /**
     * The header and footer are added here, in onCreateView, before updateListAdapter sets any
     * adapter; older platform versions accept header views only before setAdapter.
     */
    private void loadViews(LayoutInflater inflater, View view) {
        View header = inflater.inflate(R.layout.include_ub_header_image, null);
        mImageView = (MorePhotosImageView) header.findViewById(R.id.imgAmenity);

        mAmenityList = (ExpandableListView) view.findViewById(R.id.list_amenities);
        mAmenityList.addHeaderView(header);

        // Add disclaimer to the footer of this frame
        View disclaimerView = inflater.inflate(R.layout.include_disclaimer_footer,
            mAmenityList, false);
        TextView disclaimerText = (TextView) disclaimerView.findViewById(R.id.txt_disclaimer);
        disclaimerText.setText(R.string.rooms_disclaimer);
        mAmenityList.addFooterView(disclaimerView);

        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
    }

    private void updateListAdapter(ArrayList<SPGFeature> amenities) {
        // Replacing the adapter discards all previous groups and their expanded state.
        mAmenityList.setAdapter(new AmenityAdapter(getActivity(), amenities));
    }

    public void loadAmenities(String code) {
        // Matches rows for this hotel code through the bound "?" argument, and only rows whose
        // type column equals 1.
        String selection = DraneriaDBHelper.PropertyDB.Feature.Columns.FK_HOTEL_CODE + " = ? " +
            "AND " + DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE + " = 1";
        String[] selectionArgs = new String[]{code};
        Uri uri = DraneriaDBHelper.PropertyDB.Feature.sContentUri;

        // If the fragment is detached, no query runs and the list keeps its inflated state with no
        // adapter.
        if (isAdded()) {
            AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this,
                getActivity().getContentResolver());
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, uri,
                DraneriaDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION,
                selection, selectionArgs, null);
        }
    }

    /**
     * The code travels in the loader args under "property_code", and this fragment is passed as
     * the callbacks that receive onLoadFinished.
     */
    protected void loadMedia(String propertyCode, int loaderType) {
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("property_code", propertyCode);
        getActivity().getLoaderManager().restartLoader(loaderType, loaderArgs, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        processMediaCursor(cursor);
    }

    /**
     * A null cursor or one with no rows hides the header. Otherwise the header shows the brand
     * theme's placeholder, then loads the first item's border image, and tapping it opens the full
     * list.
     */
    private void processMediaCursor(Cursor cursor) {
        String borderUrl;
        if (cursor != null) {
            // If the cursor is not null, get the mMediaList
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SPGMedia media = new SPGMedia(cursor);
                mMediaList.add(media);
                cursor.moveToNext();
            }

            if (mMediaList.size() <= 0) {
                mImageView.setVisibility(View.GONE);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                BrandTheme brandTheme = BrandThemeFactory.getBrandTheme(getArguments()
                    .getString(ARG_THEME_CODE));
                mImageView.setImageResource(brandTheme.getUbLoadingImageResourceId());
                mImageView.setMorePhotos(false);

                // Fetch a borderUrl for the first image in the mMediaList
                borderUrl = mMediaList.get(0).getBorderUrl();
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(brandTheme.getUbLoadingImageResourceId());
                // The more-photos marker appears only with two or more items; three items set it,
                // one clears it.
                mImageView.setMorePhotos(mMediaList.size() > 1);
                // Get the remote borderUrl
                String url = UrlTools.getImageUrlBase(getActivity()) + borderUrl;
                PresenterTools.setImage( mImageView.getImageView(), getActivity(),
                    url, R.drawable.loading_photo);

                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mProperty comes from PropertyLoadFragment. The cast is valid because
                        // mMediaList is always the ArrayList created in onActivityCreated.
                        startActivity(HotelDetailActivity.newIntent(v.getContext(),
                            mProperty,
                            HotelDetailActivity.HotelDetailType.AMENITY_DETAIL_PHOTO,
                            getResources().getString(R.string.hotel_hotel_amenities),
                            (ArrayList<SPGMedia>) mMediaList));
                    }
                });

            }
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }


    // Set visibility for list, empty and loading views
    private void setNoRow(boolean visible) {
        // INVISIBLE keeps each view's layout space. Both states hide the loading layout, since
        // either one means the query has finished.
        mAmenityList.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a null cursor shows the empty layout; a non-null cursor with no rows still shows the
     * list, with its header and footer but no groups.
     */
    public void updateAmenityList(int token, Cursor cursor) {
        if (cursor == null) {
            setNoRow(true);

        } else {
            setNoRow(false);
            ArrayList<SPGFeature> amenities = new ArrayList<SPGFeature>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SPGFeature item = new SPGFeature(cursor);
                amenities.add(item);
                cursor.moveToNext();
            }

            // The rows have been copied into SPGFeature objects, so the query cursor is closed
            // before the adapter is built.
            cursor.close();
            updateListAdapter(amenities);

        }
    }

    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {
        // Receives the query result from the FragmentQueryHandler started in loadAmenities.
        updateAmenityList(token, cursor);
    }
}
