package com.draneria.spg.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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

/**
 * Swipeable gallery of a hotel's dining photos. The pager, arrows, adapter, media list and current
 * index are static, so the nested page fragments and the adapter can reach them, and every
 * instance shares them.
 */
public class HotelDiningPhotoFragment extends PropertyLoadFragment {
	public static final String ARG_HOTEL = "hotel";
	public static final String ARG_ROOM_TYPE = "room_type";
	public static final String ARG_HOTEL_ID = "hotel_code";
	public static final String ARG_HOTEL_NAME = "hotel_name";
	public static final String ARG_PAGER_INDEX = "pager_index";
	public static final String ARG_MEDIA_LIST = "media_list";
	public static final int TOKEN_PROPERTIES = 0;

	private static DiningPhotoFragmentPagerAdapter mFragmentPagerAdapter;

	private View mFragmentView;
	private static ViewPager mViewPager;
	private static ArrayList<SPGMedia> mMediaList;

	/**
	 * Current page. It is written by onPageSelected and by the restore in onActivityCreated, and
	 * saved in onSaveInstanceState.
	 */
	private static int mPagerIndex = 0;
	private static ImageView mPrevImage;
	private static ImageView mNextImage;

	private String mHotelCode;

	/**
	 * Factory method
	 */
	public static Fragment newInstance(String hotelId) {
		HotelDiningPhotoFragment f = new HotelDiningPhotoFragment();

		Bundle args = new Bundle();
		args.putString(HotelDiningPhotoFragment.ARG_HOTEL_ID, hotelId);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mEvents = "event1,event2,event8,event64,event68";
		mFragmentView = inflater.inflate(
				R.layout.fragment_hotel_room_detail_photo, null);
		mViewPager = (ViewPager)mFragmentView.findViewById(R.id.viewPager);
		mViewPager.setOffscreenPageLimit(0);
		mPrevImage = (ImageView)mFragmentView.findViewById(R.id.btn_prev);
		mNextImage = (ImageView)mFragmentView.findViewById(R.id.btn_next);
		return mFragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mViewPager == mFragmentView.findViewById(R.id.viewPager)) {
			mViewPager = null;
			mPrevImage = null;
			mNextImage = null;
			mFragmentPagerAdapter = null;
		}
		mFragmentView = null;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		// Saved state wins over arguments because it holds both the hotel code and the page. On a
		// first start the arguments carry no page, so getInt yields 0.
		Bundle args = savedState == null ? getArguments() : savedState;
		mHotelCode = args.getString(HotelDiningPhotoFragment.ARG_HOTEL_ID);
		mPagerIndex = args.getInt(ARG_PAGER_INDEX);
		loadMedia(mHotelCode, 114);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_PAGER_INDEX, mPagerIndex);
		outState.putString(ARG_HOTEL_ID, mHotelCode);
	}

	/**
	 * restartLoader drops any loader already running with the same id, so each call reloads from
	 * scratch with this fragment as callbacks.
	 */
	protected void loadMedia(final String propertyCode, final int loaderType) {
		final Bundle args = new Bundle();
		args.putString("property_code",
				propertyCode);
		getActivity().getSupportLoaderManager().restartLoader(loaderType, args,
				this);
	}

	@Override
	protected void onLoaded(Cursor mediaCursor) {
		// The list must be rebuilt before the adapter is made, because getCount reads mMediaList.
		processMediaCursor(mediaCursor);
		updatePagerAdapter();
	}

		/**
		 * Loop through all medias returned from the API request and construct a
		 * global list from them
		 * 
		 * @param mediaCursor
		 */
	private void processMediaCursor(Cursor mediaCursor) {
		// The list is always replaced, never appended to. A null cursor leaves an empty list and a
		// pager with no pages.
		mMediaList = new ArrayList<SPGMedia>();
		if (mediaCursor != null) {
			mediaCursor.moveToFirst();
			while (!mediaCursor.isAfterLast()) {
				SPGMedia media = new SPGMedia(mediaCursor);
				mMediaList.add(media);
				mediaCursor.moveToNext();
			}
		}
	}

	/**
	 * A new adapter is made on every load. It is also the page change listener, so the arrows
	 * follow swipes.
	 */
	private void updatePagerAdapter() {
		if (mViewPager == null) {
			return;
		}
		// Assign the adapter for page navigation
		mFragmentPagerAdapter = new DiningPhotoFragmentPagerAdapter(
				getActivity().getSupportFragmentManager());

		// Assign the adapter
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// Bind the arrow indicator movement
		mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
		// Restore the saved page before computing the arrows for it.
		mViewPager.setCurrentItem(mPagerIndex);
		// Make sure we update the indicator arrows for the current position
		updateIndicatorArrows(mPagerIndex);
	}
	
	/**
	 * Static so the adapter can call it. It does nothing until both arrow views exist, and once
	 * they do, mFragmentPagerAdapter must be set. With 3 pages, position 0 hides prev, position 2
	 * hides next and position 1 shows both; with 1 page both are hidden.
	 */
	public	static void updateIndicatorArrows( int currentPosition )
	{
		if(mPrevImage!=null&&mNextImage!=null)
		{
			if( currentPosition==0 )
			{
				mPrevImage.setVisibility(View.GONE);
			}else
			{
				mPrevImage.setVisibility(View.VISIBLE);
			}
			
			if( currentPosition>=mFragmentPagerAdapter.getCount()-1)
			{
				mNextImage.setVisibility(View.GONE);
			}else
			{
				mNextImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fragment view for a single page inside the dining photos pager, created
	 * by the FragmentPagerAdapter
	 */
	public static class HotelDiningPhotoPagerFragment extends Fragment {
		/**
		 * Records the page index in the arguments.
		 */
		static HotelDiningPhotoPagerFragment newInstance(int pagerIndex) {
			HotelDiningPhotoPagerFragment f = new HotelDiningPhotoPagerFragment();

			Bundle args = new Bundle();
			args.putInt(ARG_PAGER_INDEX, pagerIndex);
			f.setArguments(args);

			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			// Falls back to the first photo when there are no arguments. The index must be a valid
			// position in mMediaList; the adapter only asks for positions below getCount().
			int pagerIndex = 0;
			if (getArguments() != null) {
				pagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
			}

			final View v = inflater.inflate(
					R.layout.fragment_hotel_multiuse_photo_pager, container, false);

			// Instantiate the views
			final TextView txtName = (TextView)v.findViewById(R.id.txtName);
			txtName.setVisibility(View.VISIBLE);
			final TextView txtDesc = (TextView)v.findViewById(R.id.txtDesc);
			txtDesc.setVisibility(View.VISIBLE);
			ImageView image = (ImageView)v.findViewById(R.id.imgThumb);

			// Hide the text fields when the user taps the image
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

			// Retrieve media from the list at the location of the pager
			SPGMedia media = mMediaList.get(pagerIndex);

			// Assign the view titles
			txtName.setText(R.string.hotel_dining);
			txtDesc.setText(media.getCaption());

			// A non-empty URL is appended to the base from UrlTools and loaded into the thumbnail.
			// Otherwise the image is hidden and the texts remain.
			String imageUrl = mMediaList.get(pagerIndex).getURL();
			// Hide or retrieve the image url based on
			// its existence
			if (!TextUtils.isEmpty(imageUrl)) {
				((BaseActivity) getActivity()).getImageManager().getImage(
						UrlTools.getImageUrlBase(getActivity()) + imageUrl,
						new SimpleImageViewIR(image));
			} else {
				image.setVisibility(View.GONE);
			}
			return v;
		}
	}

	/**
	 * Pager adapter for the dining photos that also updates the indicator
	 * arrows on page changes
	 */
	public static class DiningPhotoFragmentPagerAdapter extends
			FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		public DiningPhotoFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The media list is the total count
			return mMediaList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return HotelDiningPhotoPagerFragment.newInstance(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// No-op place holder
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// No-op place holder
		}

		@Override
		public void onPageSelected(int position) {
			HotelDiningPhotoFragment.updateIndicatorArrows(position);
			// Keeps the index current so onSaveInstanceState stores the visible page.
			HotelDiningPhotoFragment.mPagerIndex = position;
		}
	}
}
