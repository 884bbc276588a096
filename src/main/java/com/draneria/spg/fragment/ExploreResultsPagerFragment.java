/*
 * Shows a list of hotel search results one hotel per page in a ViewPager, with prev/next arrows
 * and an "n of total" header. Hotel ids come from the arguments or saved state; when there are
 * none, PropertyRetrievalService is started and its ResultReceiver delivers them. loadProperties
 * then queries the property provider asynchronously through HotelQueryHandler, and updateHotelList
 * takes the cursor, wraps it in HotelListAdapter and builds the pager adapter. Each page fragment
 * reads its hotel row by index from the static list adapter, so a second instance of this fragment
 * overwrites the state the first one's pages read. A content observer on the feature URI requeries
 * the cursor and rebuilds the list adapter.
 */
package com.draneria.spg.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelOverviewActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.service.PropertyRetrievalService.SearchResults;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.widget.MorePhotosImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State is kept in static fields so that the outer fragment and its inner
 * HotelFeatureDetailsPagerFragment pages can share it.
 */
public class ExploreResultsPagerFragment extends PropertyLoadFragment {
	public static final String ARG_HOTELS = "hotel_ids";
	public static final String ARG_PAGER_INDEX = "pager_index";
	public static final String ARG_OMNITURE = "omniture";
	/**
	 * Passed as the token to startQuery and handed back to updateHotelList by HotelQueryHandler.
	 */
	public static final int TOKEN_PROPERTIES = 0;
	public static final String ARG_SEARCH_PARAMETERS = "search_parameters";
	public static final String ARG_SORT_ORDER = "sort_order";
	
	/**
	 * Fade-out for the arrows, started each time an arrow is shown; fill-after keeps the arrow at
	 * the animation's end state.
	 */
	private static Animation mAnimation;
	/**
	 * Current page. It is set from the arguments or saved state, updated on every page selection,
	 * saved in onSaveInstanceState and used by updatePagerAdapter to restore the position.
	 */
	private static int mPagerIndex; 
	/**
	 * Result list, static so it survives across page fragments; set from the arguments, saved
	 * state or the service result.
	 */
	private static SearchResults mHotels;
	private View mFragmentView;
	private static ViewPager mViewPager;
	private static ImageView mNextImage;
	private static FeatureDetailsFragmentPagerAdapter mFragmentPagerAdapter;
	private static ImageView mPrevImage;
	private static TextView mPagerHeader;
	/**
	 * Media grouped by the foreign id of each media row, rebuilt on every media load;
	 * updatePagerAdapter waits until it is non-null.
	 */
	private static HashMap<String, List<SPGMedia>> mFeatureId_MediaMap = null;	
	/**
	 * Row source for the pager. Its count is the page count and each page reads its hotel from it
	 * by index.
	 */
	private static HotelListAdapter mHotelListAdapter = null;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;
	/**
	 * Cursor from the property query, owned by this fragment; it is closed when replaced in
	 * updateHotelList or in onDestroy.
	 */
	private Cursor mFeatureCursor;
	
	/**
	 * A sortOrder of -1 lets loadProperties pick a default order.
	 */
	public static Fragment newInstance(SearchResults hotels, int pagerIndex, SearchParameters sp, String omniture, int sortOrder) {
		ExploreResultsPagerFragment f = new ExploreResultsPagerFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putParcelable(ARG_HOTELS, hotels);
		args.putInt(ARG_PAGER_INDEX, pagerIndex);
		args.putParcelable(ARG_SEARCH_PARAMETERS, sp);
		args.putString(ARG_OMNITURE, omniture);
		args.putInt(ARG_SORT_ORDER, sortOrder);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * True shows the empty layout and hides the pager, header and arrows; false shows the pager
	 * and header. The loading layout is hidden either way, and arrows hidden here come back only
	 * through updateIndicatorArrowsAndTitle.
	 */
	private void setNoRow(boolean noRow) {
		mViewPager.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
		mPagerHeader.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(!noRow ? View.INVISIBLE : View.VISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
		if(noRow) {
			mNextImage.setVisibility(View.GONE);
			mPrevImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_pager_with_header, null);
		
		mViewPager = (ViewPager)mFragmentView.findViewById(R.id.viewPager);
		mViewPager.setOffscreenPageLimit(0);
		mNextImage = (ImageView)mFragmentView.findViewById(R.id.btn_next);
		mPrevImage = (ImageView)mFragmentView.findViewById(R.id.btn_prev);
		mPagerHeader = (TextView)mFragmentView.findViewById(R.id.pager_header);
		mEmptyLayout = (RelativeLayout)mFragmentView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout)mFragmentView.findViewById(R.id.layout_loading);
		
		// Kept in a static field so the static updateIndicatorArrowsAndTitle can use it.
		mAnimation = AnimationUtils.loadAnimation(mFragmentView.getContext(), R.anim.indicator_arrows_fadeout);
		mAnimation.setFillAfter(true);
		
		// The screen name comes from the ARG_OMNITURE argument; these fields belong to
		// PropertyLoadFragment.
		mScreenName = getArguments().getString(ARG_OMNITURE);
		mScreenType = "Explore";
		return mFragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		
		// A null state means first creation, so the arguments are read; otherwise the values
		// written by onSaveInstanceState win, so the page last shown is restored.
		if( savedState == null ) {
			mHotels = getArguments().getParcelable(ARG_HOTELS);
			mPagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
			mSearchParameters = getArguments().getParcelable(ARG_SEARCH_PARAMETERS);
		} else {
			mHotels = savedState.getParcelable(ARG_HOTELS);
			mPagerIndex = savedState.getInt(ARG_PAGER_INDEX);
			mSearchParameters = savedState.getParcelable(ARG_SEARCH_PARAMETERS);
		}
		
		// With no hotels the service is asked; otherwise loading happens only if the index is in
		// range, e.g. 5 hotels and index 5 loads nothing.
		if(mHotels == null || mHotels.size() == 0){
			requestProperties(mSearchParameters);
		}
		else if(mPagerIndex >= 0 && mPagerIndex < mHotels.size()){
			loadProperties(mHotels);
		}
	}
	
	/**
	 * The Handler is created on the calling thread, so onReceiveResult runs there and may touch
	 * views.
	 */
	private void requestProperties(SearchParameters sp) {
		BaseActivity activity = (BaseActivity)getActivity();
		Intent load = new Intent(activity, PropertyRetrievalService.class);
		load.putExtra("query_parameters", sp);
		load.putExtra("result_receiver", new PropertyResultReceiver(new Handler(), this));
		activity.startService(load);
	}
	
	/**
	 * Holds the fragment weakly so a pending service reply does not keep it alive; if it was
	 * collected the result is dropped.
	 */
	private static class PropertyResultReceiver extends ResultReceiver {
		WeakReference<ExploreResultsPagerFragment> mFragment;
		
		public PropertyResultReceiver(Handler handler, ExploreResultsPagerFragment fragment) {
			super(handler);
			mFragment = new WeakReference<ExploreResultsPagerFragment>(fragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			int errorCode;
			String errorMessage;

			ExploreResultsPagerFragment parent = mFragment.get();
			if(parent == null) {
				return;
			}
			
			// Get error code
			errorCode = resultData.getInt("search_error");
			// mHotels is replaced before the error check, so it holds whatever the reply carried
			// even on error.
			mHotels = resultData.getParcelable("search_data");

			// Both 200 and 0 count as success.
			if (errorCode != 200 && 
					errorCode != 0) {
				errorMessage = resultData.getString("search_error_message");
				
				if(parent != null) {
					// The toast is shown only while the activity is alive, but the empty layout is
					// shown either way.
					if(parent.getActivity() != null && !parent.getActivity().isFinishing()) {
						Toast.makeText(parent.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
					}
					parent.setNoRow(true);
				}
			} else {
				if(mHotels.size() > 0) {
					parent.loadProperties(mHotels);
				} else {
					parent.setNoRow(true);
				}
			}
		}
	}
	
	/**
	 * Builds one "(hotelCode = ? )" term per hotel joined by OR, e.g. 3 hotels give three OR'ed
	 * terms with the three ids as arguments. The ORDER BY comes from
	 * SearchResultsFilterFragment.getSQLValue.
	 */
	public void loadProperties(SearchResults hotels) {
		int hotel_count = hotels.size();
		String querySelection = "";
		String[] querySelectionArgs = new String[hotel_count];

		for (int i=0; i<hotel_count; i++) {
			if (i > 0) {
				querySelection = querySelection + " OR ";
			}
			querySelection = querySelection + "(hotelCode = ? ) ";
			querySelectionArgs[i] = hotels.get(i).mId;
		}
		
		Uri queryUri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
		// Without an activity there is no resolver, so no query starts.
		if(getActivity() != null) {
			HotelQueryHandler mQueryHandler = new HotelQueryHandler(this, getActivity().getContentResolver());
			// Pages follow the results list's order: the one it passes, else as it first sorts, 2,
			// or 5 for name and explore searches.
			int sortOrder = getArguments().getInt(ARG_SORT_ORDER, -1);
			if (sortOrder == -1) {
				sortOrder = 2;
				if (mSearchParameters != null && (mSearchParameters.getSearchType() == 4 || mSearchParameters.getSearchType() == 9)) {
					sortOrder = 5;
				}
			}
			// The cursor is delivered to HotelQueryHandler.onQueryComplete on the thread that
			// created the handler.
			mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri, PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, querySelection, querySelectionArgs,
					SearchResultsFilterFragment.getSQLValue(hotels.getQueryType(), mSearchParameters, sortOrder));
		}
	}

	/**
	 * Saves the static state so onActivityCreated can restore it after recreation.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_PAGER_INDEX, mPagerIndex);
        outState.putParcelable(ARG_HOTELS, mHotels);
        outState.putParcelable(ARG_SEARCH_PARAMETERS, mSearchParameters);
    }

	/**
	 * Unregisters the observer and closes the cursor. The static adapter is cleared only when it
	 * wraps this fragment's cursor, so an adapter set by another instance is left alone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
		if(mFeatureCursor != null) {
			if(mHotelListAdapter != null && mHotelListAdapter.mCursor == mFeatureCursor) {
				mHotelListAdapter = null;
			}
			mFeatureCursor.close();
			mFeatureCursor = null;
		}
	}
	
	/**
	 * Holds the fragment weakly. When the fragment is gone or its activity is finishing, no one
	 * takes the cursor, so it is closed here.
	 */
	static class HotelQueryHandler extends AsyncQueryHandler {
		
		private WeakReference<Fragment> mMyFragment;

		public HotelQueryHandler(Fragment fragment, ContentResolver rs) {
			super(rs);	
			mMyFragment = new WeakReference<Fragment>(fragment);
		}
		
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			Fragment fragment = mMyFragment.get();
			if(fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
				((ExploreResultsPagerFragment)fragment).updateHotelList(token, cursor);
			} else if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Watches the feature URI and its descendants. On change it requeries the cursor and rebuilds
	 * the list adapter; the pager adapter is not rebuilt here.
	 */
	ContentObserver mContentObserver = new ContentObserver(new Handler()) {

        @Override    
            public void onChange(boolean selfChange) {
        	if(mFeatureCursor != null) {
        		mFeatureCursor.requery();
                updateListAdapter(mFeatureCursor);
        	}
        }};
	/**
	 * A cursor-backed row source. getItem builds an SPGProperty from the row at the given
	 * position, and the count is the cursor's row count.
	 */
	private class HotelListAdapter extends BaseAdapter implements ListAdapter {

		private Cursor mCursor;
		
		public HotelListAdapter(Context c, Cursor cursor) {
			mCursor = cursor; 
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public Object getItem(int position) {
			// Repositions the shared cursor, so each call reads the row for its own position.
			mCursor.moveToPosition(position);
			SPGProperty hotel = new SPGProperty(mCursor);
			return hotel;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * A null cursor shows the empty layout. Otherwise the fragment takes ownership of the new
	 * cursor, closing the old one unless it is the same object, then rebuilds both adapters.
	 */
	public void updateHotelList(int token, Cursor cursor) {
		if(cursor == null){
			setNoRow(true);
		}
		else {
			setNoRow(false);
			if(mFeatureCursor != null && mFeatureCursor != cursor) {
				mFeatureCursor.close();
			}
			mFeatureCursor = cursor;
			// Unregistering first keeps the observer registered only once across repeated loads.
			getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
			getActivity().getContentResolver().registerContentObserver(PropertyDBHelper.PropertyDB.Feature.CONTENT_URI, true, mContentObserver);
			updateListAdapter(mFeatureCursor);
			if( mHotelListAdapter != null  ) {
				updatePagerAdapter();
			}
		}
	}

	private void updateListAdapter(Cursor c) {
		mHotelListAdapter = new HotelListAdapter(getActivity(), c);
	}
	
	/**
	 * Restarting with the same loader id drops any earlier load for that id; results arrive in
	 * onLoaded with this fragment as the callbacks.
	 */
	protected void loadMedia(String propertyCode, int loaderType) {
		Bundle args = new Bundle();
		args.putString("property_code", propertyCode);
		getActivity().getSupportLoaderManager().restartLoader(loaderType, args, this);
	}
	
	@Override
	protected void onLoaded(Cursor mediaCursor) {
		processMediaCursor(mediaCursor);
		
		if(mHotelListAdapter != null && mFeatureId_MediaMap != null) {
			updatePagerAdapter();
		}
	}
	
	/**
	 * Groups rows by foreign id, e.g. rows with ids A, B, A give A with two media and B with one.
	 * An empty cursor gives an empty map, and a null cursor keeps the previous map.
	 */
	private void processMediaCursor(Cursor mediaCursor) {
		if(mediaCursor != null) {	
			HashMap<String, List<SPGMedia>> featureId_MediaMap = new HashMap<String, List<SPGMedia>>();
			
			mediaCursor.moveToFirst();
			while(!mediaCursor.isAfterLast()) {
				SPGMedia media = new SPGMedia(mediaCursor);
				String featureId = media.getForeignID();
				List<SPGMedia> mediaList = featureId_MediaMap.get(featureId);
				if(mediaList == null) {
					mediaList = new ArrayList<SPGMedia>();
				}
				mediaList.add(media);
				featureId_MediaMap.put(featureId, mediaList);
				mediaCursor.moveToNext();
			}
			
			mFeatureId_MediaMap = featureId_MediaMap;
		}
	}

	/**
	 * A new adapter is built on every call using the activity's fragment manager. The index is
	 * restored without animation, and the header is set directly because restoring the index may
	 * not trigger onPageSelected.
	 */
	private void updatePagerAdapter() {
		mFragmentPagerAdapter = new FeatureDetailsFragmentPagerAdapter(getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
		mViewPager.setCurrentItem(mPagerIndex, false);
		
		updateIndicatorArrowsAndTitle(mPagerIndex);
	}
	
	/**
	 * Static so it can read the shared list adapter. Pages are created by index, and page
	 * selection updates the arrows and header.
	 */
	private static class FeatureDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		public FeatureDetailsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Relies on mHotelListAdapter being non-null; updatePagerAdapter is called only when
			// it is.
			return mHotelListAdapter.getCount();
		}

		@Override
		public Fragment getItem(int position) {
			return HotelFeatureDetailsPagerFragment.newInstance(position);
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			updateIndicatorArrowsAndTitle(position);
		}
	}
	
	/**
	 * Reads its hotel from the static list adapter when its view is created; if the adapter is
	 * null the layout is left unfilled.
	 */
	public static class HotelFeatureDetailsPagerFragment extends Fragment {

		/**
		 * Only the index is stored, so a recreated page reads its data from the current adapter.
		 */
		static HotelFeatureDetailsPagerFragment newInstance(int pagerIndex) {
			HotelFeatureDetailsPagerFragment f = new HotelFeatureDetailsPagerFragment();

			// Supply index input as an argument.
			Bundle args = new Bundle();
			args.putInt(ARG_PAGER_INDEX, pagerIndex);
			f.setArguments(args);

			return f;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			int pagerIndex = 0;
			if (getArguments() != null) {
				pagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
			}
			
			View v = inflater.inflate(R.layout.fragment_explore_results_pager, container, false);
			TextView txtName = (TextView)v.findViewById(R.id.txtName);
			TextView txtDesc = (TextView)v.findViewById(R.id.txtDesc);
			txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
			TextView txtCityStateZip = (TextView)v.findViewById(R.id.txtCityStateZip);
			TextView txtCategory = (TextView)v.findViewById(R.id.txtCategory);
			MorePhotosImageView image = (MorePhotosImageView)v.findViewById(R.id.img);
			
			if(mHotelListAdapter != null) {
				SPGProperty hotel = (SPGProperty)mHotelListAdapter.getItem(pagerIndex);
				
				txtName.setText(hotel.getName());
				
				String cityStateZip = hotel.getCityStateZip();
				if(!TextUtils.isEmpty(cityStateZip)) {
					txtCityStateZip.setText(cityStateZip);
				}
				
				if(!TextUtils.isEmpty(hotel.getSpgCategoryDescription())) {
					txtCategory.setText(hotel.getSpgCategoryDescription());
					txtCategory.setVisibility(View.VISIBLE);
				} else {
					txtCategory.setVisibility(View.GONE);
				}
	            
				String desc = hotel.getShortMarketingOverview();
				if(!TextUtils.isEmpty(desc)) {
					txtDesc.setText(Html.fromHtml(desc));
				}

				// The hotel code must be numeric; Long.parseLong throws NumberFormatException
				// otherwise.
				final long hotelId = Long.parseLong(hotel.getHotelCode());

				String brandCode = hotel.getBrandCode();
				// Final copy so the click listeners can capture it.
				final String themeCode = brandCode;

				String imageUrl = hotel.getCoverImage();
				// The full URL is the image base plus the relative path. The image is shown and
				// clickable only when a cover URL exists; otherwise it is hidden.
				if( !TextUtils.isEmpty(imageUrl) ) {
					((BaseActivity)getActivity()).getImageManager().getImage(UrlTools.getImageUrlBase(getActivity()) + imageUrl, new SimpleImageViewIR(image.getImageView()));
					image.setVisibility(View.VISIBLE);
					image.setMorePhotos(false);
					
					image.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		               		launchHotel(hotelId, themeCode);
		                }
		            });
				}
				
				else {
					image.setVisibility(View.GONE);
				}

				// The details button opens the hotel whether or not there is an image.
				Button btnDetails = (Button)v.findViewById(R.id.btnDetails);
				btnDetails.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	launchHotel(hotelId, themeCode);
	                }
	            });
			}
			
			return v;
		}
		
		/**
		 * Opens the hotel overview with a fresh SearchParameters(5) and section 1 instead of this
		 * screen's search.
		 */
		protected void launchHotel(long id, String brandCode) {
			Intent intent = new Intent(getActivity(), HotelOverviewActivity.class);
			intent.putExtra("hotel_code", id);
			intent.putExtra("search_parameters", new SearchParameters(5));
			intent.putExtra("section", 1);
			intent.putExtra("theme_code", brandCode);
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Records the page, hides the prev arrow on the first page and the next arrow on the last, and
	 * otherwise shows them with the fade. It does nothing until the arrow views exist.
	 */
	private static void updateIndicatorArrowsAndTitle(int currentPosition) {
		mPagerIndex = currentPosition;
		if(mPrevImage != null && mNextImage !=null) {
			if(currentPosition == 0) {
				mPrevImage.clearAnimation();
				mPrevImage.setVisibility(View.GONE);
			}
			else {
				mPrevImage.setVisibility(View.VISIBLE);
				mPrevImage.startAnimation(mAnimation);
			}
			
			// Requires mFragmentPagerAdapter to be set; it is called only from updatePagerAdapter
			// and the adapter's own listener.
			if(currentPosition == mFragmentPagerAdapter.getCount() - 1) {
				mNextImage.setVisibility(View.GONE);
				mNextImage.clearAnimation();
			}
			else{
				mNextImage.setVisibility(View.VISIBLE);
				mNextImage.startAnimation(mAnimation);
			}
			
			if(mHotelListAdapter != null) {
				// Turns the zero-based position into a one-based count capped at the total, e.g.
				// position 2 of 10 gives "3" of 10, and an empty list gives 0 of 0.
				int zeroValidatedCurPosition = Math.min(currentPosition+1, mHotelListAdapter.getCount());
				mPagerHeader.setText(mViewPager.getContext().getString(R.string.explore_count_of_total, zeroValidatedCurPosition, mHotelListAdapter.getCount()));
			}
		}
	}

}
