/*
 * Pages through a set of hotel search results, one hotel per ViewPager page, with a
 * position-of-total header and fading arrow hints. onActivityCreated takes the result ids from the
 * arguments or the saved state, or fetches them through PropertyRetrievalAgent when there are
 * none. loadProperties then queries the property table for those ids in the background, and
 * updateHotelList wraps the cursor in HotelListAdapter and builds the pager. The adapter, views,
 * index and results sit in static fields shared with the static pager adapter and the page
 * fragments, which read hotels from mHotelListAdapter by index.
 */
package com.draneria.spg.explore;

import com.draneria.spg.explore.activity.ExploreResultsPagerActivity;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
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

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.HotelOverviewActivity;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.search.SearchResultsFilterFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages through the hotels of a search result
 */
public class ExploreResultsPagerFragment extends PropertyLoadFragment implements AsyncQueryReceiver {

	/**
	 * Token the properties query starts with. doResultDeliver passes it on to updateHotelList,
	 * which treats every delivered cursor the same way.
	 */
	public static final int TOKEN_PROPERTIES = 0;
    /**
     * Keys shared by the arguments and the saved state, so onActivityCreated reads either one by
     * the same names. ARG_PAGER_INDEX also carries the page number to each
     * HotelFeatureDetailsPagerFragment.
     */
    public static final String ARG_HOTELS = "hotel_ids";
    public static final String ARG_PAGER_INDEX = "pager_index";
    public static final String ARG_SEARCH_PARAMETERS = "search_parameters";
    public static final String ARG_OMNITURE = "omniture";
    public static final String ARG_SORT_ORDER = "sort_order";
    private static HashMap<String, List<SPGMedia>> mFeatureId_MediaMap = null;
    /**
     * Static, so the static pager adapter and the page fragments can read the current hotels. A
     * second instance overwrites these fields, which is why onDestroy checks ownership before
     * clearing them.
     */
    private static HotelListAdapter mHotelListAdapter = null;
    private static FeatureDetailsFragmentPagerAdapter mFragmentPagerAdapter;
    private static ViewPager mViewPager;

    private RelativeLayout mEmptyLayout, mLoadingLayout;
    private static TextView mPagerHeader;

    private static Animation mAnimation;
    private static ImageView mNextImage, mPrevImage;
    private Cursor mFeatureCursor;
    private View mFragmentView;
    /**
     * Both fields are saved in onSaveInstanceState. mPagerIndex follows each page selection, so a
     * recreated fragment reopens on the same hotel.
     */
    private static SearchResults mHotels;
    private static int mPagerIndex;

	public static Fragment newInstance(SearchResults hotels, int pagerIndex, SearchParameters sp, String omniture, int sortOrder) {
		ExploreResultsPagerFragment f = new ExploreResultsPagerFragment();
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
	 * true shows the empty-result layout and hides the pager, header and arrows. false only
	 * reveals the pager and header and leaves arrow visibility to updateIndicatorArrowsAndTitle.
	 * The loading layout is hidden in both cases.
	 */
	private void setNoRow(boolean noRow){
	    mViewPager.setVisibility(noRow? View.INVISIBLE : View.VISIBLE);
        mPagerHeader.setVisibility(noRow? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        if(noRow){
            mNextImage.setVisibility(View.GONE);
            mPrevImage.setVisibility(View.GONE);
            
        }
        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_pager_with_header, null);
		  
		mViewPager = (ViewPager) mFragmentView.findViewById(R.id.viewPager);
	    mViewPager.setOffscreenPageLimit(0);
		mNextImage = (ImageView) mFragmentView.findViewById(R.id.btn_next);
		mPrevImage = (ImageView) mFragmentView.findViewById(R.id.btn_prev);
		mPagerHeader = (TextView) mFragmentView.findViewById(R.id.pager_header);
	    mEmptyLayout = (RelativeLayout) mFragmentView.findViewById(R.id.layout_empty_result);
	    Button goToExplore = (Button) mFragmentView.findViewById(R.id.btn_go_to_explore);
	    // The empty-result layout offers a way to the hotel directory instead.
	    goToExplore.setOnClickListener(new View.OnClickListener(){
	        @Override
            public void onClick(View v){
	            Intent i = new Intent(getActivity(), HotelDirectoryActivity.class);
	            startActivity(i);
	        }
	    });
	    mLoadingLayout = (RelativeLayout) mFragmentView.findViewById(R.id.layout_loading);

		// Both arrows share one animation. fillAfter keeps the faded end state instead of snapping
		// back when the animation finishes.
		mAnimation = AnimationUtils.loadAnimation(mFragmentView.getContext(), R.anim.indicator_arrows_fadeout);
		mAnimation.setFillAfter(true);
        // The screen name comes from the ARG_OMNITURE argument; the screen type is fixed.
        mScreenName = getArguments().getString(ARG_OMNITURE);
        mScreenType = "Explore";
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		// A fresh start reads the arguments. A recreation reads what onSaveInstanceState stored
		// under the same keys, so a fetched result list survives without a second fetch.
		if (savedState == null) {
			mHotels = getArguments().getParcelable(ARG_HOTELS);
			mPagerIndex = getArguments().getInt(ARG_PAGER_INDEX);
			mSearchParameters = getArguments().getParcelable(ARG_SEARCH_PARAMETERS);

		} else {
			mHotels = savedState.getParcelable(ARG_HOTELS);
			mPagerIndex = savedState.getInt(ARG_PAGER_INDEX);
			mSearchParameters = savedState.getParcelable(ARG_SEARCH_PARAMETERS);
		}
		
		// With no ids the fragment fetches them first. With ids, the query runs only when the
		// index is a valid page: index 3 with 3 hotels loads nothing.
		if (mHotels == null || mHotels.size() == 0) {
		    requestProperties(mSearchParameters);
		} else {
		    if (mPagerIndex >= 0 && mPagerIndex < mHotels.size()) {
		        loadProperties(mHotels);
	        }
		}
	}
	
	private void requestProperties(SearchParameters sp) {
	    // The callback loads the fetched ids, or shows the empty layout when the request fails or
	    // returns none. A failed result also has its translated error message shown.
	    GroundControl.uiAgent(this,new PropertyRetrievalAgent(getActivity(), sp))
        .uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {
            @Override
            public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                super.onCompletion(agentIdentifier, result);
                if (result != null && result.isSuccessful()) {
                    // Kept in the static field so that onSaveInstanceState saves the fetched list.
                    mHotels = result.getQueryResult();
                    if (mHotels != null && mHotels.size() > 0) {
                        ExploreResultsPagerFragment.this.loadProperties(mHotels);
                    } else {
                        ExploreResultsPagerFragment.this.setNoRow(true);
                    }
                } else {
                    ExploreResultsPagerFragment.this.setNoRow(true);
                    if (result != null) {
                        PresenterTools.showSnackbarOrDialog(ExploreResultsPagerFragment.this.getActivity(),
                                ExploreResultsPagerFragment.this.getBaseActivity().findContentView(),
                                result.getTranslatedErrorMessage());
                    }
                }
            }
        }).execute();
	}
	
	/**
	 * This builds one bound clause per hotel. For two hotels the selection is "(CODE = ? )  OR
	 * (CODE = ? ) " with their two ids as arguments. Rows are sorted as the results list sorts
	 * them: by the order that list passes, else as it first sorts, 2, or 5 (by name) for name and
	 * explore searches and for searches of several types.
	 */
	public void loadProperties(SearchResults hotels){
		// Callers in this fragment pass only non-empty results, so the selection has at least one
		// clause, with one argument per clause.
		int hotel_count = hotels.size();
		String querySelection = "";
        String[] querySelectionArgs = new String[hotel_count];
        for (int i = 0; i < hotel_count; i++) {
            if (i > 0) {
                querySelection += " OR ";
            }
            querySelection += "(" + DraneriaDBHelper.PropertyDB.Property.Columns.CODE.toString() + " = ? ) ";
            querySelectionArgs[i] =  hotels.get(i).mId;
        }
		
		int sortOrder = getArguments().getInt(ARG_SORT_ORDER, -1);
		if (sortOrder == -1) {
			sortOrder = 2;
			if (mSearchParameters != null && (mSearchParameters.getSearchTypes().contains(4)
					|| mSearchParameters.getSearchTypes().contains(9) || mSearchParameters.getSearchTypes().size() > 1)) {
				sortOrder = 5;
			}
		}
		// The order clause depends on the results' query type as well as on the chosen order.
		String sort = SearchResultsFilterFragment.buildOrderClauseForFilter(hotels.getQueryType(), mSearchParameters, sortOrder);

		Uri queryUri = DraneriaDBHelper.PropertyDB.Property.sContentUri;
		// Skipped when detached, since the content resolver comes from the activity. The handler
		// gets this fragment as its AsyncQueryReceiver, and doResultDeliver is that receiver's
		// callback.
		if(getActivity() != null){
		    AsyncQueryHandler mQueryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());
	        mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri, DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, querySelection, querySelectionArgs, sort);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_PAGER_INDEX, mPagerIndex);
		outState.putParcelable(ARG_HOTELS, mHotels);
		outState.putParcelable(ARG_SEARCH_PARAMETERS, mSearchParameters);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shared fields are cleared only while they still belong to this instance.
		if (mHotelListAdapter != null && mHotelListAdapter.mCursor == mFeatureCursor) {
			mHotelListAdapter = null;
			mFragmentPagerAdapter = null;
		}
		// The static pager is compared with this instance's own view, so views installed by a
		// newer instance stay in place.
		if (mFragmentView != null && mViewPager == mFragmentView.findViewById(R.id.viewPager)) {
			mViewPager = null;
			mPagerHeader = null;
			mAnimation = null;
			mNextImage = null;
			mPrevImage = null;
		}
		// This instance's own cursor, closed after the shared adapter reference to it has been
		// dropped.
		if (mFeatureCursor != null) {
			mFeatureCursor.close();
			mFeatureCursor = null;
		}
	}



	/**
	 * Replaces the shared adapter; the page fragments read their hotels from it by position.
	 */
	private void updateListAdapter(Cursor c) {
		mHotelListAdapter = new HotelListAdapter(getActivity(), c);
		
	}
	
	
    /**
     * restartLoader drops any earlier loader with this id, so the new property code takes effect.
     * This fragment is the callback, so the cursor arrives in onLoadFinished.
     */
    protected void loadMedia(String propertyCode, int loaderType) {
        Bundle args = new Bundle();
        args.putString("property_code", propertyCode);
        getActivity().getLoaderManager().restartLoader(loaderType, args, this);
    }
	
	@Override
    public void onLoadFinished(Loader<Cursor> loader,Cursor cursor) {
        // The pager is rebuilt only once both the hotel adapter and a media map exist. A null
        // cursor leaves the previous map in place.
        processMediaCursor(cursor);
        if (mHotelListAdapter != null && mFeatureId_MediaMap != null) {
            updatePagerAdapter();
        }
    }

	private void processMediaCursor(Cursor mediaCursor) {
		if (mediaCursor != null) {
			// Map of feature ID to the media that belong to it
			HashMap<String, List<SPGMedia>> featureId_MediaMap = new HashMap<String, List<SPGMedia>>();
			mediaCursor.moveToFirst();
			while (!mediaCursor.isAfterLast()) {
				SPGMedia media = new SPGMedia(mediaCursor);
				String featureId = media.getForeignID();

				List<SPGMedia> mediaList = featureId_MediaMap.get(featureId);

				if (mediaList == null) {
					mediaList = new ArrayList<SPGMedia>();
				}
				mediaList.add(media);
				// The put is needed for a newly created list; for an existing list it only stores
				// the same list again.
				featureId_MediaMap.put(featureId, mediaList);
				mediaCursor.moveToNext();
			}
			// The whole map is replaced, so media from an earlier load do not linger.
			mFeatureId_MediaMap = featureId_MediaMap;
		}
	}

	private void updatePagerAdapter() {
		// Each call builds a new adapter on the child fragment manager, since the pages are
		// fragments nested in this one.
		mFragmentPagerAdapter = new FeatureDetailsFragmentPagerAdapter(getChildFragmentManager());
		
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// The adapter is also the page listener, so each page selection updates the arrows and the
		// header.
		mViewPager.setOnPageChangeListener(mFragmentPagerAdapter);
		// No smooth scroll, so the restored page appears directly. The arrows and header are then
		// set explicitly for that index.
		mViewPager.setCurrentItem(mPagerIndex, false);
		
        updateIndicatorArrowsAndTitle(mPagerIndex);
	}

    @Override
    public void doResultDeliver(int token, Object cookie, Cursor cursor) {
        updateHotelList(token, cursor);
    }
    
    public void updateHotelList(int token, Cursor cursor) {
        // A non-empty cursor replaces the previous one, and the old cursor is closed unless the
        // same one is delivered again. A null or empty result is closed, and the empty layout is
        // shown.
        if(cursor != null && cursor.getCount() != 0){
            setNoRow(false);
            
            if (mFeatureCursor != null && mFeatureCursor != cursor) {
                mFeatureCursor.close();
            }
            mFeatureCursor = cursor;
            updateListAdapter(mFeatureCursor);
            if (mHotelListAdapter != null) {
                updatePagerAdapter();
            }
        }else{
            if (cursor != null) {
                cursor.close();
            }
            setNoRow(true);
        }
    }

	/**
	 * Static, so it holds no reference to a fragment. Its page count comes from the shared
	 * adapter, one page per cursor row.
	 */
	private static class FeatureDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		public FeatureDetailsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mHotelListAdapter.getCount();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets only its index and reads its hotel from mHotelListAdapter when its
			// view is built.
			return HotelFeatureDetailsPagerFragment.newInstance(position);
		}

		/**
		 * OnPageChangeListener callback interface
		 */
		@Override
		public void onPageScrollStateChanged(int position) {
			//Do nothing
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			//Do nothing
		}

		@Override
		public void onPageSelected(int position) {
			updateIndicatorArrowsAndTitle(position);
		}

	}

	/**
	 * The index is stored before the null check, so it still tracks the selection after the views
	 * are cleared. The previous arrow hides on page 0 and the next arrow on the last page; a
	 * single hotel hides both.
	 */
	private static void updateIndicatorArrowsAndTitle(int currentPosition) {
		mPagerIndex = currentPosition;
		
		if(mPrevImage == null || mNextImage == null)
			return;

		if (currentPosition == 0) {
			mPrevImage.clearAnimation();
			mPrevImage.setVisibility(View.GONE);
		} else {
			mPrevImage.setVisibility(View.VISIBLE);
			mPrevImage.startAnimation(mAnimation);
		}

		if (currentPosition >= (mFragmentPagerAdapter.getCount() - 1)) {
			mNextImage.setVisibility(View.GONE);
			mNextImage.clearAnimation();
		} else {
		    mNextImage.setVisibility(View.VISIBLE);
			mNextImage.startAnimation(mAnimation);
		}
		if (mHotelListAdapter != null) {
			// The shown number is the 1-based position, capped at the count. With 5 hotels,
			// position 4 gives the arguments 5 and 5.
			int zeroValidatedCurPosition = Math.min(currentPosition + 1, mHotelListAdapter.getCount());
			mPagerHeader.setText(mViewPager.getContext().getString(R.string.explore_count_of_total, zeroValidatedCurPosition, mHotelListAdapter.getCount()));

		}
	}

	/**
	 * Adapter that reads the hotels from the cursor.
	 */
	private class HotelListAdapter extends BaseAdapter implements ListAdapter {

		/**
		 * onDestroy reads this to tell whether the shared adapter still wraps that instance's
		 * cursor.
		 */
		private Cursor mCursor;

		public HotelListAdapter(Context c, Cursor cursor) {
			mCursor = cursor;
		}

		@Override
		public int getCount() {
			return mCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Moves the shared cursor and builds a new SPGProperty on each call, so callers get a
			// copy of that row's values at the time of the call.
			mCursor.moveToPosition(position);
			SPGProperty hotel = new SPGProperty(mCursor);
			return hotel;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No row views are built. Within this file the adapter only supplies the count and
			// items to the pager and is never attached to a list.
			return null;
		}
	}

	/**
	 * Static Inner class that handles inflating the view for one of the hotels from the cursor.
	 */
	public static class HotelFeatureDetailsPagerFragment extends Fragment {

        static HotelFeatureDetailsPagerFragment newInstance(int pagerIndex) {
			HotelFeatureDetailsPagerFragment f = new HotelFeatureDetailsPagerFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_PAGER_INDEX, pagerIndex);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Without arguments the page shows the first hotel.
			int i = getArguments() != null ? getArguments().getInt(ARG_PAGER_INDEX) : 0;

			View v = inflater.inflate(R.layout.fragment_explore_results_pager, container, false);
			loadViews(i, v);
			return v;
		}

		private void loadViews(int pagerIndex, View v) {
			TextView txtName = (TextView) v.findViewById(R.id.txtName);
			TextView txtDesc = (TextView) v.findViewById(R.id.txtDesc);
			// Lets links in the HTML description be tapped.
			txtDesc.setMovementMethod(LinkMovementMethod.getInstance());
			
			TextView txtCityStateZip = (TextView) v.findViewById(R.id.txtCityStateZip);
			TextView txtCategory = (TextView) v.findViewById(R.id.txtCategory);
			ImageView imageView = (ImageView) v.findViewById(R.id.img);

			// When the shared adapter is gone, the page keeps its layout's default content.
			if (mHotelListAdapter != null) {
				final SPGProperty hotel = (SPGProperty) mHotelListAdapter.getItem(pagerIndex);
				txtName.setText(hotel.getName());
				
				String cityStateZip = hotel.getCityStateZip();
				if (!TextUtils.isEmpty(cityStateZip)) {
				    txtCityStateZip.setText(cityStateZip);
				}
				 
				
				if (!TextUtils.isEmpty(hotel.getSpgCategoryDescription())) {
					txtCategory.setText(hotel.getSpgCategoryDescription());
					txtCategory.setVisibility(View.VISIBLE);
				} else {
					txtCategory.setVisibility(View.GONE);
				}
				
				String desc = hotel.getShortMarketingOverview();
				if(!TextUtils.isEmpty(desc)) {
				    txtDesc.setText(Html.fromHtml(desc));
				}

				
				// The hotel code must be numeric; parseLong throws NumberFormatException
				// otherwise.
				final long hotelId = Long.parseLong(hotel.getHotelCode());
				final String brandCode = hotel.getBrandCode();
				String imageUrl = hotel.getCoverImage();
				if (!TextUtils.isEmpty(imageUrl)) {
                    // The cover image value is a path appended to the image base URL.
                    String remoteUrl = UrlTools.getImageUrlBase(getActivity()) + imageUrl;
                    PresenterTools.setImage(imageView, getActivity(), remoteUrl, R.drawable.loading_photo);
                    imageView.setVisibility(View.VISIBLE);
                    
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchHotel(hotelId, brandCode);
                        }
                    });
                } else {
                    imageView.setVisibility(View.GONE);
                }
				
				// "View Details" button
				Button btnDetails = (Button) v.findViewById(R.id.btnDetails);
				// The button and the cover image open the same hotel overview.
				btnDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						launchHotel(hotelId, brandCode);
					}
				});
			}
		}

		/**
		 * Opens the hotel overview with the code as a long, fixed search parameters and section,
		 * and the brand code as its theme.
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

}
