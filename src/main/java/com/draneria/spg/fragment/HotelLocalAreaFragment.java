package com.draneria.spg.fragment;

import android.content.AsyncQueryHandler;
import android.os.Parcelable;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.model.SPGPointOfInterest;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Local Area fragment class that holds the list of Points of Interest.
 */
public class HotelLocalAreaFragment extends BaseFragment{

    private static final String ARG_HOTEL_CODE = "hotel_code";
    private static final String ARG_HOTEL_NAME = "hotel_name";
    private Cursor mCursor;
    private String mHotelName;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    private ListView mPoiList;

    public static final int TOKEN_PROPERTIES = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        mEvents = "event1,event2,event8,event64,event68";
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_local_area, null);
        mPoiList = (ListView)fragmentView.findViewById(R.id.list_points_of_interest);
        // Removes the row dividers from the group list.
        mPoiList.setDivider(null);
        mPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long rowId) {
                // rowId equals the list position (see getItemId), which is the group index. The
                // details pager groups the same query in the same order, so that index opens the
                // matching page.
                launchHotelLocalAreaDetails(mPoiList, rowId);
            }
        });

        mEmptyLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_loading);

        return fragmentView;
    }

    /**
     * Opens the local area details for a point of interest group clicked on in the list.
     *
     * @param poiList the list of point of interest groups
     * @param rowId   the row id of the selected group, used as the pager index
     */
    protected void launchHotelLocalAreaDetails(ListView poiList, long rowId) {

        // The hotel and search parameters come from the host activity's own intent and are
        // forwarded unchanged.
        Bundle extras = getActivity().getIntent().getExtras();
        SPGProperty hotel = extras
                .getParcelable("hotel");
        SearchParameters searchParameters = extras
                .getParcelable("search_parameters");

        Intent i = new Intent(getActivity(), HotelDetailActivity.class);
        i.putExtra(ARG_HOTEL_CODE, mPropId);
        i.putExtra(HotelLocalAreaDetailsFragment.ARG_PAGER_INDEX, rowId);
        i.putExtra(ARG_HOTEL_NAME, mHotelName);
        i.putExtra("hotel", (Parcelable) hotel);
        i.putExtra("search_parameters", searchParameters);
        i.putExtra("type", R.id.btnLocalAreaDetails);
        // The host activity must be a ThemeableActivity. Its theme code carries over to the
        // details screen.
        i.putExtra("theme_code", ((ThemeableActivity)super.getActivity()).getThemeCode());
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedState){
        super.onActivityCreated(savedState);

        Bundle args = getArguments();
        mPropId = args.getString(ARG_HOTEL_CODE);
        mHotelName = args.getString(ARG_HOTEL_NAME);
        loadPointsOfInterest(mPropId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Instantiate a new local area fragment, bundling the required arguments into the
     * fragment.
     * @return the local area fragment object
     */
    public static HotelLocalAreaFragment newInstance(String hotelCode, String hotelName){
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putString(ARG_HOTEL_NAME, hotelName);

        HotelLocalAreaFragment f = new HotelLocalAreaFragment();
        f.setArguments(args);
        return f;
    }

    /** Update the adapter when the cursor is returned from the Query Handler.
     *
     * @param cursor the list (cursor) returned from the Query Handler
     */
    private void updateListAdapter(Cursor cursor){
        mPoiList.setAdapter(new PoiAdapter(getActivity(), cursor));
    }

    /** Fetch the property's points of interest from the cache. */
    public void loadPointsOfInterest(String hotelCode){

        final String querySelection = "FK_prop_hotelCode = ?";
        final String[] querySelectionArgs = {hotelCode};
        // Same numeric distance ordering as the details screen. If the selection or order changes
        // here without the same change there, group indices no longer line up between the two
        // screens.
        final String orderBy = "(distance + 0) ASC";
        final Uri queryUri =  PropertyDBHelper.PropertyDB.Property_PointOfInterest.LINKED_CONTENT_URI;

        // Without an attached activity no query is started, and the loading layout stays as
        // inflated.
        if(getActivity() != null){
            // The handler holds this fragment only weakly, so a pending query does not keep a
            // destroyed fragment alive.
            PoiQueryHandler mQueryHandler = new PoiQueryHandler(this, getActivity().getContentResolver());
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri, PropertyDBHelper.PropertyDB.Property_PointOfInterest.LINKED_PROJECTION,
                    querySelection, querySelectionArgs, orderBy);
        }
    }

    /** Query Handler for getting the points of interest. */
    static class PoiQueryHandler extends AsyncQueryHandler{

        private WeakReference<Fragment> mMyFragment;

        public PoiQueryHandler(Fragment fragment, ContentResolver rs) {
            super(rs);
            mMyFragment = new WeakReference<Fragment>(fragment);
        }

        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Fragment fragment = mMyFragment.get();

            // The result is closed and dropped when the fragment was collected or its activity is
            // gone or finishing.
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {

                // call the fragments callback functions
                ((HotelLocalAreaFragment) fragment).updatePoiList(token, cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Sets the look of the fragment based on search results.
     *
     * @param noRow a Boolean as to determine whether or not to show the list, or the message
     *              base on search results.
     */
    private void setNoRow(boolean noRow) {

        // Does the cursor return no rows?
        mPoiList.setVisibility((noRow) ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility((noRow) ? View.VISIBLE : View.INVISIBLE);
        // The loading layout is hidden whichever way the result turns out.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Callback for when the POI cursor results return.
     */
    public void updatePoiList(int token, Cursor cursor) {
        // A null cursor or a cursor with no rows shows the empty message.
        if(cursor == null) {
            setNoRow(true);
        } else {
            setNoRow(cursor.getCount() == 0);
            if (mCursor != null && mCursor != cursor) {
                mCursor.close();
            }
            mCursor = cursor;
            updateListAdapter(mCursor);
        }
    }

    /** Temporary adapter class just created to hold the group data. */
    private class PoiAdapter extends BaseAdapter implements ListAdapter {

        private GroupList mGroupNames;
        private Cursor mCursor;
        private int mColumnClassification;

        LayoutInflater mLayoutInflater;

        public PoiAdapter(Context ctx, Cursor cursor){
            super();

            if(cursor != null){
                mCursor = cursor;
                // grab column names that we need
                mColumnClassification = cursor.getColumnIndex("poiClassification");
                mGroupNames = new GroupList();
                processCursor(cursor);
            }
        }

        private void processCursor(Cursor cursor){
            if(cursor != null){
                cursor.moveToFirst();

                while(!cursor.isAfterLast()){
                    String classification = cursor.getString(mColumnClassification);

                    // Matching is case-insensitive, so rows that differ only in letter case fall
                    // into one group, named after the first spelling seen.
                    if(!mGroupNames.contains(classification)){
                        mGroupNames.put(classification, cursor.getPosition());
                    }

                    mGroupNames.addChild(classification, cursor);
                    cursor.moveToNext();
                }
            }
        }

        /**
         * How many groups in our list.
         * @return the number of groups
         */
        @Override
        public int getCount() {
            return mGroupNames.size();
        }

        /**
         * Returns the group at the given position.
         *
         * @param groupPosition index of the group
         * @return the group at that index
         */
        @Override
        public Object getItem(int groupPosition) {
            return mGroupNames.get(groupPosition);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, which the click handler passes on as the pager
            // index.
            return (mCursor == null) ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GroupViewHolder holder;

            if (convertView == null) {

                // A non-static inner class, so this calls the enclosing fragment's
                // getLayoutInflater.
                mLayoutInflater = getLayoutInflater(null);
                convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
                holder = new GroupViewHolder();
                holder.getViews((ViewGroup)convertView);
                convertView.setTag(holder);

            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            Group g = mGroupNames.get(position);
            holder.mName.setText(g.name);

            return convertView;
        }

        private class GroupList{

            private ArrayList<Group> mGroupList = new ArrayList<Group>();

            public GroupList(){}

            public void addChild(String classification, Cursor childCursor){
                for(Group g : mGroupList){

                    if(g.name.equalsIgnoreCase(classification)){
                        g.addChild(childCursor);
                        break;
                    }
                }
            }

            public void put(String classification, long position){
                Group g = new Group(classification, position);
                mGroupList.add(g);
            }

            public boolean contains(String classification){
                for(Group g : mGroupList){
                    if(g.name.equalsIgnoreCase(classification)){
                        return true;
                    }
                }
                return false;
            }

            /**
             * Return the group at the given index.
             *
             * @param index of the list
             * @return the Group at that index
             */
            public Group get(int index){
                return mGroupList.get(index);
            }

            /**
             * How many groups do we have?
             *
             * @return integer value of the number of groups
             */
            public int size(){
                return mGroupList.size();
            }
        }

        private class Group{

            public String name;
            public ArrayList<SPGPointOfInterest> children;

            public Group(String name, long id){
                this.name = name;
                children = new ArrayList<SPGPointOfInterest>();
            }

            /**
             * Add a child POI object to this group.
             *
             * @param childCursor the cursor positioned on the POI added to the group
             */
            public void addChild(Cursor childCursor){
                children.add(new SPGPointOfInterest(childCursor));
            }
        }

        private class GroupViewHolder{

            public TextView mName;

            public void getViews(ViewGroup v){
                if(v != null){
                    mName = (TextView)v.findViewById(R.id.txtName);
                }
            }
        }
    }
}
