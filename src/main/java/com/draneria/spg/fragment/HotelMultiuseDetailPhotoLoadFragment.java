/*
 * Shows the same swipeable media gallery, but it fetches the media through a loader instead of
 * taking them as an argument. onActivityCreated restarts the loader whose id came from the
 * arguments and passes the hotel code. When onLoaded receives the cursor, its rows become a static
 * SPGMedia list and the pager is rebuilt at the first item. The nested adapter and page fragments
 * read that static list, the gallery type and the arrow views, which are shared by all instances
 * of this class but are separate from the fields of HotelMultiuseDetailPhotoFragment. Each page
 * labels its item with the gallery type text exactly as given.
 */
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

public class HotelMultiuseDetailPhotoLoadFragment extends PropertyLoadFragment {

	/**
	 * Argument keys. ARG_LOADER_ID selects which loader supplies the media.
	 */
	public static final String
		ARG_MEDIA_LIST = "media_list",
		ARG_TYPE = "image_type",
		ARG_PAGER_INDEX = "pager_index",
		ARG_HOTEL_ID = "hotel_code",
		ARG_HOTEL_NAME = "hotel_name",
		ARG_LOADER_ID = "loader_id",
		ARG_HOTEL = "hotel";

	public static final int TOKEN_PROPERTIES = 0;

	private View mFragmentView;

	/**
	 * Static so the static nested adapter and pages can read them. Every instance of this class
	 * shares them.
	 */
	private static ViewPager mViewPager;
	private static DetailPhotoFragmentPagerAdapter mFragmentPagerAdapter;
	private static ArrayList<SPGMedia> mMediaList;
	private static ImageView mPrevImage;
	private static ImageView mNextImage;
	private static String mGalleryType;

	 

	/**
	 * Unlike the argument-based gallery, this one takes no start index and always opens on the
	 * first item.
	 */
	public static Fragment newInstance(String hotelId, String type, int loaderId) {
		HotelMultiuseDetailPhotoLoadFragment f = new HotelMultiuseDetailPhotoLoadFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelId);
		args.putString(ARG_TYPE, type);
		args.putInt(ARG_LOADER_ID, loaderId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_hotel_multiuse_detail_photo, null);
		mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
        mPrevImage = (ImageView) mFragmentView.findViewById(R.id.btn_prev);
        mNextImage = (ImageView) mFragmentView.findViewById(R.id.btn_next);
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		Bundle args = getArguments();
		String hotelId = args.getString(ARG_HOTEL_ID);
		mGalleryType = args.getString(ARG_TYPE);
		int loaderId = args.getInt(ARG_LOADER_ID);
		
		// Runs after onCreateView, so mViewPager is set by the time onLoaded rebuilds the adapter.
		loadMedia(hotelId,loaderId);
	}
	
	/**
	 * restartLoader drops any earlier loader with the same id and starts a new one, with this
	 * fragment as its callbacks. The hotel code travels in the loader args under "property_code".
	 */
	protected void loadMedia(String propertyCode, int loaderType) {
		Bundle args = new Bundle();
		args.putString("property_code", propertyCode);
		getActivity().getSupportLoaderManager().restartLoader(loaderType, args, this);
	}
	

	@Override
	protected void onLoaded(Cursor mediaCursor) {
		processMediaCursor(mediaCursor);
		updatePagerAdapter();
	}

	private void processMediaCursor(Cursor mediaCursor) {
		// A null cursor leaves any earlier list in place, and the adapter is still rebuilt from
		// it. An empty cursor gives an empty gallery.
		if(mediaCursor != null) {
			mMediaList = new ArrayList<SPGMedia>();
			mediaCursor.moveToFirst();
			// Walks every row from the first to past the last, and creates one SPGMedia from each
			// row at its current position.
			while(!mediaCursor.isAfterLast()) {
				SPGMedia media = new SPGMedia(mediaCursor);
				mMediaList.add(media);
				mediaCursor.moveToNext();
			}
		}
	}

	private void updatePagerAdapter() {
		mFragmentPagerAdapter = new DetailPhotoFragmentPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);

		// Always starts at item 0, and the arrows are set directly for that page.
		mViewPager.setCurrentItem(0);
		updateIndicatorArrows(0);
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
	 * Applies the same rules as the argument-based gallery: prev is hidden on item 0, next is
	 * hidden on the last item, and both are hidden when the list is empty.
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
					// The tap toggles the three texts. Showing them again recomputes the arrows
					// for this page, so the arrows at the ends stay hidden.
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
			// If no list has loaded yet, the page is returned with its texts visible but unfilled.
			if (mMediaList == null) {
				return v;
			}
			SPGMedia media = mMediaList.get(mPagerIndex);
			
			// The label is the raw type argument. No themed category lookup is done here.
			String themedType = mGalleryType;
			
			txtName.setText(themedType);
			txtDesc.setText(media.getCaption());
			// The counter is one-based: index 0 of 3 items shows as 1 of 3.
			txtPagerNum.setText(v.getResources().getString(R.string.count_of_total, mPagerIndex+1, mMediaList.size()));
			String imageUrl = mMediaList.get(mPagerIndex).getURL();
			// Relative URLs are prefixed with the base from UrlTools. An empty URL hides the
			// image, which also disables the tap toggle.
			if(!(TextUtils.isEmpty(imageUrl))) {
				BaseActivity a = (BaseActivity) getActivity();
				a.getImageManager().getImage(UrlTools.getImageUrlBase(getActivity()) + imageUrl, new SimpleImageViewIR(image));
			} else {
				image.setVisibility(View.GONE);
			}
			return v;
		}

	}
	



}
