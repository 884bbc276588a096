/*
 * Shows a swipeable gallery of one room's photos, one page per media item, with fading
 * previous/next arrow hints. newInstance packs the arguments. onCreateView keeps the pager, the
 * arrows and the fade animation in static fields. onActivityCreated copies the media list and room
 * type into static fields and only then installs the pager adapter. The nested page fragments and
 * the adapter read that shared static state by index, so it must be filled before any page is
 * created. Page selections return to the static arrow updater.
 */
package com.draneria.spg.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.tools.UrlTools;

import java.util.ArrayList;

public class HotelRoomDetailPhotoFragment extends Fragment {
	public static final String ARG_HOTEL_ID = "hotel_code";
	public static final String ARG_HOTEL = "hotel";
	public static final String ARG_PAGER_INDEX = "pager_index";
	public static final String ARG_MEDIA_LIST = "media_list";
	public static final String ARG_ROOM_TYPE = "room_type";
	public static final String ARG_HOTEL_NAME = "hotel_name";

	public static final int TOKEN_PROPERTIES = 0;

	/**
	 * Static, so the static nested adapter and pages can reach it; all instances share these
	 * fields, and the newest view to be created wins.
	 */
	private static ViewPager mViewPager;
	private View mFragmentView;
	private static RoomDetailPhotoFragmentPagerAdapter mFragmentPagerAdapter;
	private static ArrayList<SPGMedia> mMediaList;
	private static String mRoomType;
	private static ImageView mPrevImage;
	private static ImageView mNextImage;
	private static Animation mAnimation;

	public static Fragment newInstance(String hotelCodeStr, String roomTypeStr,
			ArrayList<? extends Parcelable> mediaList) {
		HotelRoomDetailPhotoFragment f = new HotelRoomDetailPhotoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelCodeStr);
		args.putParcelableArrayList(ARG_MEDIA_LIST, mediaList);
		args.putString(ARG_ROOM_TYPE, roomTypeStr);
		f.setArguments(args);
		return f;
	}

	public HotelRoomDetailPhotoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mFragmentView = inflater.inflate(R.layout.fragment_hotel_room_detail_photo, null);

		mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
		mPrevImage = (ImageView) mFragmentView.findViewById(R.id.btn_prev);
		mNextImage = (ImageView) mFragmentView.findViewById(R.id.btn_next);
		mAnimation = AnimationUtils.loadAnimation(mFragmentView.getContext(),
				R.anim.indicator_arrows_fadeout);
		// Keeps the end state of the fade-out after the animation finishes, so the arrows stay
		// faded instead of popping back.
		mAnimation.setFillAfter(true);

		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		Bundle args = getArguments();
		// Set before updatePagerAdapter because getCount and every page index into this shared
		// list.
		mMediaList = args.getParcelableArrayList(ARG_MEDIA_LIST);
		mRoomType = args.getString(ARG_ROOM_TYPE);

		updatePagerAdapter();
	}

	private void updatePagerAdapter() {
		// Uses the child fragment manager, so pages are registered on this fragment.
		mFragmentPagerAdapter = new RoomDetailPhotoFragmentPagerAdapter(
				getChildFragmentManager());

		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
		// On a fresh pager already at item 0 this reports no selection, so the arrows are set
		// directly below.
		mViewPager.setCurrentItem(0);

		updateIndicatorArrows(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared statics only if they still point at this instance's views, so a newer
		// instance's views are not wiped by an older one's teardown.
		if (mFragmentView != null && mViewPager == mFragmentView.findViewById(R.id.viewPager)) {
			mViewPager = null;
			mFragmentPagerAdapter = null;
			mPrevImage = null;
			mNextImage = null;
			mAnimation = null;
		}
		mFragmentView = null;
	}

	/**
	 * Example with 3 photos: position 0 hides prev and fades next; position 1 fades both; position
	 * 2 fades prev and hides next. With 1 photo both arrows are hidden.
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

			// Uses >= so an empty list (count 0, position 0 >= -1) also hides the next arrow.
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

		static HotelRoomDetailsPhotoPagerFragment newInstance(int pagerIndex) {
			HotelRoomDetailsPhotoPagerFragment f = new HotelRoomDetailsPhotoPagerFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_PAGER_INDEX, pagerIndex);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int pagerIndex;
			// Without arguments the page falls back to the first photo.
			if(getArguments() != null){
				pagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
			}
			else{
				pagerIndex = 0;
			}

			View v = inflater.inflate(R.layout.fragment_hotel_multiuse_photo_pager, container, false);

			final TextView txtName = (TextView) v.findViewById(R.id.txtName);
			txtName.setVisibility(View.VISIBLE);

			final TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);
			txtDesc.setVisibility(View.VISIBLE);

			ImageView roomImage = (ImageView) v.findViewById(R.id.imgThumb);
			// Tapping the photo hides the name and caption overlays; nothing in this code shows
			// them again.
			roomImage.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					txtName.setVisibility(View.GONE);
					txtDesc.setVisibility(View.GONE);
				}
			});

			// The page index from the arguments selects the item in the shared static list.
			SPGMedia media = mMediaList.get(pagerIndex);

			txtName.setText(mRoomType);
			txtDesc.setText(media.getCaption());

			String imageUrl = mMediaList.get(pagerIndex).getURL();

			// The image URL is relative and is prefixed with the base from UrlTools; an empty URL
			// hides the image view instead of loading it.
			if (!TextUtils.isEmpty(imageUrl)) {
				((BaseActivity) getActivity()).getImageManager().getImage(
						UrlTools.getImageUrlBase(getActivity()) + imageUrl,
						new SimpleImageViewIR(roomImage));
			} else {
				roomImage.setVisibility(View.GONE);
			}

			return v;

		}

	}

	/**
	 * Acts as both the page source and the page change listener, so a selection updates the
	 * arrows.
	 */
	public static class RoomDetailPhotoFragmentPagerAdapter extends
			FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		public RoomDetailPhotoFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mMediaList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return HotelRoomDetailsPhotoPagerFragment.newInstance(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			updateIndicatorArrows(position);
		}
	}
}
