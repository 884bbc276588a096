/*
 * Shows one hotel's points of interest as swipeable pages, one page per classification group, with
 * fading arrows that hint at the neighbouring pages. The content query runs asynchronously and its
 * cursor comes back through doResultDeliver to updatePoiList. That cursor is kept in a static
 * field, and a PoiAdapter is built over it with pager index 0 so its grouping can supply the page
 * count and the page headers. Each ArrayListFragment page then builds its own PoiAdapter over the
 * same static cursor, filtered to its own index. Because the nested static classes read the outer
 * static fields, the order in which updateListAdapter assigns them matters.
 */
package com.draneria.spg.property;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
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

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.shared.model.SPGPointOfInterest;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.LocationTools;
import com.draneria.spg.R;
import com.draneria.spg.settings.fragment.SettingsFragment;
import com.draneria.spg.model.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotelLocalAreaDetailsFragment extends Fragment implements AsyncQueryReceiver {
    public static final Logger log = LoggerFactory.getLogger(HotelLocalAreaDetailsFragment.class);

	public static final String ARG_HOTEL						= "hotel";
    public static final String ARG_HOTEL_CODE					= "hotel_code";
	public static final String ARG_HOTEL_NAME					= "hotel_name";
	public static final String ARG_PAGER_INDEX					= "pager_index";

	/**
	 * Passed to startQuery and handed back to doResultDeliver, which ignores it because this
	 * fragment runs only one kind of query.
	 */
	public static final int TOKEN_PROPERTIES				= 0;

    private View mFragmentView;

    /**
     * These fields are static so the nested static page and adapter classes can reach them. Each
     * new instance overwrites the values left by the previous one.
     */
    private static LocalAreaFragmentPagerAdapter mFragmentPagerAdapter;
    private static PoiAdapter mPoiGroupsAdapterList;

    private static ViewPager mViewPager;
    private static Cursor mCursor;
    private String mHotelCode;
    private int mCurrentPage;
    private static ImageView mPrevImage;
    private static ImageView mNextImage;
    private static Animation mAnimation;

    /**
     * 1 when the saved settings ask for metric distances and 2 otherwise; it is passed on to
     * LocationTools.formatRelativeDistance.
     */
    private int mDistanceFormat;
    private Settings mSettings;

	/**
	 * poiIndex is the page shown first, unless a saved state later overrides it.
	 */
	public static HotelLocalAreaDetailsFragment newInstance(String hotelCode, int poiIndex) {

		HotelLocalAreaDetailsFragment f = new HotelLocalAreaDetailsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_CODE, hotelCode);
		args.putInt(ARG_PAGER_INDEX, poiIndex);
		f.setArguments(args);

		return f;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_hotel_local_area_details, null);
        mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
        mPrevImage = (ImageView)mFragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView)mFragmentView.findViewById(R.id.btn_next);

        // Needs getActivity(), so it only works while the fragment is attached, which holds during
        // onCreateView.
        checkDistanceFormat();

        mAnimation = AnimationUtils.loadAnimation(
                mFragmentView.getContext(), R.anim.indicator_arrows_fadeout);
        // Fill-after keeps an arrow at the end state of the fade-out instead of letting it snap
        // back to fully visible.
        mAnimation.setFillAfter(true);

        return mFragmentView;
    }

    private void checkDistanceFormat() {
        mSettings = SettingsFragment.getSavedSettings(getActivity().getApplicationContext());

        //TODO: refactor to boolean mDistanceFormat
        mDistanceFormat = mSettings.metricDistance ? 1 : 2;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        mHotelCode = getArguments().getString(ARG_HOTEL_CODE);
        mCurrentPage = getArguments().getInt(ARG_PAGER_INDEX, 0);

        // A saved page index wins over the argument. For example, opened at index 2 and swiped to
        // 4 before a rotation, the pager reopens at 4.
        if (savedState != null){
            mCurrentPage = savedState.getInt(ARG_PAGER_INDEX);
        }

        loadPointsOfInterest(mHotelCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pager's live position rather than mCurrentPage, which is only set at start-up.
        outState.putInt(ARG_PAGER_INDEX, mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    public void loadPointsOfInterest(final String hotelCode){
        // querySelection
        final String querySelection =   DraneriaDBHelper.PropertyDB.Property_PointOfInterest.Columns.FK_HOTEL_CODE + " = ?";

        // querySelectionArgs
        final String[] querySelectionArgs = {hotelCode};

        // sort order
        final String orderBy = "(" + DraneriaDBHelper.PropertyDB.Property_PointOfInterest.Columns.DISTANCE + " + 0) ASC";

        // View - Property_PointOfInterest
        final Uri queryUri = DraneriaDBHelper.PropertyDB.Property_PointOfInterest.sLinkedContentUri;

        // When the fragment is detached, getActivity() has no content resolver to give, so no
        // query is started.
        if (isAdded()) {

            // The handler is given this fragment as its receiver. doResultDeliver is the
            // AsyncQueryReceiver callback that receives the resulting cursor.
            AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());

            mQueryHandler.startQuery(TOKEN_PROPERTIES,
                    null,
                    queryUri,
                    DraneriaDBHelper.PropertyDB.Property_PointOfInterest.LINKED_PROJECTION,
                    querySelection,
                    querySelectionArgs,
                    orderBy);
        }
    }

    public void updatePoiList(int token, final Cursor cursor) {
        if(cursor != null) {

            // The old cursor is closed only when it is a different, still-open object. Closing a
            // cursor that is delivered a second time would break the adapters about to read it.
            if (mCursor != null && mCursor != cursor && !mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = cursor;

            updateListAdapter(mCursor);
            // Must follow updateListAdapter, because the arrows read the page count from the pager
            // adapter that it has just created.
            updateIndicatorArrows(mCurrentPage);
        }
    }


    private void updateListAdapter(Cursor c){

        if(c != null) {
            //setPagerAdapter
            mPoiGroupsAdapterList = new PoiAdapter(getActivity(), c, mDistanceFormat, 0);
            // Created after mPoiGroupsAdapterList because this adapter's getCount reads that
            // field.
            mFragmentPagerAdapter = new LocalAreaFragmentPagerAdapter(getChildFragmentManager(), c, mDistanceFormat, mHotelCode);

            mViewPager.setAdapter(mFragmentPagerAdapter);
            // The pager adapter also listens for page changes, so each newly selected page
            // refreshes the arrows.
            mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
            mViewPager.setCurrentItem(mCurrentPage);

            mFragmentPagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Static so the pager adapter can call it on page selection. The previous arrow is hidden on
     * the first page and the next arrow on the last page. An arrow that stays shown restarts its
     * fade-out. For example, with 3 groups at position 2 the next arrow is hidden and the previous
     * arrow fades. With a single group, both arrows are hidden.
     */
    public static void updateIndicatorArrows(int currentPosition){
        //update button background
        if(currentPosition == 0){
            mPrevImage.clearAnimation();
            mPrevImage.setVisibility(View.GONE);
        }else{
            mPrevImage.setVisibility(View.VISIBLE);
            mPrevImage.startAnimation(mAnimation);
        }

        if(currentPosition == mFragmentPagerAdapter.getCount() - 1){
            mNextImage.setVisibility(View.GONE);
            mNextImage.clearAnimation();
        }else{
            mNextImage.setVisibility(View.VISIBLE);
            mNextImage.startAnimation(mAnimation);
        }
    }

	@Override
	public void doResultDeliver(int token, Object cookie, Cursor cursor) {
		updatePoiList(token, cursor);
	}

    /**
     * Groups the cursor rows by classification, in order of each classification's first
     * appearance. mPagerIndex picks the one group this adapter lists.
     */
    private static class PoiAdapter extends BaseAdapter implements ListAdapter {
        LayoutInflater mLayoutInflater;

        private Cursor mCursor;
        private int mColumnClassification;
        private GroupList mGroupNames;
        private int mPagerIndex;
        private int mDistanceFormat;

        private WeakReference<Activity> mActivity;


        public PoiAdapter(Activity activity, Cursor cursor, int distance_format, int pagerIndex) {
            super();

            // With a null cursor every field stays unset, and any count or view call would fail.
            if(cursor != null){
                mCursor = cursor;
                mColumnClassification = cursor.getColumnIndex("poiClassification");
                mGroupNames = new GroupList();
                mDistanceFormat = distance_format;
                mPagerIndex = pagerIndex;

                mActivity = new WeakReference<Activity>(activity);

                processCursor(cursor);
            }
        }

        /**
         * Rewinds the cursor and walks every row. A group is created the first time a
         * classification is met, compared case-insensitively, and an SPGPointOfInterest built from
         * the row is then appended to it. For example, rows classified Dining, Shopping and dining
         * give Dining with 2 entries and Shopping with 1. Since rows arrive sorted by distance,
         * group order follows each group's nearest entry. The cursor is left after its last row,
         * and every new PoiAdapter over the shared cursor rewinds it again.
         */
        private void processCursor(Cursor cursor) {

            if(cursor != null) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    // determine if new group exists and add if necessary
                    String classification = cursor.getString(mColumnClassification);
                    if( !mGroupNames.contains( classification) ) {
                        mGroupNames.put(classification, cursor.getPosition());
                    }

                    mGroupNames.addChild(classification, cursor);

                    cursor.moveToNext();
                }
            }
        }

        /**
         * Number of distinct classifications, which is also the number of pager pages.
         */
        public int getGroupCount() {

            return mGroupNames.size();
        }

        @Override
        public int getCount() {
            // Counts only the entries of this adapter's own group, not all cursor rows.
            return mGroupNames.get(mPagerIndex).getChildCount();
        }

        @Override
        public Object getItem(int position) {
            return mGroupNames.get(mPagerIndex).getPoi(position);
        }

        @Override
        public long getItemId(int position) {
            return mCursor == null ? 0 : (long) position;
        }



        private class Group {

            public String name;
            public ArrayList<SPGPointOfInterest> children;

            public Group(String name, long id) {
                this.name = name;
                this.children = new ArrayList<SPGPointOfInterest>();
            }
            public void addChild(Cursor childCursor) {
                this.children.add(new SPGPointOfInterest(childCursor));
            }
            public int getChildCount() {
                return this.children.size();
            }
            public SPGPointOfInterest getPoi(int position) {
                return this.children.get(position);
            }
        }


        /**
         * Keeps groups in insertion order, so a group's list index is also its pager page index.
         * Lookups scan linearly and ignore case.
         */
        private class GroupList{

            private ArrayList<Group> mGroupList = new ArrayList<Group>();

            public GroupList () {
            }
            /**
             * Appends only to the first matching group and adds nothing if none matches.
             * processCursor calls put first, so a match is always found there.
             */
            public void addChild(String classification, Cursor childCursor) {

                Iterator<Group> i = mGroupList.iterator();
                while (i.hasNext()) {
                    Group g = i.next();
                    if( g.name.equalsIgnoreCase(classification) ) {
                        g.addChild(childCursor);
                        break;
                    }
                }
            }
            public void put(String classification, long position) {
                Group g = new Group(classification,  position);

                mGroupList.add(g);
            }
            public boolean contains(String classification) {

                Iterator<Group> i = mGroupList.iterator();
                while (i.hasNext()) {
                    Group g = i.next();
                    if( g.name.equalsIgnoreCase(classification) ) {
                        return true;
                    }
                }
                return false;
            }
            public Group get(int position) {
                return mGroupList.get(position);
            }
            public int size(){
                return mGroupList.size();
            }
        }

        /**
         * Reuses a recycled row through the ChildViewHolder stored in its tag, and inflates and
         * tags a new row only when none is given. The row's entry comes from this adapter's group
         * at poiPosition.
         */
        @Override
        public View getView(int poiPosition, View convertView, ViewGroup parent) {
            final ChildViewHolder holder;
            Activity activity = mActivity.get();

            if(null == convertView) {
                mLayoutInflater = activity.getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_local_area_details, parent, false);

                holder = new ChildViewHolder();
                holder.getViews((ViewGroup)convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            //TODO: Performance issue - use cursor instead of POJO
            Group g = mGroupNames.get(mPagerIndex);

            SPGPointOfInterest poiObj = g.getPoi(poiPosition);

            holder.mPoiName.setText(poiObj.getName());
            holder.mDistance.setText( LocationTools.formatRelativeDistance(activity
                    , Long.valueOf( poiObj.getDistance() )
                    , mDistanceFormat));

            return convertView;
        }
        /**
         * Caches the two text views so recycled rows skip the findViewById lookups.
         */
        private class ChildViewHolder {


            public TextView mPoiName;
            public TextView mDistance;


            public void getViews(ViewGroup v) {

                if (v != null) {

                    this.mPoiName = (TextView) v.findViewById(R.id.poiName);
                    this.mDistance = (TextView) v.findViewById(R.id.distance);


                }
            }
        }

        /**
         * Used by the pages to read their header names.
         */
        public GroupList getGroupNames() {
            return mGroupNames;
        }
    }

    /**
     * Pager page listing the points of interest of one classification group.
     */
    public static class ArrayListFragment extends ListFragment {
        /**
         * Bundle key for the list view's saved scroll state.
         */
        private static final String ARG_LV_STATE = "position";
        /**
         * Holds the distance format code, 1 for metric and 2 otherwise.
         */
        private static final String ARG_METRIC = "metric";

        public static ArrayListFragment newInstance(String hotelCode, int pagerIndex, Cursor data, int distance_format) {
            ArrayListFragment f = new ArrayListFragment();

            // Supply pager index as an argument.
            Bundle args = new Bundle();
            args.putString(ARG_HOTEL_CODE, hotelCode);
            args.putInt(ARG_PAGER_INDEX, pagerIndex);
            args.putInt(ARG_METRIC, distance_format);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.fragment_hotel_local_area_details_pager, container, false);
            int pagerIndex = getArguments().getInt(ARG_PAGER_INDEX, 0);
            TextView headerTV = (TextView)v.findViewById(R.id.poiTypeHeader);

            // These checks let the page build its view even when no query result has yet filled
            // the shared group list.
            if(mPoiGroupsAdapterList != null) {
                if(mPoiGroupsAdapterList.getGroupNames() != null ) {
                    if (mPoiGroupsAdapterList.getGroupNames().get(pagerIndex) != null) {
                        headerTV.setText(mPoiGroupsAdapterList.getGroupNames().get(pagerIndex).name);
                    }
                }
            }
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            int pagerIndex = getArguments().getInt(ARG_PAGER_INDEX, 0);
            int distance_format = getArguments().getInt(ARG_METRIC);
            final ListView lv = (ListView) getView().findViewById(android.R.id.list);

            // Each page builds its own PoiAdapter over the shared static cursor. This re-runs the
            // grouping and lists only the group at pagerIndex.
            if (mCursor != null) {
                lv.setAdapter(new PoiAdapter(getActivity(), mCursor, distance_format, pagerIndex));
            }

            // Restored after the adapter is set, so the saved scroll position is applied to a list
            // that already holds its rows.
            if(savedInstanceState != null
                    && savedInstanceState.getParcelable(ARG_LV_STATE) != null){
                lv.onRestoreInstanceState(savedInstanceState.getParcelable(ARG_LV_STATE));
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            ListView lv = (ListView) getView().findViewById(android.R.id.list);
            outState.putParcelable(ARG_LV_STATE, lv.onSaveInstanceState());
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Supplies one ArrayListFragment per classification group. As the page-change listener, it
     * also keeps the arrows in step with the selected page.
     */
    public static class LocalAreaFragmentPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{

        private Cursor mCursor;
        private int mDistanceFormat;
        private String mHotelCode;

        public LocalAreaFragmentPagerAdapter(final FragmentManager fm, final Cursor data, int distance_format, String hotelCode) {

            super(fm);

            mCursor = data;
            mDistanceFormat = distance_format;
            mHotelCode = hotelCode;
        }

        @Override
        public int getCount() {
            // Reads the static group adapter, which updateListAdapter sets before attaching this
            // pager adapter.
            return mPoiGroupsAdapterList.getGroupCount();
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentStatePagerAdapter calls this for pages it has to create. Pages it has
            // dropped get their saved state back when recreated.
            return ArrayListFragment.newInstance(mHotelCode, position, mCursor, mDistanceFormat);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //do nothing
        }

        @Override
        public void onPageSelected(int position) {
            updateIndicatorArrows(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // do nothing
        }
    }
}
