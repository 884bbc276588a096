/*
 * Shows one hotel's room classes as swipeable pages, each with a name, an HTML description and a
 * photo. onActivityCreated starts two loads at once: an async content query for room classes,
 * which comes back through doResultDeliver to updateRoomList, and a loader for media, which comes
 * back to onLoadFinished. Each callback builds the pager only if the other's result is already in,
 * so the pager appears once both have arrived. The room adapter, media map, pager adapter, arrows
 * and start index are static, so the pager adapter and the page fragments read them directly.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.model.SPGRoomClass;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.view.MorePhotosImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelRoomDetailsFragment extends PropertyLoadFragment implements
        AsyncQueryReceiver {

    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_HOTEL_NAME = "hotel_name";
    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final String ARG_CLASS_ID = "class_id";
    /**
     * Query token for the room-class query.
     */
    public static final int TOKEN_PROPERTIES = 0;
    /**
     * These static views and adapters are shared with the nested static classes, and are
     * overwritten by whichever instance of this screen last ran onCreateView or a load.
     */
    private static ViewPager mViewPager;
    private static ImageView mPrevImage;
    private static ImageView mNextImage;
    private static Animation mAnimation;
    /**
     * Media lists keyed by the room class ID they belong to (the media's foreign ID); null until
     * the media loader delivers, which is what updateRoomList checks before building the pager.
     */
    private static HashMap<String, List<SPGMedia>> mRoomClassId_MediaMap = null;

    private String mHotelCode;
    private static RoomListAdapter mRoomListAdapter = null;
    private static RoomDetailsFragmentPagerAdapter mFragmentPagerAdapter;
    private static String mClassId;
    /**
     * Page to open: either the index given to newInstance or, when that was INDEX_UNKNOWN, the
     * index found by matching mClassId.
     */
    private static int mPagerIndex;

    /**
     * Passed as pagerIndex to newInstance to select the page by class ID instead of by position.
     */
    public static final long INDEX_UNKNOWN = -1;

    /**
     * Stores the arguments for onActivityCreated; pass a real pager index, or INDEX_UNKNOWN
     * together with the class ID to look up.
     */
    public static Fragment newInstance(String hotelId, long pagerIndex,
            String classId) {

        HotelRoomDetailsFragment f = new HotelRoomDetailsFragment();

        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelId);
        args.putLong(ARG_PAGER_INDEX, pagerIndex);
        args.putString(ARG_CLASS_ID, classId);

        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(
                R.layout.fragment_hotel_room_details, container, false);

        mViewPager = (ViewPager) fragmentView.findViewById(R.id.viewPager);
        mPrevImage = (ImageView) fragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView) fragmentView.findViewById(R.id.btn_next);

        // One fade-out animation is shared by both arrows; fill-after keeps them at the faded end
        // state instead of popping back when it ends.
        mAnimation = AnimationUtils.loadAnimation(fragmentView.getContext(),
                R.anim.indicator_arrows_fadeout);
        mAnimation.setFillAfter(true);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {

        super.onActivityCreated(savedState);

        Bundle args = getArguments();
        mHotelCode = args.getString(ARG_HOTEL_ID);
        // Stored as a long but narrowed to int; INDEX_UNKNOWN (-1) survives the cast and still
        // compares equal later.
        mPagerIndex = (int) args.getLong(ARG_PAGER_INDEX);
        mClassId = args.getString(ARG_CLASS_ID);

        // Clearing the adapter and media map left by an earlier instance makes both "is the other
        // result in" checks wait for this instance's own results.
        releaseRoomListAdapter();
        mRoomClassId_MediaMap = null;
        loadRooms(mHotelCode);

        // Loader ID passed as is; onLoadFinished receives the media cursor from this load.
        loadMedia(mHotelCode, 112);
    }

    /**
     * Replaces the room adapter, closing the previous adapter's cursor first.
     */
    private void updateListAdapter(Cursor c) {
        releaseRoomListAdapter();
        mRoomListAdapter = new RoomListAdapter(c);
    }

    /**
     * The adapter owns its cursor, so releasing it closes the cursor; with no adapter this does
     * nothing.
     */
    private static void releaseRoomListAdapter() {
        if (mRoomListAdapter != null) {
            mRoomListAdapter.mCursor.close();
            mRoomListAdapter = null;
        }
    }

    @Override
    public void onDestroyView() {
        // A later room screen may own the shared adapter by now; only this screen's is released.
        if (mViewPager == getView().findViewById(R.id.viewPager)) {
            releaseRoomListAdapter();
        }
        super.onDestroyView();
    }

    protected void loadMedia(String propertyCode, int loaderType) {

        Bundle args = new Bundle();
        args.putString("property_code", propertyCode);

        // restartLoader discards any earlier load under the same ID, so each call queries again
        // with the new property code.
        getActivity().getLoaderManager().restartLoader(loaderType, args, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // The map is set before the adapter check so the pages built next can read media for their
        // rooms.
        processMediaCursor(cursor);

        if (mRoomListAdapter != null) {
            updatePagerAdapter();
        }
    }

    /**
     * Groups every media row under its room class ID in cursor order, e.g. rows with foreign IDs
     * R1, R2, R1 give R1 → [first, third] and R2 → [second]. A null cursor leaves the map
     * unchanged; an empty cursor yields an empty but non-null map, which still counts as media
     * ready.
     */
    private void processMediaCursor(Cursor mediaCursor) {

        if (mediaCursor != null) {

            HashMap<String, List<SPGMedia>> roomClassId_MediaMap =
                    new HashMap<String, List<SPGMedia>>();
            // On an empty cursor moveToFirst fails and isAfterLast is then true, so the loop is
            // skipped.
            mediaCursor.moveToFirst();

            while (!mediaCursor.isAfterLast()) {
                SPGMedia media = new SPGMedia(mediaCursor);
                String roomClassId = media.getForeignID();

                List<SPGMedia> mediaList = roomClassId_MediaMap
                        .get(roomClassId);
                if (mediaList == null) {
                    mediaList = new ArrayList<SPGMedia>();
                }

                mediaList.add(media);
                roomClassId_MediaMap.put(roomClassId, mediaList);
                mediaCursor.moveToNext();
            }

            mRoomClassId_MediaMap = roomClassId_MediaMap;

        }

    }

    /**
     * Queries room classes whose hotel-code column equals hotelCode; the result comes back on
     * doResultDeliver. Skipped when the fragment is not attached, as there is then no activity to
     * take a content resolver from.
     */
    public void loadRooms(String hotelCode) {

        String querySelection = DraneriaDBHelper.PropertyDB.RoomType.Columns.FK_HOTEL_CODE + " = ?";
        String[] querySelectionArgs = {hotelCode};
        Uri queryUri = DraneriaDBHelper.PropertyDB.RoomClass.sContentUri;

        if (isAdded()) {
            AsyncQueryHandler mQueryHandler =
                    new FragmentQueryHandler(this, getActivity()
                            .getContentResolver());
            mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri,
                    DraneriaDBHelper.PropertyDB.RoomClass.DEFAULT_PROJECTION, querySelection,
                    querySelectionArgs, null);
        }
    }

    /**
     * Cursor-backed list of room classes that supplies the page count and the room for each page.
     */
    private class RoomListAdapter extends BaseAdapter implements ListAdapter {

        private Cursor mCursor;

        public RoomListAdapter(Cursor cursor) {

            mCursor = cursor;
        }

        @Override
        public int getCount() {

            return mCursor.getCount();
        }

        @Override
        public Object getItem(int position) {

            // Each call moves the cursor and builds a fresh SPGRoomClass from that row, so no
            // caller can rely on the cursor position afterwards.
            mCursor.moveToPosition(position);
            SPGRoomClass room = new SPGRoomClass(mCursor);

            return room;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return null;
        }

    }

    /**
     * Builds a new pager adapter for the hotel, attaches it as both adapter and scroll listener,
     * then moves to the start page and sets the arrows for it.
     */
    private void updatePagerAdapter() {

        mFragmentPagerAdapter =
                new RoomDetailsFragmentPagerAdapter(getChildFragmentManager(), mHotelCode);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);

        if (mPagerIndex == INDEX_UNKNOWN) { // We were provided a class ID and
                                            // need to scroll to match
            for (int i = 0; i < mRoomListAdapter.getCount(); ++i) {
                // Case-insensitive linear match on room class ID; e.g. IDs [A1, B2, C3] with
                // mClassId "b2" set mPagerIndex to 1, so later rebuilds skip the search. With no
                // match mPagerIndex stays INDEX_UNKNOWN.
                if (((SPGRoomClass) mRoomListAdapter.getItem(i)).getID()
                        .equalsIgnoreCase(mClassId)) {
                    mPagerIndex = i;
                    break;
                }
            }
        }

        mViewPager.setCurrentItem(mPagerIndex);
        // Reads back the current item rather than mPagerIndex, so the arrows follow the page the
        // pager actually selected.
        updateIndicatorArrows(mViewPager.getCurrentItem());
    }

    /**
     * Room query callback: a null cursor is ignored; otherwise the cursor goes to a new adapter,
     * and the pager is built here only if media has already arrived, else onLoadFinished builds
     * it.
     */
    public void updateRoomList(Cursor cursor) {

        if (cursor != null) {

            updateListAdapter(cursor);

            if (mRoomClassId_MediaMap != null) {
                updatePagerAdapter();
            }
        }
    }

    /**
     * Supplies one page fragment per room row and keeps the arrows in step while swiping; its
     * count is read from the shared room adapter on each call.
     */
    public static class RoomDetailsFragmentPagerAdapter extends
            FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private final String mHotelCode;

        public RoomDetailsFragmentPagerAdapter(FragmentManager fm, String hotelCode) {

            super(fm);
            mHotelCode = hotelCode;
        }

        @Override
        public int getCount() {

            return mRoomListAdapter.getCount();
        }

        @Override
        public Fragment getItem(int position) {

            // Pages get only their index and hotel code; each looks up its room and media from the
            // shared static state in onCreate.
            return HotelRoomDetailsPagerFragment.newInstance(position, mHotelCode);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Called repeatedly during a swipe with the leftmost visible page, so the arrows
            // change before the swipe settles.
            updateIndicatorArrows(position);
        }

        @Override
        public void onPageSelected(int position) {}
    }

    /**
     * One room page: name, HTML description and, if the room has media, its first photo, which
     * opens the full photo set when tapped.
     */
    public static class HotelRoomDetailsPagerFragment extends Fragment {

        private int mPagerIndex;

        private TextView mTxtName;
        private TextView mTxtDesc;
        private MorePhotosImageView mRoomImage;
        private SPGRoomClass mRoom;
        private List<SPGMedia> mMediaList;

        static HotelRoomDetailsPagerFragment newInstance(int pagerIndex, String hotelCode) {

            HotelRoomDetailsPagerFragment f =
                    new HotelRoomDetailsPagerFragment();

            Bundle args = new Bundle();
            args.putInt(ARG_PAGER_INDEX, pagerIndex);
            args.putString(ARG_HOTEL_ID, hotelCode);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            // Without arguments the page falls back to index 0.
            mPagerIndex =
                    getArguments() != null ? getArguments().getInt(
                            ARG_PAGER_INDEX) : 0;

            // Room and media are taken at creation from the shared adapter and map; a room with no
            // media entry leaves mMediaList null.
            if (mRoomListAdapter != null) {
                mRoom = (SPGRoomClass) mRoomListAdapter.getItem(mPagerIndex);

                if (mRoomClassId_MediaMap != null) {
                    mMediaList =
                            mRoomClassId_MediaMap.get(mRoom.getID());
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View v =
                    inflater.inflate(
                            R.layout.fragment_hotel_room_details_pager,
                            container, false);

            // Skipped when there is no room adapter, since mRoom was then never set in onCreate.
            if (mRoomListAdapter != null) {
                loadViews(v);
            }
            return v;
        }

        private void loadViews(View view) {

            mTxtName = (TextView) view.findViewById(R.id.txtName);
            mTxtDesc = (TextView) view.findViewById(R.id.txtDesc);
            mRoomImage =
                    (MorePhotosImageView) view.findViewById(R.id.imgRoomThumb);

            mTxtName.setText(mRoom.getName());
            mTxtDesc.setText(Html.fromHtml(mRoom.getDesc()));

            if (mMediaList != null && mMediaList.size() > 0) {
                // Only the first media item's border URL is shown; it is relative and is joined to
                // the app's image base URL.
                String imageUrl = mMediaList.get(0).getBorderUrl();
    
                if (!TextUtils.isEmpty(imageUrl)) {
                    mRoomImage.setVisibility(View.VISIBLE);
                    // Marks the view as having more photos when the room has two or more media
                    // items.
                    mRoomImage.setMorePhotos(mMediaList.size() > 1);
    
                    String remoteUrl =
                            UrlTools.getImageUrlBase(getActivity()) + imageUrl;
    
                    PresenterTools.setImage(mRoomImage.getImageView(),
                            getActivity(), remoteUrl, R.drawable.loading_photo);
                    
                    mRoomImage.setOnClickListener(new View.OnClickListener() {
    
                        @Override
                        public void onClick(View v) {
    
                            onImageClick();
    
                        }
                    });
                } else {
                    // The first item has no URL, so the image area is hidden.
                    mRoomImage.setVisibility(View.GONE);
                }
            } else {
                mRoomImage.setVisibility(View.GONE);
            }

        }

        /**
         * Opens the photo detail for this room with all its media; the activity can be null when
         * the tap arrives after the page is detached. The cast holds because processMediaCursor
         * builds each list as an ArrayList.
         */
        private void onImageClick() {

            Context c = getActivity();
            if (c != null) {
                startActivity(HotelDetailActivity.newIntent(c, getArguments().getString(ARG_HOTEL_ID),
                        HotelDetailActivity.HotelDetailType.AMENITY_DETAIL_PHOTO, mRoom.getName(),
                        (ArrayList<SPGMedia>) mMediaList));
            }
        }

    }

    /**
     * Hides the previous arrow on the first page and the next arrow on the last, restarting the
     * fade on each arrow left visible; e.g. with 3 pages, position 0 hides previous, 1 shows both
     * and 2 hides next. Does nothing before onCreateView has set the arrows.
     */
    public static void updateIndicatorArrows(int currentPosition) {

        if (mPrevImage != null && mNextImage != null) {
            if (currentPosition == 0) {
    
                mPrevImage.clearAnimation();
                mPrevImage.setVisibility(View.GONE);
            } else {
                mPrevImage.setVisibility(View.VISIBLE);
                mPrevImage.startAnimation(mAnimation);
            }
    
            if (currentPosition >= mFragmentPagerAdapter.getCount() - 1) {
                mNextImage.setVisibility(View.GONE);
                mNextImage.clearAnimation();
            } else {
                mNextImage.setVisibility(View.VISIBLE);
                mNextImage.startAnimation(mAnimation);
            }
        }
    }

    /**
     * Every delivered cursor goes to updateRoomList, whatever its token.
     */
    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {

        updateRoomList(cursor);

    }
}
