/*
 * Shows a hotel's amenities as an expandable list grouped by category, with an optional photo
 * header and a disclaimer footer. Once the activity is created, two loads start from the
 * property's hotel code. One is an async content query for feature rows of type 2 or 3, whose
 * result reaches updateAmenityList through doResultDeliver. The other is a loader restart, whose
 * media cursor reaches processMediaCursor through onLoadFinished. The adapter copies the feature
 * rows into per-category groups, so the cursor can be closed at once. The shared mMediaList
 * decides the header, whichever result arrives first.
 */
package com.draneria.spg.home;

import android.content.AsyncQueryHandler;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.shared.model.SPGFeature;
import com.draneria.shared.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.view.MorePhotosImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AsyncQueryReceiver so that, once passed to FragmentQueryHandler in loadAmenities, it
 * receives the amenity query result through doResultDeliver.
 */
public class InStayHotelAmenitiesFragment extends PropertyLoadFragment implements AsyncQueryReceiver
{
    /**
     * Token given to startQuery; updateAmenityList receives it but does not branch on it, so every
     * delivered result is handled as the amenity query.
     */
    public static final int TOKEN_PROPERTIES = 0;

    /**
     * Bundle key under which newInstance stores the hotel code next to the parcelled property.
     */
    private static final String ARG_HOTEL_ID = "hotelCode";

    /**
     * Shown in place of the list when the amenity query delivers a null cursor.
     */
    private RelativeLayout	mEmptyLayout;
    /**
     * Hidden by setNoRow as soon as any amenity result arrives, whether empty or not.
     */
    private RelativeLayout  mLoadingLayout;
    private ExpandableListView mAmenityList;
    /**
     * List header row wrapping the photo; processMediaCursor removes it from the list when the
     * media cursor has no rows.
     */
    private View mHeaderView;
    private MorePhotosImageView mImageView;

    /**
     * Media rows for this hotel, shared by processMediaCursor (fills it), setNoRow (checks
     * emptiness) and the photo click listener (passes it on); it is null until onActivityCreated
     * runs.
     */
    private List<SPGMedia> mMediaList;


    /**
     * onActivityCreated reads the property back from "propertyarg", so the fragment expects
     * arguments built here; without them getArguments() is null there.
     */
    public static InStayHotelAmenitiesFragment newInstance(SPGProperty property)
    {
        Bundle args = new Bundle();
        args.putParcelable("propertyarg", property);
        args.putString(ARG_HOTEL_ID, property.getHotelCode());

        InStayHotelAmenitiesFragment fragment = new InStayHotelAmenitiesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null root, so the top view's layout params are not resolved against the
        // container.
        View fragmentView = inflater.inflate(R.layout.fragment_instay_hotel_amenities, null);

        mAmenityList = (ExpandableListView)fragmentView.findViewById(R.id.list_amenities);
        // Inflated against the list with attachToRoot false, so its layout params suit the list
        // while addHeaderView does the attaching.
        mHeaderView = inflater.inflate(R.layout.include_instay_hotel_amenities_header_image, mAmenityList, false);
        mImageView = (MorePhotosImageView)mHeaderView.findViewById(R.id.imgAmenity);

        // Header and footer are added here, before updateListAdapter sets any adapter, which older
        // ListView releases require for headers.
        mAmenityList.addHeaderView(mHeaderView);

        // The footer holds the amenity disclaimer text and sits below all groups.
        View footerView = inflater.inflate(R.layout.include_instay_disclaimer_footer, null);
        TextView disclaimer = (TextView)footerView.findViewById(R.id.txt_disclaimer);
        disclaimer.setText(R.string.feature_amenity_disclaimer);
        mAmenityList.addFooterView(footerView);

        mEmptyLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_loading);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);

        // mProperty is a field of PropertyLoadFragment; the hotel code for both loads comes from
        // it.
        mProperty = getArguments().getParcelable("propertyarg");

        // processMediaCursor clears and refills this list from each cursor the loader delivers.
        mMediaList = new ArrayList<SPGMedia>();

        // The two results arrive independently and in no fixed order, which is why both setNoRow
        // and processMediaCursor touch the header.
        loadAmenities(mProperty.getHotelCode());
        // 115 is passed as the loader id to loadMedia.
        loadMedia(mProperty.getHotelCode(), 115);
    }

    /**
     * A fresh adapter is built per result; it copies every row into groups in its constructor, so
     * the caller may close the cursor right after.
     */
    private void updateListAdapter(Cursor cursor)
    {
        mAmenityList.setAdapter((ExpandableListAdapter)new AmenityAdapter(this, cursor));
    }

    public void loadAmenities(String hotelCode)
    {
        // Matches rows for one hotel whose type is 2 or 3; the hotel code is bound to the ?
        // through selectionArgs, e.g. code "ABC" becomes args {"ABC"}.
        String selection = DraneriaDBHelper.PropertyDB.Feature.Columns.FK_HOTEL_CODE + " = ? AND (" +
                DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE + " = 2" +
                " OR " +
                DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE + " = 3)";

        String[] selectionArgs = { hotelCode };
        Uri uri = DraneriaDBHelper.PropertyDB.Feature.sContentUri;
        // A detached fragment has no activity, so the query is skipped and the loading layout
        // stays as it is.
        if (getActivity() != null)
        {
            // A new handler is made on each call; despite its name, mQueryHandler is a local, not
            // a field.
            AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());
            // Null cookie and null sort order, so rows come in the provider's default order, and
            // that order sets the group order in the adapter.
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, uri, DraneriaDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION, selection, selectionArgs, null);
        }
    }

    /**
     * restartLoader drops any earlier loader with the same id and passes this fragment as
     * callbacks, so the results land in onLoadFinished; unlike loadAmenities there is no activity
     * check, so this must run while attached.
     */
    protected void loadMedia(String propertyCode, int loaderType)
    {
        final Bundle args = new Bundle();
        args.putString("property_code", propertyCode);
        getActivity().getLoaderManager().restartLoader(loaderType, args, this);
    }

    /**
     * The cursor is not closed here, since a loader's data stays with the loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        processMediaCursor(cursor);

    }

    /**
     * A null cursor leaves both the list and the header untouched. Otherwise the list is rebuilt:
     * with 3 rows the header shows the first photo with the more-photos flag on; with 1 row the
     * flag is off; with 0 rows the header is removed.
     */
    private void processMediaCursor(Cursor mediaCursor)
    {
        if (mediaCursor != null)
        {
            mMediaList.clear();
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop adds
            // nothing.
            mediaCursor.moveToFirst();

            while (!mediaCursor.isAfterLast())
            {
                SPGMedia media = new SPGMedia(mediaCursor);
                mMediaList.add(media);
                mediaCursor.moveToNext();
            }
            if (mMediaList.size() <= 0)
            {
                // With no photos the header row is taken out of the list entirely, not just
                // hidden.
                mAmenityList.removeHeaderView(mHeaderView);
            }
            else
            {
                //we still have it
                String imageUrl = mMediaList.get(0).getUrl();

                // Made visible again because setNoRow may already have hidden both, if the amenity
                // result came first.
                mImageView.setVisibility(View.VISIBLE);
                mHeaderView.setVisibility(View.VISIBLE);
                mImageView.setMorePhotos(mMediaList.size() > 1);

                // Media URLs are relative paths; the first one is joined to a fixed host to build
                // the header image address, with a placeholder drawable shown while it loads.
                String url = "http://www.hotels.example" + imageUrl;
                PresenterTools.setImage(mImageView.getImageView(), getActivity(),
                        url, R.drawable.loading_photo);

                // Opens HotelDetailActivity in amenity photo mode with the full media list; the
                // cast holds because mMediaList is created as an ArrayList, and the list is read
                // at click time.
                mImageView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        startActivity(HotelDetailActivity
                                .newIntent(v.getContext(), mProperty, HotelDetailActivity.HotelDetailType.AMENITY_DETAIL_PHOTO, getResources()
                                        .getString(R.string.hotel_hotel_amenities), (ArrayList<SPGMedia>) mMediaList));
                    }
                });
            }
        }

    }

    /**
     * Runs on every amenity result and hides the header image only while no photos have been
     * loaded.
     */
    private void setNoRow(boolean isNoRow)
    {
        // An amenity result that arrives before any photos finds the list empty and hides the
        // header; processMediaCursor shows it again when photos come.
        if (mMediaList.isEmpty())
        {
            mImageView.setVisibility(View.INVISIBLE);
            mHeaderView.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the list's space in the layout while the empty layout
        // is shown.
        mAmenityList.setVisibility(isNoRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(isNoRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a null cursor counts as empty; a cursor with zero rows still hides the empty layout and
     * sets an adapter with no groups.
     */
    public void updateAmenityList(int token, Cursor cursor)
    {
        if (cursor == null)
        {
            setNoRow(true);
        }
        else
        {
            setNoRow(false);
            updateListAdapter(cursor);
            // Closing here is fine because the adapter has already copied every row into
            // SPGFeature objects.
            cursor.close();
        }
    }

    /**
     * The cookie is ignored; each result is routed to the amenity list.
     */
    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor)
    {
        updateAmenityList(token, cursor);
    }

    /**
     * Holds the amenity groups for the expandable list; the groups are built once from the cursor
     * in the constructor and are not changed afterwards.
     */
    private static class AmenityAdapter extends BaseAdapter implements ExpandableListAdapter
    {
        /**
         * A weak reference, so the adapter does not keep the fragment alive; row views come back
         * null once the fragment is gone or no longer added.
         */
        private WeakReference<InStayHotelAmenitiesFragment> mFragment;
        private GroupList mGroupNames;
        /**
         * mColumnId is the index of the "poiId" column, read only by getItemId; mColumnCategory
         * locates each row's category.
         */
        private int mColumnId, mColumnCategory;
        /**
         * Taken from the fragment's activity each time a new row view has to be inflated.
         */
        LayoutInflater mLayoutInflater;

        /**
         * updateAmenityList passes only non-null cursors here, so mGroupNames is set whenever the
         * adapter is in use.
         */
        public AmenityAdapter(InStayHotelAmenitiesFragment fragment, Cursor cursor)
        {
            mFragment = new WeakReference<InStayHotelAmenitiesFragment>(fragment);
            if (cursor != null)
            {
                // these are -1 if not found
                mColumnId = cursor.getColumnIndex("poiId");
                mColumnCategory = cursor.getColumnIndex(DraneriaDBHelper.PropertyDB.Feature.Columns.CATEGORY.toString());

                mGroupNames = new GroupList();
                processCursor(cursor);
            }
        }

        /**
         * Walks every row; rows with a null or empty category are skipped. Groups keep
         * first-appearance order and case-insensitive names, e.g. rows Pool(0), Spa(1), pool(2)
         * give "Pool" with id 0 and two children, then "Spa" with id 1 and one child.
         */
        private void processCursor(Cursor cursor)
        {
            if (cursor != null)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String category = cursor.getString(mColumnCategory);

                    if (!TextUtils.isEmpty(category))
                    {
                        if (!mGroupNames.contains(category))
                        {
                            // add this category to the end of the list
                            mGroupNames.put(category, cursor.getPosition());
                        }

                        // at any rate, add this as a child of said category
                        mGroupNames.addChild(category, cursor);
                    }

                    cursor.moveToNext();
                }
            }
        }

        @Override
        public int getCount()
        {
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            Cursor cursor = (Cursor)getItem(position);
            return (cursor == null) ? 0 : cursor.getLong(mColumnId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return null;
        }

        /**
         * Returns an SPGFeature; positions outside the group's child list throw from
         * ArrayList.get.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return mGroupNames.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return 0;
        }

        /**
         * Reuses a recycled view through its tagged holder or inflates a new one, then sets the
         * feature title and bottom padding.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent)
        {
            InStayHotelAmenitiesFragment fragment = mFragment.get();
            ChildViewHolder holder;

            View v = null;

            if ((fragment != null) && fragment.isAdded())
            {
                if (convertView == null)
                {
                    mLayoutInflater = fragment.getActivity().getLayoutInflater();
                    convertView = mLayoutInflater.inflate(R.layout.list_item_instay_hotel_amenity_child, parent,
                            false);

                    holder = new ChildViewHolder();
                    holder.getViews((ViewGroup)convertView);

                    convertView.setTag(holder);
                }
                else
                {
                    // nothing to do but grab the view holder
                    holder = (ChildViewHolder)convertView.getTag();
                }

                SPGFeature feat = (SPGFeature)getChild(groupPosition, childPosition);
                holder.mName.setText(feat.getTitle());

                // set the padding
                final boolean isLastItem = (childPosition == (getChildrenCount(groupPosition) - 1))
                        && (groupPosition == (getGroupCount() - 1));
                // Only the last child of the last group gets this padding, e.g. with two groups,
                // child 2 of group 1 is padded when that group has 3 children, but child 2 of
                // group 0 is not.
                final int lastChildBottomPadding = fragment.getResources().getDimensionPixelSize(
                        R.dimen.instay_hotel_amenity_last_item_paddingBottom);

                // Padding is set to 0 for every other row, so a recycled view that was once the
                // last item loses its padding.
                holder.mName.setPadding(0, 0, 0, (!isLastItem) ? 0 : lastChildBottomPadding);

                v = convertView;
            }

            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return mGroupNames.get(groupPosition).getChildCount();
        }

        @Override
        public long getCombinedChildId(long groupId, long childId)
        {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId)
        {
            return groupId;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return mGroupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return mGroupNames.size();
        }

        /**
         * The id is the cursor position of the category's first row, so each group gets a distinct
         * id.
         */
        @Override
        public long getGroupId(int groupPosition)
        {
            return mGroupNames.get(groupPosition).id;
        }

        /**
         * Binds the group name and divider on a reused or new view.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            InStayHotelAmenitiesFragment fragment = mFragment.get();
            GroupViewHolder holder;

            View v = null;

            if ((fragment != null) && fragment.isAdded())
            {
                if (convertView == null)
                {

                    mLayoutInflater = fragment.getActivity().getLayoutInflater();
                    convertView = mLayoutInflater.inflate(R.layout.list_item_instay_hotel_amenity_group, parent,
                            false);

                    holder = new GroupViewHolder();
                    holder.getViews((ViewGroup)convertView);

                    convertView.setTag(holder);
                }
                else
                {
                    // nothing to do but grab the view holder
                    holder = (GroupViewHolder)convertView.getTag();
                }

                // setup the group
                Group g = mGroupNames.get(groupPosition);
                // The divider is hidden only above the first group, and the group is expanded on
                // each bind, so all groups stay open; parent is the ExpandableListView the adapter
                // is set on.
                holder.mName.setText(g.name);
                holder.mDivider.setVisibility((groupPosition == 0) ? View.GONE : View.VISIBLE);

                ((ExpandableListView)parent).expandGroup(groupPosition);

                v = convertView;
            }

            return v;
        }

        /**
         * Amenity rows are display-only and do not respond to selection.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return false;
        }


        /**
         * The adapter keeps no per-group state, so expand and collapse need no handling.
         */
        @Override
        public void onGroupCollapsed(int groupPosition)
        {
        }

        @Override
        public void onGroupExpanded(int groupPosition)
        {
        }

        /**
         * name keeps the casing of the first row seen for the category; id is that row's cursor
         * position.
         */
        private class Group
        {
            public String name;
            public ArrayList<SPGFeature> children;
            public long id;

            public Group(String title, long position)
            {
                name = title;
                id = position;
                children = new ArrayList<SPGFeature>();
            }

            /**
             * Builds the feature from the cursor's current row, so it must be called while the
             * cursor sits on that row.
             */
            public void addChild(Cursor childCursor)
            {
                children.add(new SPGFeature(childCursor));
            }

            public int getChildCount()
            {
                return children.size();
            }
        }

        /**
         * Ordered list of groups with linear, case-insensitive lookup by name.
         */
        private class GroupList
        {
            private ArrayList<Group> mGroupList;

            public GroupList()
            {
                mGroupList = new ArrayList<Group>();
            }

            /**
             * A category with no matching group is dropped; processCursor always puts the group
             * first, so a match exists.
             */
            public void addChild(String classification, Cursor childCursor)
            {
                for (Group g : mGroupList)
                {
                    if (g.name.equalsIgnoreCase(classification))
                    {
                        g.addChild(childCursor);
                        return;
                    }
                }
            }

            /**
             * Does not check for duplicates; processCursor calls contains before this.
             */
            public void put(String classification, long position)
            {
                Group g = new Group(classification, position);
                mGroupList.add(g);
            }

            public boolean contains(String classification)
            {
                for (Group g : mGroupList)
                {
                    if (g.name.equalsIgnoreCase(classification))
                    {
                        return true;
                    }
                }

                return false;
            }

            public Group get(int position)
            {
                return mGroupList.get(position);
            }

            public int size()
            {
                return mGroupList.size();
            }
        }

        private class ChildViewHolder
        {
            public TextView mName;

            /**
             * A null view leaves mName null.
             */
            public void getViews(ViewGroup v)
            {
                if (v != null)
                {
                    mName = (TextView)v.findViewById(R.id.txtName);
                }
            }
        }

        private class GroupViewHolder
        {
            public TextView mName;
            public View mDivider;

            /**
             * Looks up the name text and the divider shown above every group but the first.
             */
            public void getViews(ViewGroup v)
            {
                if (v != null)
                {
                    mName = (TextView)v.findViewById(R.id.txtName);
                    mDivider = (View)v.findViewById(R.id.divider);
                }
            }
        }
    }

}
