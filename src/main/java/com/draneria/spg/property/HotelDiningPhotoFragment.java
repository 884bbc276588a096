/*
 * Shows a property's dining photos in a swipeable pager with previous and next arrows. After the
 * activity is created it restarts a loader keyed by the hotel code. onLoadFinished turns each
 * cursor row into a media item and attaches a fresh adapter that builds one child fragment per
 * item. The list, pager, arrows, adapter and current index live in static fields so the static
 * adapter and page fragments can reach them, which means only one instance's views are tracked at
 * a time. The selected page index survives recreation through the saved state.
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
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;

public class HotelDiningPhotoFragment extends PropertyLoadFragment{
	
	public static final int TOKEN_PROPERTIES = 0;

	public static final String ARG_HOTEL = "hotel";
    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_HOTEL_NAME = "hotel_name";
    public static final String ARG_ROOM_TYPE = "room_type";
    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final String ARG_MEDIA_LIST = "media_list";
    
    



    private String mHotelCode;
    private View mFragmentView;

    /**
     * Static so the nested adapter and page fragments, which hold no reference to the outer
     * instance, can reach them; set in onCreateView and cleared in onDestroyView.
     */
    private static ViewPager mViewPager;
    /**
     * Last selected page: onPageSelected writes it, onSaveInstanceState saves it,
     * onActivityCreated restores it, and updatePagerAdapter applies it once the adapter is
     * attached.
     */
    private static int mPagerIndex = 0;
    private static DiningPhotoFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Rebuilt on every finished load and null until the first one; the adapter's page count and
     * each page's caption and image come from it.
     */
    private static ArrayList<SPGMedia> mMediaList;
    private static ImageView mPrevImage;
    private static ImageView mNextImage;

    public static Fragment newInstance(SPGProperty hotel) {
        final HotelDiningPhotoFragment f = new HotelDiningPhotoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_HOTEL, hotel);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_hotel_room_detail_photo, null);

        mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
        mViewPager.setOffscreenPageLimit(0);
        mPrevImage = (ImageView) mFragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView) mFragmentView.findViewById(R.id.btn_next);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        if (savedState == null) {
        	savedState = getArguments(); // Use the arguments if no saved state
        }

        mHotelCode = mProperty.getHotelCode();
        // Arguments from newInstance carry only the hotel, so on a first launch getInt finds no
        // index and returns 0, which opens the first photo.
        mPagerIndex = savedState.getInt(ARG_PAGER_INDEX);
        
        // 114 is used as the loader id; restartLoader drops any earlier loader with that id and
        // starts one with the new arguments, whose result arrives in onLoadFinished.
        loadMedia(mHotelCode, 114);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(ARG_PAGER_INDEX, mPagerIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared static views only while they still belong to this fragment's layout,
        // so a newer instance that has already stored its own pager is not wiped when an older one
        // is torn down.
        if (mFragmentView != null && mViewPager == mFragmentView.findViewById(R.id.viewPager)) {
            mViewPager = null;
            mPrevImage = null;
            mNextImage = null;
            mFragmentPagerAdapter = null;
        }
        mFragmentView = null;
    }
    
    protected void loadMedia(String propertyCode, int loaderType) {
        Bundle args = new Bundle();
        args.putString("property_code", propertyCode);
        getActivity().getLoaderManager().restartLoader(loaderType, args, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Order matters: the list must be rebuilt before the adapter is created, because getCount
        // and the page fragments read it.
        processMediaCursor(cursor);
        updatePagerAdapter();
        
    }
    
    private void processMediaCursor(Cursor mediaCursor) {
        // A new list is made on each call, so a null or empty cursor leaves an empty list rather
        // than the previous results.
        mMediaList = new ArrayList<SPGMedia>();

        // Process cursor into ArrayList of SPGMedia objects
        if(mediaCursor != null) {
        	// Each row becomes one item in cursor order; on an empty cursor isAfterLast is already
        	// true after moveToFirst, so the loop body never runs.
        	mediaCursor.moveToFirst();
            while(!mediaCursor.isAfterLast()) {
            	SPGMedia media = new SPGMedia(mediaCursor);
                mMediaList.add(media);
                mediaCursor.moveToNext();
            }
        }
    }

    private void updatePagerAdapter() {
        // A load can finish after onDestroyView has cleared the pager; the list is still stored,
        // but no adapter is built.
        if (mViewPager == null) {
            return;
        }
        // A new adapter on each load replaces pages built from an older list, and it also serves
        // as the page change listener that tracks the index and arrows.
        mFragmentPagerAdapter =
                new DiningPhotoFragmentPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
        // Reopens the remembered page; for example, with mPagerIndex 2 and a reloaded list of 3
        // photos, the pager opens on the last one.
        mViewPager.setCurrentItem(mPagerIndex);
        updateIndicatorArrows(mPagerIndex); // Have to manually call the first time in case the user doesn't swipe
    }

    /**
     * Update the visibility of the ImageView arrows on the given pager fragment
     *
     * @param currentPosition the position of the page now shown
     */
    public static void updateIndicatorArrows(int currentPosition) {
        // Nothing to update until both arrow views exist
        if (mPrevImage == null || mNextImage == null) {
            return;
        }

        // Hide the back button if this is the first slide
        if (currentPosition == 0) {
        	mPrevImage.setVisibility(View.GONE);
        } else {
        	mPrevImage.setVisibility(View.VISIBLE);
        }

        // Hide the next button if this is the last slide
        if (currentPosition >= mFragmentPagerAdapter.getCount() - 1) {
        	mNextImage.setVisibility(View.GONE);
        } else {
        	mNextImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds each page on demand from its position and reports page changes back through the
     * shared static fields.
     */
    public static class DiningPhotoFragmentPagerAdapter extends FragmentPagerAdapter
            implements ViewPager.OnPageChangeListener {

        public DiningPhotoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HotelDiningPhotoPagerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Reads the static list, so the page count follows the most recent load.
            return mMediaList.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateIndicatorArrows(position);
            // Stored so that a rotation or recreation reopens the same photo through
            // onSaveInstanceState.
            mPagerIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    }
    
    /**
     * One page of the pager: it receives only its index and reads the caption and image URL from
     * the shared media list.
     */
    public static class HotelDiningPhotoPagerFragment extends Fragment {
        static HotelDiningPhotoPagerFragment newInstance(int pagerIndex) {
            HotelDiningPhotoPagerFragment f = new HotelDiningPhotoPagerFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGER_INDEX, pagerIndex);
            f.setArguments(args);
            return f;
        }

        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        	final int pagerIndex;
            // Without arguments the page falls back to the first item.
            if(getArguments() != null) {
                pagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
            } else {
                pagerIndex = 0;
            }

            View v = inflater.inflate(
            		R.layout.fragment_hotel_multiuse_photo_pager, container, false);
            final TextView txtName = (TextView) v.findViewById(R.id.txtName);
            txtName.setVisibility(View.VISIBLE);
            final TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);
            txtDesc.setVisibility(View.VISIBLE);
            ImageView image = (ImageView) v.findViewById(R.id.imgThumb);
            // Tapping the photo hides the title and caption views; nothing in this page shows them
            // again.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtName.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.GONE);
                }
            });
            
            if (mMediaList == null) {
                // The media has not loaded yet, as after the process was restored.
                txtName.setVisibility(View.GONE);
                txtDesc.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                return v;
            }

            SPGMedia media = mMediaList.get(pagerIndex);
            // Every page uses the same fixed title; only the caption varies per item.
            txtName.setText(R.string.hotel_dining);            
            txtDesc.setText(media.getCaption());
            String imageUrl = mMediaList.get(pagerIndex).getURL();
            
            if(!TextUtils.isEmpty(imageUrl)) {
                // The stored URL is appended to the image base, and the loading_photo drawable is
                // passed as the placeholder while the image loads.
                String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + imageUrl;
                PresenterTools.setImage(image, getActivity(), remoteUrl, R.drawable.loading_photo);
            } else {
                // With no URL the image view is hidden, while the title and caption stay visible.
                image.setVisibility(View.GONE);
            }
            return v;
        }
        
    }
}
