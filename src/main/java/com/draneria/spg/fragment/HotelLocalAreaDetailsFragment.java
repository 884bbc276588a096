/*
 * Shows a hotel's points of interest as swipeable pages, one page per classification, each with a
 * list of that group's places and their distances. The fragment starts an asynchronous content
 * query and keeps the returned cursor. A grouping adapter splits the rows into classification
 * groups, and the pager adapter creates one list page per group. Each page then builds its own
 * adapter over the same cursor and picks out its group by pager index. Several fields are static,
 * so the pager adapter, the pages and the arrow helper share the views, cursor and group adapter
 * of the most recently created fragment.
 */
package com.draneria.spg.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.model.SPGPointOfInterest;
import com.draneria.spg.model.Settings;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.LocationTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Builds its UI in onCreateView and starts loading in onActivityCreated, so the views exist before
 * the query result arrives.
 */
public class HotelLocalAreaDetailsFragment extends Fragment {

    public static final int TOKEN_PROPERTIES = 0;
    public static final String ARG_HOTEL = "hotel";
    public static final String ARG_HOTEL_CODE = "hotel_code";
    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final String ARG_HOTEL_NAME = "hotel_name";

    /**
     * These static fields are shared by every instance of this class and by the nested static
     * classes, which read them directly instead of receiving them as parameters.
     */
    private static LocalAreaFragmentPagerAdapter mFragmentPagerAdapter;
    private static PoiAdapter mPoiGroupsAdapterList;
    private static ViewPager mViewPager;
    /**
     * Holds the latest query result; each page adapter reads it through this static field.
     */
    private static Cursor mCursor;
    private String mHotelCode;
    private int mCurrentPage;
    private View mFragmentView;
    private Settings mSettings;
    /**
     * Takes the value 1 when the saved setting is metric and 2 otherwise, and is passed unchanged
     * to LocationTools.formatRelativeDistance.
     */
    private int mDistanceFormat;
    private static ImageView mPrevImage;
    private static ImageView mNextImage;
    private static Animation mAnimation;
    /** Instantiates a new details fragment with the specified hotel code. */
    public static HotelLocalAreaDetailsFragment newInstance(String hotelCode, int poiIndex) {
        // The hotel code selects the rows to query and the page index sets the page shown first.
        HotelLocalAreaDetailsFragment f = new HotelLocalAreaDetailsFragment();

        // Supply the hotel code and page index as arguments.
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_CODE, hotelCode);
        args.putInt(ARG_PAGER_INDEX, poiIndex);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The layout is inflated without a parent, so it gets no layout parameters from the
        // container.
        mFragmentView = inflater.inflate(R.layout.fragment_hotel_local_area_details, null);
        mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
        mPrevImage = (ImageView) mFragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView) mFragmentView.findViewById(R.id.btn_next);

        checkDistanceFormat();

        // initialize animation
        mAnimation = AnimationUtils.loadAnimation(mFragmentView.getContext(), R.anim.indicator_arrows_fadeout);
        // Fill-after leaves the arrows in the animation's end state instead of snapping back when
        // the fade finishes.
        mAnimation.setFillAfter(true);

        return mFragmentView;
    }


    private void checkDistanceFormat(){
        // Get shared preferences for this activity to display the measurement based on a saved setting.
        mSettings = SettingsFragment.getSavedSettings(getActivity().getApplicationContext());

        // Reads the settings through the activity, so it must run while the fragment is attached.
        mDistanceFormat = mSettings.metricDistance ? 1 : 2;
    }

    @Override
    public void onActivityCreated(Bundle savedState){
        super.onActivityCreated(savedState);

        // The arguments give the default page; a page saved in the state bundle replaces it when
        // the fragment is recreated.
        mHotelCode = getArguments().getString(ARG_HOTEL_CODE);
        mCurrentPage = getArguments().getInt(ARG_PAGER_INDEX, 0);

        if (savedState != null) {

            int lastPage = savedState.getInt(ARG_PAGER_INDEX, -1);

            if (lastPage > -1);
                mCurrentPage = savedState.getInt(ARG_PAGER_INDEX);
        }

        // The query result arrives later through PoiQueryHandler, which calls updatePoiList.
        loadPointsOfInterest(mHotelCode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save off current page
        outState.putInt(ARG_PAGER_INDEX, mViewPager.getCurrentItem());

        super.onSaveInstanceState(outState);
    }

    /** Fetch the property's points of interest from the cache. */
    public void loadPointsOfInterest(String hotelCode){

        // Selects only the rows whose foreign key matches this hotel's code.
        final String querySelection = "FK_prop_hotelCode = ?";
        final String[] querySelectionArgs = {hotelCode};
        // Adding zero makes the sort treat distance as a number, so a distance of 9 sorts before
        // 10 rather than after it as text.
        final String orderBy = "(distance + 0) ASC";
        final Uri queryUri =  PropertyDBHelper.PropertyDB.Property_PointOfInterest.LINKED_CONTENT_URI;

        // Without an activity there is no ContentResolver, so no query starts and the pager stays
        // empty.
        if(getActivity() != null){
            PoiQueryHandler mQueryHandler = new PoiQueryHandler(this, getActivity().getContentResolver());
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri, PropertyDBHelper.PropertyDB.Property_PointOfInterest.LINKED_PROJECTION,
                    querySelection, querySelectionArgs, orderBy);
        }
    }

    /** Query Handler for getting the points of interest. */
    static class PoiQueryHandler extends AsyncQueryHandler{

        /**
         * A weak reference keeps a pending query from holding a destroyed fragment in memory.
         */
        private WeakReference<Fragment> mMyFragment;

        public PoiQueryHandler(Fragment fragment, ContentResolver rs) {
            super(rs);
            mMyFragment = new WeakReference<>(fragment);
        }

        /**
         * Runs on the thread that created the handler once the query finishes.
         */
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Fragment fragment = mMyFragment.get();

            // The result is passed on only if the fragment still exists and its activity is
            // neither gone nor finishing; the cast assumes the fragment is this class.
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {

                // call the fragments callback functions
                ((HotelLocalAreaDetailsFragment) fragment).updatePoiList(token, cursor);
            }
        }
    }

    /**
     * Callback for when the POI cursor results return.
     */
    public void updatePoiList(int token, Cursor cursor) {
        // A null cursor is ignored and the current pages stay as they are.
        if(cursor != null) {
            // The previous cursor is closed only if it is a different object and still open, so a
            // repeated result is not closed while in use.
            if (mCursor != null && mCursor != cursor && !mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = cursor;
            // The adapters must be rebuilt before the arrows update, because the arrow helper
            // reads the page count from the new pager adapter.
            updateListAdapter(mCursor);
            updateIndicatorArrows(mCurrentPage);
        }
    }

    /** Update the detail list adapter when the cursor is returned. */
    private void updateListAdapter(Cursor cursor){
        if(cursor != null) {
            // Must be created before the pager adapter, because the pager's getCount reads the
            // group count from this static adapter.
            mPoiGroupsAdapterList = new PoiAdapter(getActivity(), cursor, mDistanceFormat, 0);
            mFragmentPagerAdapter = new LocalAreaFragmentPagerAdapter(getChildFragmentManager(), cursor, mDistanceFormat, mHotelCode);

            mViewPager.setAdapter(mFragmentPagerAdapter);
            // The pager adapter also listens for page changes so it can update the arrows.
            mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
            mViewPager.setCurrentItem(mCurrentPage);
            // Setting the current item before notifying restores the saved or requested page; for
            // example, a page index of 2 with three groups opens the third group.
            mFragmentPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Produces one list page per classification group and keeps the prev/next arrows in step with
     * the selected page.
     */
    public static class LocalAreaFragmentPagerAdapter extends FragmentStatePagerAdapter
            implements ViewPager.OnPageChangeListener {

        private Cursor mCursor;
        private int mDistanceFormat;
        private String mHotelCode;

        public LocalAreaFragmentPagerAdapter(FragmentManager fm, Cursor data, int distanceFormat, String hotelCode) {
            super(fm);
            mCursor = data;
            mDistanceFormat = distanceFormat;
            mHotelCode = hotelCode;
        }

        @Override
        public int getCount() {
            // The page count equals the number of distinct classifications found in the cursor.
            return mPoiGroupsAdapterList.getGroupCount();
        }

        @Override
        public Fragment getItem(int selectedPoi) {
            // Pages are created on demand; the state pager adapter may destroy off-screen pages
            // and recreate them here.
            return (ArrayListFragment.newInstance(mHotelCode, selectedPoi, mCursor, mDistanceFormat));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        /**
         * Selecting a page refreshes the static arrow views.
         */
        @Override
        public void onPageSelected(int pos) {

            // update the prev/next indicators on the page
            updateIndicatorArrows(pos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * One page of the pager: a header with the group name and a list of that group's points of
     * interest.
     */
    public static class ArrayListFragment extends ListFragment {

        private static final String ARG_LV_STATE = "position";
        private static final String ARG_METRIC = "metric";

        /**
         * Stores the hotel code, page index and distance format as arguments, so a recreated page
         * can rebuild from them.
         */
        public static ArrayListFragment newInstance(String hotelCode, int pagerIndex, Cursor data, int distanceFormat) {
            ArrayListFragment f = new ArrayListFragment();

            // Supply the hotel code, page index and distance format as arguments.
            Bundle args = new Bundle();
            args.putString(ARG_HOTEL_CODE, hotelCode);
            args.putInt(ARG_PAGER_INDEX, pagerIndex);
            args.putInt(ARG_METRIC, distanceFormat);
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // The header lookup is guarded because the shared group adapter may not exist yet when
            // a page is restored.
            View v = inflater.inflate(R.layout.fragment_hotel_local_area_details_pager, container, false);
            int pagerIndex = getArguments().getInt(ARG_PAGER_INDEX, 0);
            TextView headerTV = (TextView)v.findViewById(R.id.poiTypeHeader);

            if(mPoiGroupsAdapterList != null
                    && mPoiGroupsAdapterList.getGroupNames() != null
                    && mPoiGroupsAdapterList.getGroupNames().get(pagerIndex) != null) {
                headerTV.setText(mPoiGroupsAdapterList.getGroupNames().get(pagerIndex).name);
            }

            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The page index selects which classification group this page's adapter lists.
            int pagerIndex = getArguments().getInt(ARG_PAGER_INDEX, 0);
            int distance_format = getArguments().getInt(ARG_METRIC);

            // The static cursor field of the outer class supplies the rows; the page shows an
            // empty list until a query has returned.
            ListView lv = (ListView)getView().findViewById(android.R.id.list);
            if (mCursor != null) {
                lv.setAdapter(new PoiAdapter(getActivity(), mCursor, distance_format, pagerIndex));
            }

            // reset the listview if needed
            if (savedInstanceState != null && savedInstanceState.getParcelable(ARG_LV_STATE) != null) {
                // Restoring the ListView state after setting the adapter brings back the scroll
                // position.
                lv.onRestoreInstanceState(savedInstanceState.getParcelable(ARG_LV_STATE));
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

            // save the listview state
            outState.putParcelable(ARG_LV_STATE, ((ListView)getView().findViewById(android.R.id.list)).
                    onSaveInstanceState());

            super.onSaveInstanceState(outState);
        }
    }

    /** Update the next/previous indicators on the fragment. If the current position is
     * the first page, only show the next arrow, if the last page, only show the prev
     * arrow, else show both, animated.
     *
     *@param currentPosition the current page position
     */
    public static void updateIndicatorArrows(int currentPosition) {

        // The first page has nothing before it, so the prev arrow is hidden and its animation
        // stopped.
        if (currentPosition ==  0) {
            mPrevImage.clearAnimation();
            mPrevImage.setVisibility(View.GONE);
        } else {
            mPrevImage.setVisibility(View.VISIBLE);
            mPrevImage.startAnimation(mAnimation);
        }

        // The last page has nothing after it, so the next arrow is hidden; with a single page both
        // arrows are hidden.
        if (currentPosition == mFragmentPagerAdapter.getCount() - 1) {
            mNextImage.setVisibility(View.GONE);
            mNextImage.clearAnimation();
        } else {
            mNextImage.setVisibility(View.VISIBLE);
            mNextImage.startAnimation(mAnimation);
        }
    }

    /** Temporary adapter class just created to hold the group data. */
    private static class PoiAdapter extends BaseAdapter implements ListAdapter {

        /**
         * Groups in the order their classification first appears in the distance-sorted cursor.
         */
        private GroupList mGroupNames;
        private Cursor mCursor;
        /**
         * A column index of -1 is returned by getColumnIndex if the projection has no such column.
         */
        private int mColumnClassification;
        private int mDistanceFormat;
        /**
         * Picks the one group this adapter lists; getCount, getItem and getView all work within
         * that group.
         */
        private int mPagerIndex;

        /**
         * A weak reference so the adapter does not keep the activity alive.
         */
        private WeakReference<FragmentActivity> mActivity;
        LayoutInflater mLayoutInflater;

        public PoiAdapter(FragmentActivity activity, Cursor cursor, int distance_format, int pagerIndex){
            super();

            // With a null cursor every field stays unset, so later calls that use the group list
            // would fail.
            if(cursor != null){
                mCursor = cursor;
                // grab column names that we need
                mColumnClassification = cursor.getColumnIndex("poiClassification");
                mGroupNames = new GroupList();
                mDistanceFormat = distance_format;
                mPagerIndex = pagerIndex;
                mActivity = new WeakReference<FragmentActivity>((FragmentActivity) activity);

                // The cursor is read in full here, so each adapter builds its own groups from the
                // shared cursor.
                processCursor(cursor);
            }
        }

        private void processCursor(Cursor cursor){
            if(cursor != null){
                // Starting from the first row allows the same cursor to be read again by every
                // page adapter, even though the last pass left it after the last row.
                cursor.moveToFirst();

                while(!cursor.isAfterLast()){
                    String classification = cursor.getString(mColumnClassification);

                    // Classification matching ignores case; for example, rows Restaurant, Museum,
                    // restaurant give two groups, Restaurant with two children and Museum with
                    // one, and each group keeps the spelling of its first row.
                    if(!mGroupNames.contains(classification)){
                        mGroupNames.put(classification, cursor.getPosition());
                    }

                    // Each row becomes a child of its group while the cursor is positioned on it.
                    mGroupNames.addChild(classification, cursor);
                    cursor.moveToNext();
                }
            }
        }

        /**
         * How many groups in our list.
         * @return the number of groups
         */
        public int getGroupCount() {
            return mGroupNames.size();
        }

        /**
         * Number of children in the selected group.
         * @return the int of the number of children in the selected group
         */
        @Override
        public int getCount() {
            // The count is the size of this page's group, not the number of cursor rows.
            return mGroupNames.get(mPagerIndex).getChildCount();
        }

        @Override
        public Object getItem(int position) {
            return mGroupNames.get(mPagerIndex).getPoi(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id; with no cursor the id is 0.
            return (mCursor == null) ? 0 : position;
        }

        @Override
        public View getView(int poiPosition, View convertView, ViewGroup parent) {

            ChildViewHolder holder;
            SPGPointOfInterest poiObj;

            // The activity supplies the inflater for new rows and the context for distance
            // formatting.
            FragmentActivity activity = mActivity.get();

            // Recycled rows reuse the holder stored in their tag, so the child views are looked up
            // only once per row view.
            if (convertView == null) {

                mLayoutInflater = activity.getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_local_area_details, parent, false);
                holder = new ChildViewHolder();
                holder.getViews((ViewGroup)convertView);
                convertView.setTag(holder);

            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The position is an index into the selected group's children, not a cursor row.
            Group g = mGroupNames.get(mPagerIndex);
            poiObj = g.getPoi(poiPosition);

            // The distance text is formatted by LocationTools with the chosen distance format.
            holder.mPoiName.setText(poiObj.getName());
            holder.mDistance.setText(LocationTools.formatRelativeDistance(activity,
                    Long.valueOf(poiObj.getDistance()), mDistanceFormat));
            return convertView;
        }

        public GroupList getGroupNames() {
            return mGroupNames;
        }

        private class GroupList{

            /**
             * Kept in insertion order, so index n is the nth classification encountered.
             */
            private ArrayList<Group> mGroupList = new ArrayList<>();

            public GroupList(){}

            public void addChild(String classification, Cursor childCursor){
                for(Group g : mGroupList){

                    // Only the first group whose name matches case-insensitively receives the
                    // child.
                    if(g.name.equalsIgnoreCase(classification)){
                        g.addChild(childCursor);
                        break;
                    }
                }
            }

            /**
             * The position argument is stored nowhere; the group keeps only its name.
             */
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
             * @param index the index of the selected group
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

            /**
             * The name keeps the case of the first row seen for the classification.
             */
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
                // Builds the point of interest from the cursor's current row, so the caller must
                // position the cursor first.
                children.add(new SPGPointOfInterest(childCursor));
            }

            /**
             * Return the size of the Poi (child) list.
             *
             * @return int the number of POI's in the child (Poi) list
             */
            public int getChildCount(){
                return children.size();
            }

            /**
             * Return the Poi object at the specified position.
             *
             * @param index position of the Poi (child) in this group
             * @return the Poi at that position
             */
            public SPGPointOfInterest getPoi(int index){
                return children.get(index);
            }
        }

        private class ChildViewHolder{

            public TextView mPoiName;
            public TextView mDistance;

            /**
             * A null view leaves both text views unset.
             */
            public void getViews(ViewGroup v){
                if(v != null){

                    mPoiName = (TextView)v.findViewById(R.id.poiName);
                    mDistance = (TextView)v.findViewById(R.id.distance);
                }
            }
        }
    }
}
