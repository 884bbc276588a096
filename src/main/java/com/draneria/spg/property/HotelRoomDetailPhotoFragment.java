/*
 * Shows a room's photos in a swipeable pager, one page per media item, with previous and next
 * arrows. onActivityCreated copies the media list and room type from the arguments into static
 * fields. The adapter and each page fragment read those fields, so they must be set before any
 * page is built. The adapter creates one page per position and, as the pager's page-change
 * listener, passes each selected position to updateIndicatorArrows.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotelRoomDetailPhotoFragment extends Fragment {
    public static final int TOKEN_PROPERTIES = 0;

    public static final Logger log = LoggerFactory.getLogger(HotelRoomDetailPhotoFragment.class);

    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_HOTEL_NAME = "hotel_name";
    public static final String ARG_HOTEL = "hotel";
    public static final String ARG_MEDIA_LIST = "media_list";
    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final String ARG_ROOM_TYPE = "room_type";

    /**
     * These static fields are shared by every instance of this class and by its nested page
     * fragments, so the most recently created view overwrites them.
     */
    private static ViewPager mViewPager;
    private static RoomDetailPhotoFragmentPagerAdapter mFragmentPagerAdapter;
    private static ArrayList<SPGMedia> mMediaList;
    private static String mRoomType;
    private static ImageView mPrevImage, mNextImage;
    private static Animation mAnimation;

    public static Fragment newInstance(String hotelId, String roomType,
                                       ArrayList<? extends Parcelable> mediaList) {
        HotelRoomDetailPhotoFragment f = new HotelRoomDetailPhotoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelId);
        args.putParcelableArrayList(ARG_MEDIA_LIST, mediaList);
        args.putString(ARG_ROOM_TYPE, roomType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_room_detail_photo, container, false);
        mViewPager = (ViewPager) fragmentView.findViewById(R.id.viewPager);
        mPrevImage = (ImageView) fragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView) fragmentView.findViewById(R.id.btn_next);
        mAnimation = AnimationUtils.loadAnimation(fragmentView.getContext(), R.anim.indicator_arrows_fadeout);
        // fillAfter keeps each arrow in the animation's end state after it finishes, which is why
        // an arrow's animation is cleared when it is hidden.
        mAnimation.setFillAfter(true);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Bundle args = getArguments();
        // getCount returns this list's size, so ARG_MEDIA_LIST must be present before the adapter
        // is set.
        mMediaList = args.<SPGMedia>getParcelableArrayList(ARG_MEDIA_LIST);
        mRoomType = args.getString(ARG_ROOM_TYPE);
        updatePagerAdapter();
    }

    private void updatePagerAdapter() {
        mFragmentPagerAdapter = new RoomDetailPhotoFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
        // The arrows are set for page 0 directly rather than waiting for the page-change listener.
        mViewPager.setCurrentItem(0);
        updateIndicatorArrows(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Compares with the pager inside this fragment's own view, so a newer instance that has
        // already replaced the static references keeps them.
        if (getView() != null && mViewPager == getView().findViewById(R.id.viewPager)) {
            mViewPager = null;
            mFragmentPagerAdapter = null;
            mPrevImage = null;
            mNextImage = null;
            mAnimation = null;
        }
    }

    /**
     * Does nothing unless both arrows exist, as after onDestroyView clears them. With three
     * photos, position 0 hides previous and shows next, position 1 shows both, and position 2
     * hides next. With a single photo both are hidden.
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
            // With a count of 0 the bound is -1, so the >= test also hides the next arrow.
            if (currentPosition >= mFragmentPagerAdapter.getCount() - 1) {
                mNextImage.setVisibility(View.GONE);
                mNextImage.clearAnimation();
            } else {
                mNextImage.setVisibility(View.VISIBLE);
                mNextImage.startAnimation(mAnimation);
            }
        }
    }

    public static class HotelRoomDetailsPhotoPagerFragment extends Fragment {
        private int mPagerIndex;
        private TextView mTxtName, mTxtDesc;
        private ImageView mRoomImage;

        static HotelRoomDetailsPhotoPagerFragment newInstance(int pagerIndex) {
            HotelRoomDetailsPhotoPagerFragment f = new HotelRoomDetailsPhotoPagerFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGER_INDEX, pagerIndex);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the page falls back to index 0.
            mPagerIndex = (getArguments() != null) ? getArguments().getInt(ARG_PAGER_INDEX) : 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_hotel_multiuse_photo_pager,
                    container, false);
            loadViews(v);
            return v;
        }

        private void loadViews(View view) {
            mTxtName = (TextView) view.findViewById(R.id.txtName);
            mTxtDesc = (TextView) view.findViewById(R.id.txtDesc);
            mRoomImage = (ImageView) view.findViewById(R.id.imgThumb);

            mTxtName.setText(mRoomType);
            // Reads the static media list, so mPagerIndex must be below its size.
            mTxtDesc.setText(mMediaList.get(mPagerIndex).getCaption());

            String imageUrl = mMediaList.get(mPagerIndex).getURL();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The stored URL is appended to the image base URL from UrlTools.
                String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + imageUrl;
                PresenterTools.setImage(mRoomImage, getActivity(), remoteUrl,
                        R.drawable.loading_photo);

                // Tapping the image hides the room name and caption. Only pages with an image URL
                // get this listener, because pages without one hide the image instead.
                mRoomImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTxtName.setVisibility(View.GONE);
                        mTxtDesc.setVisibility(View.GONE);
                    }
                });
            } else {
                mRoomImage.setVisibility(View.GONE);
            }
        }
    }

    public static class RoomDetailPhotoFragmentPagerAdapter extends FragmentPagerAdapter
            implements ViewPager.OnPageChangeListener {
        public RoomDetailPhotoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mMediaList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps created pages in the child fragment manager, so getItem
            // runs only for positions that have no fragment yet. The new page takes its data from
            // the static fields by index.
            return HotelRoomDetailsPhotoPagerFragment.newInstance(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // no implementation required
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the arrows in step with each swipe.
            updateIndicatorArrows(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // no implementation required
        }
    }
}
