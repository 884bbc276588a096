/*
 * Shows a swipeable gallery of hotel media that the caller passes in through the fragment
 * arguments, one page per media item, with previous and next arrow images that track the current
 * page. The factories pack the hotel id, type, media list and start index into the arguments.
 * onCreateView stores the pager and arrow views in static fields, and onActivityCreated then reads
 * the arguments into static state and builds the adapter, so it must run after the views exist.
 * The nested adapter creates one HotelDetailsPhotoPagerFragment per position, and each page reads
 * the same static list, type and arrow views. Tapping a page's image toggles its texts and the
 * arrows.
 */
package com.draneria.spg.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.tools.UrlTools;

import java.util.ArrayList;

public class HotelMultiuseDetailPhotoFragment extends BaseFragment {

	/**
	 * Argument keys shared by the factories and the nested page fragment; ARG_PAGER_INDEX holds
	 * the start page for the gallery and the item index for each page.
	 */
	public static final String
		ARG_MEDIA_LIST = "media_list",
		ARG_TYPE = "image_type",
		ARG_PAGER_INDEX = "pager_index",
		ARG_HOTEL_ID = "hotel_code",
		ARG_HOTEL_NAME = "hotel_name",
		ARG_HOTEL = "hotel";

	public static final int TOKEN_PROPERTIES = 0;

	private View mFragmentView;

	/**
	 * Static so the static nested adapter and page fragments can reach them, which means every
	 * instance of this gallery shares one pager, list, type and pair of arrows.
	 */
	private static ViewPager mViewPager;
	private static DetailPhotoFragmentPagerAdapter mFragmentPagerAdapter;
	private static ArrayList<SPGMedia> mMediaList;
	private static ImageView mPrevImage;
	private static ImageView mNextImage;
	private static String mType;
	
	/**
	 * Parallel to CAT_RES_ID: entry i here selects attribute i there, so "dining" at index 4
	 * resolves R.attr.dining, and both arrays must keep the same order and length.
	 */
	private static final String[] CATEGORIES =
		new String[] {
		"localarea",
		"Property Overview",
		"featureactivity",
		"meetingspace",
		"dining",
		"feature",
		"roomClass"
	};

	private static final int[] CAT_RES_ID = new int[] {
			R.attr.local,
			R.attr.overview,
			R.attr.features,
			R.attr.meeting,
			R.attr.dining,
			R.attr.facility,
			R.attr.rooms
	};
	 	

	/**
	 * Opens the gallery on the first item.
	 */
	public static Fragment newInstance(String hotelId, String type, ArrayList<? extends Parcelable> mediaList) {
		HotelMultiuseDetailPhotoFragment f = new HotelMultiuseDetailPhotoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelId);
		args.putString(ARG_TYPE, type);
		args.putParcelableArrayList(ARG_MEDIA_LIST, mediaList);
		args.putInt(ARG_PAGER_INDEX, 0);
		f.setArguments(args);
		return f;
	}

	/**
	 * Opens the gallery on the item at index, which must lie inside mediaList.
	 */
	public static Fragment newInstance(String hotelId, String type, ArrayList<? extends Parcelable> mediaList,int index) {
		HotelMultiuseDetailPhotoFragment f = new HotelMultiuseDetailPhotoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelId);
		args.putString(ARG_TYPE, type);
		args.putParcelableArrayList(ARG_MEDIA_LIST, mediaList);
		args.putInt(ARG_PAGER_INDEX, index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, and the views are stored in the static fields that
		// updateIndicatorArrows and the pages use.
		mFragmentView = inflater.inflate(R.layout.fragment_hotel_multiuse_detail_photo, null);
		mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
        mPrevImage = (ImageView) mFragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView) mFragmentView.findViewById(R.id.btn_next);
		return mFragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Static views are cleared only if they still belong to this fragment's own layout, so a
		// newer instance that has already replaced them keeps its references.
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
		// A null or empty type selects the longer event list, which adds event11 and event66.
		if(TextUtils.isEmpty(mType))
		{
			mEvents = "event1,event2,event8,event11,event64,event66,event68";
		}
		else
		{
			mEvents = "event1,event2,event8,event64,event68";			
		}
		// Must be set before updatePagerAdapter, because getCount and every page read this list.
		mMediaList = args.getParcelableArrayList(ARG_MEDIA_LIST);
		mPropId = args.getString(ARG_HOTEL_ID);
		updatePagerAdapter();
	}
	
	/**
	 * Builds a new adapter on the child fragment manager and registers it both as the adapter and
	 * as the page-change listener, so selecting a page updates the arrows.
	 */
	private void updatePagerAdapter() {
		mFragmentPagerAdapter = new DetailPhotoFragmentPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);

		int pagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
		// The arrows for the start page are set directly, instead of waiting for a page-change
		// callback.
		mViewPager.setCurrentItem(pagerIndex);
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
			return HotelDetailsPhotoPagerFragment.newInstance(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			updateIndicatorArrows(position);
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

	}
	
	/**
	 * Returns early while the arrow views are missing, for example before onCreateView or after
	 * onDestroyView. With 5 items, position 0 hides prev and shows next, and position 4 meets 4 >=
	 * 4 and hides next. An empty list gives 0 >= -1, so both arrows are hidden.
	 */
	public static void updateIndicatorArrows(int currentPosition) {
        if((mPrevImage == null) || (mNextImage == null)) {
        	return;
        }
        if (currentPosition == 0) {
            mPrevImage.setVisibility(View.GONE);
        } else {
        	mPrevImage.setVisibility(View.VISIBLE);
        }
        if (currentPosition >= mFragmentPagerAdapter.getCount()-1) {
            mNextImage.setVisibility(View.GONE);
        } else {
        	mNextImage.setVisibility(View.VISIBLE);
        }
    }

	
	/**
	 * One gallery page: it reads its item from the static list by the index in its arguments.
	 */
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
			// Defaults to item 0 when no arguments were set.
			mPagerIndex = (getArguments() != null) ? getArguments().getInt(ARG_PAGER_INDEX) : 0;
			View v = inflater.inflate(R.layout.fragment_hotel_multiuse_photo_pager, container, false);
			final TextView txtName = (TextView) v.findViewById(R.id.txtName);
			txtName.setVisibility(View.VISIBLE);
			final TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);
			txtDesc.setVisibility(View.VISIBLE);
			final TextView txtPagerNum = (TextView) v.findViewById(R.id.txtPagerNum);
			txtPagerNum.setVisibility(View.VISIBLE);
			ImageView image = (ImageView) v.findViewById(R.id.imgThumb);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// txtName's visibility acts as the shown or hidden state for all three texts.
					// Showing again recomputes the arrows instead of making them visible, so the
					// first and last pages keep the correct arrow hidden.
					if(txtName.getVisibility()==View.GONE)
					{
						txtName.setVisibility(View.VISIBLE);
						txtDesc.setVisibility(View.VISIBLE);
						txtPagerNum.setVisibility(View.VISIBLE);
						updateIndicatorArrows(mPagerIndex);
					}
					else
					{
						txtName.setVisibility(View.GONE);
						txtDesc.setVisibility(View.GONE);
						txtPagerNum.setVisibility(View.GONE);
						mPrevImage.setVisibility(View.GONE);
				        mNextImage.setVisibility(View.GONE);
					}
				}
			});
			SPGMedia media = mMediaList.get(mPagerIndex);
			
			String themedType = "";
			// Only an empty type gets a themed category label; any other type leaves the label
			// empty.
			if(TextUtils.isEmpty(mType))
			{
				themedType = getCategoryDescription(media.getOwnerTable(), getActivity().getTheme());		
			}
			
			txtName.setText(themedType);
			txtDesc.setText(media.getCaption());
			// A zero-based index is shown one-based: index 2 of 5 items passes 3 and 5 to
			// count_of_total.
			txtPagerNum.setText(v.getResources().getString(R.string.count_of_total, mPagerIndex+1, mMediaList.size()));
			String imageUrl = mMediaList.get(mPagerIndex).getURL();
			// The stored URL is relative and is prefixed with the base from UrlTools. With no URL
			// the image view is hidden, so its tap toggle cannot fire.
			if(!(TextUtils.isEmpty(imageUrl))) {
				BaseActivity a = (BaseActivity) getActivity();
				a.getImageManager().getImage(UrlTools.getImageUrlBase(getActivity()) + imageUrl, new SimpleImageViewIR(image));
			} else {
				image.setVisibility(View.GONE);
			}
			return v;
		}

	}
	
	
	// Resolves the themed display text for a media category.
	public static String getCategoryDescription(String category, Resources.Theme theme) {
		// Compares every category case-insensitively against the owner table and resolves the
		// matching attribute, following references. With no match, catValue stays untyped and
		// coerceToString returns null.
		TypedValue catValue = new TypedValue();
		for(int i = 0; i < CATEGORIES.length; i ++) {
			if(CATEGORIES[i].equalsIgnoreCase(category)) {
				theme.resolveAttribute(CAT_RES_ID[i],
						catValue, true);
			}
		}
		return (String) catValue.coerceToString();
	}


}
