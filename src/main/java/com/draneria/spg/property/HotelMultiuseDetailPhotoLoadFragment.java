/*
 * Loads one gallery of hotel media through a loader and shows it one item per page in a ViewPager,
 * with previous/next arrows and a caption overlay. onActivityCreated passes the property code and
 * optional dining id to loadMedia, which restarts the loader under the id given in the arguments.
 * onLoadFinished turns the cursor rows into SPGMedia objects and rebuilds the pager at its first
 * page. The adapter, the pages and the arrow logic share static fields, so the pages show whatever
 * list the latest load stored. With no list the pager has zero pages.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;

public class HotelMultiuseDetailPhotoLoadFragment extends PropertyLoadFragment {

    /**
     * Static so that updateIndicatorArrows, which is also static, can read the page count;
     * updatePagerAdapter sets it before calling that method.
     */
    private static DetailPhotoFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Displayed as the name line on every page, taken unchanged from ARG_TYPE.
     */
    private static String mGalleryType;

    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_MEDIA_LIST = "media_list";

    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final String ARG_TYPE = "image_type";
    public static final String ARG_LOADER_ID = "loader_id";

    public static final String ARG_HOTEL_NAME = "hotel_name";
    public static final String ARG_HOTEL = "hotel";


    public static final int TOKEN_PROPERTIES = 0;

    private static ViewPager mViewPager;
    private View mFragmentView;
    private static ImageView mPrevImage;
    private static ImageView mNextImage;

    /**
     * Stays null until a load delivers a non-null cursor, and getCount and the pages check for
     * that.
     */
    private static ArrayList<SPGMedia> mMediaList;

    /**
     * Leaves "dining_id" unset, so onActivityCreated reads null and loadMedia passes null on as
     * the dining id.
     */
    public static Fragment newInstance(String hotelId, String galleryType, int loaderId) {
        final HotelMultiuseDetailPhotoLoadFragment f = new HotelMultiuseDetailPhotoLoadFragment();

        final Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelId);
        args.putString(ARG_TYPE, galleryType);
        args.putInt(ARG_LOADER_ID, loaderId);
        f.setArguments(args);

        return f;
    }

    /**
     * The dining id is stored under the literal "dining_id", the same key that onActivityCreated
     * reads back.
     */
    public static Fragment newInstance(String hotelId, String galleryType, String diningId, int loaderId) {
        final HotelMultiuseDetailPhotoLoadFragment f = new HotelMultiuseDetailPhotoLoadFragment();

        final Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelId);
        args.putString(ARG_TYPE, galleryType);
        args.putString("dining_id", diningId);
        args.putInt(ARG_LOADER_ID, loaderId);

        f.setArguments(args);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_hotel_multiuse_detail_photo, null);
        setupImageViews();
        return mFragmentView;
    }

    private void setupImageViews() {
        // Must run in onCreateView so these fields exist before a load finishes and
        // updatePagerAdapter uses them.
        mViewPager = (ViewPager)mFragmentView.findViewById(R.id.viewPager);

        // Get handles to indicators
        mPrevImage = (ImageView)mFragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView)mFragmentView.findViewById(R.id.btn_next);

        mPrevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow steps one page with a smooth scroll; updateIndicatorArrows hides the
                // arrow at an end page.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            }
        });
        mNextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Bundle args = getArguments();
        String propertyCode = args.getString(ARG_HOTEL_ID);
        String selectedDiningId = args.getString("dining_id");
        mGalleryType = args.getString(ARG_TYPE);
        // The loader id comes from the caller, so the loader callbacks depend on what the caller
        // passed in.
        int loaderId = args.getInt(ARG_LOADER_ID);
        loadMedia(propertyCode, loaderId, selectedDiningId);
    }


    /**
     * Packs the loader arguments under "property_code" and "dining_id" and starts the load with
     * this fragment as the callback.
     */
    protected void loadMedia(String propertyCode, int loaderType, String diningId) {
        final Bundle args = new Bundle();
        args.putString("property_code", propertyCode);
        args.putString("dining_id", diningId);
        // Uses the fragment's LoaderManager, so this id is scoped to this fragment.
        // restartLoader drops any earlier loader with the same id, so every activity creation
        // queries again.
        getLoaderManager().restartLoader(loaderType, args, this);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        // The pager is rebuilt even when the cursor is null; in that case any list stored earlier
        // is kept.
        processMediaCursor(cursor);
        updatePagerAdapter();
    }

    private void processMediaCursor(Cursor mediaCursor) {
        if (mediaCursor != null) {
            // A fresh list replaces the shared one, so pages built later show only this load's
            // rows. An empty cursor gives an empty list, because isAfterLast is already true after
            // moveToFirst.
            mMediaList = new ArrayList<SPGMedia>();
            SPGMedia media;
            for (mediaCursor.moveToFirst(); !mediaCursor.isAfterLast(); mediaCursor.moveToNext()) {
                // Each row becomes one SPGMedia, in cursor order, and that order sets the page
                // order.
                media = new SPGMedia(mediaCursor);
                mMediaList.add(media);
            }
        }
    }

    private void updatePagerAdapter() {
        mFragmentPagerAdapter = new DetailPhotoFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
        // Each finished load returns the pager to the first page and updates the arrows directly
        // for it.
        mViewPager.setCurrentItem(0);
        updateIndicatorArrows(0);
    }

    public static class DetailPhotoFragmentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public DetailPhotoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reports zero pages before any list has loaded, so the pager can be set up before
            // data arrives.
            return mMediaList == null ? 0 : mMediaList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Pages receive only their position and read their item from the static list.
            return HotelMultiuseDetailPhotoLoadFragment.HotelDetailsPhotoPagerFragment.newInstance(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            updateIndicatorArrows(position);
        }
    }

    /**
     * With 4 items, position 0 hides prev and position 3 (3 >= 4 - 1) hides next. With zero items,
     * 0 >= -1, so both arrows are hidden. Does nothing until both arrow views exist.
     */
    public static void updateIndicatorArrows(int currentPosition) {
        if ((mPrevImage != null) && (mNextImage != null)) {
            if (currentPosition == 0) {
                mPrevImage.setVisibility(View.GONE);
            } else {
                mPrevImage.setVisibility(View.VISIBLE);
            }
            if (currentPosition >= (mFragmentPagerAdapter.getCount() - 1)) {
                mNextImage.setVisibility(View.GONE);
            } else {
                mNextImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class HotelDetailsPhotoPagerFragment extends Fragment {
        private int mPagerIndex;

        static HotelDetailsPhotoPagerFragment newInstance(int pagerIndex) {
            HotelDetailsPhotoPagerFragment f = new HotelDetailsPhotoPagerFragment();

            Bundle args = new Bundle();
            args.putInt(ARG_PAGER_INDEX, pagerIndex);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Without arguments the page falls back to position 0.
            mPagerIndex = getArguments() != null ? getArguments().getInt(ARG_PAGER_INDEX) : 0;

            View v = inflater.inflate(R.layout.fragment_hotel_multiuse_photo_pager, container, false);

            final TextView txtName = (TextView)v.findViewById(R.id.txtName);
            txtName.setVisibility(View.VISIBLE);
            final TextView txtDesc = (TextView)v.findViewById(R.id.txtDesc);
            txtDesc.setVisibility(View.VISIBLE);
            final TextView txtPagerNum = (TextView)v.findViewById(R.id.txtPagerNum);
            txtPagerNum.setVisibility(View.VISIBLE);

            final ImageView image = (ImageView)v.findViewById(R.id.imgThumb);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name line's visibility is the toggle state: a tap shows or hides the
                    // caption texts and the arrows together.
                    if (txtName.getVisibility() == View.GONE) {
                        txtName.setVisibility(View.VISIBLE);
                        txtDesc.setVisibility(View.VISIBLE);
                        txtPagerNum.setVisibility(View.VISIBLE);
                        // Arrows are recomputed for this page's position rather than simply shown,
                        // so an end page still hides its outer arrow.
                        updateIndicatorArrows(mPagerIndex);

                    } else {
                        txtName.setVisibility(View.GONE);
                        txtDesc.setVisibility(View.GONE);
                        txtPagerNum.setVisibility(View.GONE);
                        mPrevImage.setVisibility(View.GONE);
                        mNextImage.setVisibility(View.GONE);
                    }
                }
            });

            // With no list the page keeps its inflated layout with no text or image set.
            if (mMediaList == null) {
                return v;
            }
            SPGMedia media = mMediaList.get(mPagerIndex);

            txtName.setText(mGalleryType);
            txtDesc.setText(media.getCaption());
            // The page at index 0 of 3 items passes 1 and 3 to count_of_total.
            txtPagerNum.setText(v.getResources().getString(R.string.count_of_total, mPagerIndex + 1, mMediaList.size()));

            final String imageUrl = mMediaList.get(mPagerIndex).getURL();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The stored URL is relative and is appended to the base URL for the current
                // activity.
                final String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + imageUrl;
                PresenterTools.setImage(image, getActivity(), remoteUrl, R.drawable.loading_photo);
            } else {
                // Without a URL the image view is hidden rather than left showing the loading
                // placeholder.
                image.setVisibility(View.GONE);
            }
            return v;
        }
    }
}
