/*
 * Shows hotel media one item per page in a ViewPager, with previous/next arrows and a caption
 * overlay on each page. In onActivityCreated the host reads the type and media list from its
 * arguments and builds a pager adapter. Each page is a nested fragment that is given only its
 * position. Pages, the adapter and the arrow logic all read the same static fields (list, type,
 * pager, adapter, arrow views). Those fields must therefore be filled before any page is created,
 * and the host created most recently owns them.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;

import java.util.ArrayList;

public class HotelMultiuseDetailPhotoFragment extends BaseFragment {

    /**
     * Static so that updateIndicatorArrows, which is also static, can read the page count; it is
     * set in updatePagerAdapter before the arrows are first updated.
     */
    private static DetailPhotoFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * When empty, each page labels itself with its media's themed category; when set, the page's
     * name line is left blank.
     */
    private static String mType;

    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_MEDIA_LIST = "media_list";

    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final String ARG_TYPE = "image_type";

    public static final String ARG_HOTEL_NAME = "hotel_name";
    public static final String ARG_HOTEL = "hotel";


    public static final int TOKEN_PROPERTIES = 0;

    private static ViewPager mViewPager;
    private View mFragmentView;
    private static ImageView mPrevImage;
    private static ImageView mNextImage;

    // Array of categories and corresponding positions in the theme attr array
    private static final String[] CATEGORIES = {"localarea", "Property Overview", "featureactivity", "meetingspace",
                                                "dining", "feature", "roomClass"};
    /**
     * Paired by index with CATEGORIES, so both arrays must keep the same length and order; for
     * example "dining" at index 4 resolves R.attr.dining.
     */
    private static final int[] CAT_RES_ID = {R.attr.local, R.attr.overview, R.attr.features, R.attr.meeting,
                                                R.attr.dining, R.attr.facility, R.attr.rooms};

    /**
     * Shared with every page fragment, which picks its item by position; onActivityCreated stores
     * it before the adapter exists.
     */
    private static ArrayList<SPGMedia> mMediaList;

    /**
     * Opens the pager on the first item; the other overload opens it at a chosen position.
     */
    public static Fragment newInstance(String hotelId, String type, ArrayList<? extends Parcelable> mediaList) {
        final HotelMultiuseDetailPhotoFragment f = new HotelMultiuseDetailPhotoFragment();

        final Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelId);
        args.putString(ARG_TYPE, type);
        args.putParcelableArrayList(ARG_MEDIA_LIST, mediaList);
        args.putInt(ARG_PAGER_INDEX, 0);
        f.setArguments(args);

        return f;
    }

    /**
     * pagerIndex must be a valid position in mediaList, because it is passed straight to the pager
     * and used for the first arrow update.
     */
    public static Fragment newInstance(String hotelId, String type, ArrayList<? extends Parcelable> mediaList, int pagerIndex) {
        final HotelMultiuseDetailPhotoFragment f = new HotelMultiuseDetailPhotoFragment();

        final Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelId);
        args.putString(ARG_TYPE, type);
        args.putParcelableArrayList(ARG_MEDIA_LIST, mediaList);
        args.putInt(ARG_PAGER_INDEX, pagerIndex);
        f.setArguments(args);

        return f;
    }

    public HotelMultiuseDetailPhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_hotel_multiuse_detail_photo, null);

        loadViews();

        return mFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared statics only while they still point at this fragment's own pager, so a
        // newer instance that replaced them keeps its views.
        if (mFragmentView != null && mViewPager == mFragmentView.findViewById(R.id.viewPager)) {
            mViewPager = null;
            mFragmentPagerAdapter = null;
            mPrevImage = null;
            mNextImage = null;
        }
        mFragmentView = null;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Bundle args = getArguments();
        mType = args.getString(ARG_TYPE);
        if (TextUtils.isEmpty(mType)) {
        }
        // The list must be in place before updatePagerAdapter, because getCount and every page
        // read it.
        mMediaList = args.getParcelableArrayList(ARG_MEDIA_LIST);
        mPropId = args.getString(ARG_HOTEL_ID);

        // Runs after onCreateView, so loadViews has already filled the pager and arrow fields that
        // this call uses.
        updatePagerAdapter();
    }

    private void loadViews() {
        mViewPager = (ViewPager)mFragmentView.findViewById(R.id.viewPager);

        // Get handles to indicators
        mPrevImage = (ImageView)mFragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView)mFragmentView.findViewById(R.id.btn_next);

        mPrevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow steps one page with a smooth scroll; updateIndicatorArrows hides the
                // arrow at either end so the user cannot step past it.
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

    private void updatePagerAdapter() {
        // Uses the child fragment manager so that the page fragments belong to this fragment
        // rather than to the activity.
        mFragmentPagerAdapter = new DetailPhotoFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // The adapter doubles as the page listener, so every selected page updates the arrows.
        mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
        int pagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
        mViewPager.setCurrentItem(pagerIndex);
        // Arrows are set directly for the starting index instead of waiting for a page-change
        // callback.
        updateIndicatorArrows(pagerIndex);
    }

    public static class DetailPhotoFragmentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public DetailPhotoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mMediaList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Pages receive only their position and look up their media in the static list.
            return HotelMultiuseDetailPhotoFragment.HotelDetailsPhotoPagerFragment.newInstance(position);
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
     * With 3 items, position 0 hides prev and shows next, 1 shows both, and 2 (2 >= 3 - 1) hides
     * next; with 1 item both are hidden. Does nothing until both arrow views exist, and the
     * adapter must already be set.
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

            // mPagerIndex must lie inside the shared list, which the adapter ensures by sizing
            // getCount from that same list.
            final SPGMedia media = mMediaList.get(mPagerIndex);

            String themedType = "";
            // For example, owner table "DINING" matches "dining" regardless of case and yields the
            // theme's R.attr.dining text.
            if (TextUtils.isEmpty(mType)) {
                themedType = getCategoryDescription(media.getOwnerTable(), getActivity().getTheme());
            }

            txtName.setText(themedType);
            txtDesc.setText(media.getCaption());
            // The page at index 2 of 5 items passes 3 and 5 to count_of_total.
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

    /**
     * Scans CATEGORIES ignoring case and resolves the matching theme attribute into catValue. The
     * names are distinct ignoring case, so at most one matches. If none matches, catValue is never
     * resolved.
     */
    public static String getCategoryDescription(String category, Resources.Theme theme) {
        TypedValue catValue = new TypedValue();
        for (int i=0; i<CATEGORIES.length; i++) {
            if (CATEGORIES[i].equalsIgnoreCase(category)) {
                theme.resolveAttribute(CAT_RES_ID[i], catValue, true);
            }
        }
        return (String) catValue.coerceToString();
    }
}
