/*
 * Shows a list of hotels returned by a property search and routes taps on rows to detail, rate,
 * calendar and dialog screens. onCreateView restores results, mode and search parameters from
 * saved state or from arguments. onActivityCreated then does one of four things: shows given
 * results, waits for a location fix, reuses saved results, or starts PropertyRetrievalService,
 * whose PropertyResultReceiver calls back into loadHotels. loadHotels restarts two cursor loaders
 * over the results' hotel codes; once both cursors are present, onLoadFinished joins price rows
 * onto property objects and hands them to updatePropertyList, which feeds PropertyAdapter. Sort
 * order and the received-result flag are static fields, so every instance of the fragment shares
 * them.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.FragTools;
import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.AvailabilityCalendarActivity;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.ExploreActivity;
import com.draneria.spg.ExploreResultsPagerActivity;
import com.draneria.spg.HotelOverviewActivity;
import com.draneria.spg.OnLocationChangedListener;
import com.draneria.spg.R;
import com.draneria.spg.RoomAndRatesActivity;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.model.RatePreference;
import com.draneria.spg.model.SPGLowestPrice;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.service.PropertyRetrievalService.SearchResults;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.LocationTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;
import com.draneria.spg.view.StarView;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the location listener for nearby searches that lack coordinates, and as the callback for
 * the two cursor loaders created in loadHotels.
 */
public class SearchResultsFragment extends BaseFragment implements OnLocationChangedListener, LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = SearchResultsFragment.class.getSimpleName();
	
	/**
	 * Mode values arrive through the ARG_MODE argument. setMode maps each one to screen name and
	 * type. The explore modes 3 and 5 hand small result sets to the pager activity, while mode 4
	 * keeps them in this list.
	 */
	public static final int MODE_SEARCH = 1;
	public static final int MODE_ONE_OFF_STAY = 2;
	public static final int MODE_EXPLORE = 3;
	public static final int MODE_EXPLORE_NO_PAGER = 4;
	public static final int MODE_EXPLORE_NEW_DESTINATIONS = 5;
	
	/**
	 * Key for the ListView scroll state in the saved bundle. onActivityCreated reads it back, and
	 * it is applied after the adapter has been filled.
	 */
	public static final String EXTRA_LIST_VIEW_STATE = "list_view_state";	
	
	/**
	 * Both loaders are restarted together with the same id list, and onLoadFinished tells their
	 * cursors apart by these ids.
	 */
	private static final int LOADER_PROPERTIES = 601;
	private static final int LOADER_PRICES = 602;
	
	/**
	 * Values passed to PropertyAdapter.showDialog to pick between the information alert and the
	 * book-with-points URL dialog.
	 */
	private static final int DIALOG_TYPE_NO_SPG_PARTICIPATION = 0;
	private static final int DIALOG_TYPE_BOOK_WITH_STARPOINTS = 1;
	
	/**
	 * Every row gets exactly this many rate rows inflated. Rows past the search parameters' rate
	 * preference count are hidden, so a search with 2 preferences shows 2 and hides 2.
	 */
	private static final int MAX_RATE_PREFS = 4;
	/**
	 * Compared case-insensitively against each comma-separated entry of a property's quick selects
	 * to decide whether the points booking link is offered.
	 */
	private static final String SPG_PARTICIPATION = "SPG Participation";
	
	// Width in dp of the parts of a list row that aren't available for the rating text
	private static final int WIDTH_OF_STUFF_AROUND_RATING = 318;

	// Results constants
	private static final int SEARCH_RESULTS_MAX = 90;
	/**
	 * Count shown in the header once the result size reaches SEARCH_RESULTS_MAX (90). For example,
	 * 95 hotels make the header show 100 and use the too-many string.
	 */
	private static final int SEARCH_RESULT_LIE_ABOUT_HOW_MANY_RESULTS = 100;
	
	// Fragment arguments
	private static final String ARG_PROPERTIES = "property_list";
	/**
	 * The argument keys double as saved-state keys, so onCreateView can read the same names from
	 * whichever bundle it uses.
	 */
	private static final String ARG_FILTERED_PROPERTIES = "filtered_properties";
	/**
	 * Used only inside the bundle passed to restartLoader. It carries the comma-joined hotel codes
	 * for the SQL IN clause.
	 */
	private static final String ARG_PROPERTY_IDS = "property_ids";
	private static final String ARG_SORT_ORDER = "sort_order";
	private static final String ARG_MODE = "mode";
	private static final String ARG_SEARCH_PARAMETERS = "search_parameters";
	private static final String ARG_FILTERED = "filtered";
	/**
	 * Saved so that a pending user data refresh, requested by the points dialog, survives
	 * recreation.
	 */
	private static final String ARG_REFRESH_STAYS = "refresh_stays";

	// Saved state
	private static final String EXTRA_SAVED_STATE_RECEIVED_RESULT = "received_result";

	// Listener
	private WeakReference<SearchResultEventListener> mListener;
	
	// The list view presenting the search results
	private ListView mPropertyList;
	
	// The criteria header text for search
	private TextView mSearchCriteriaText;
	// The criteria header text for the dates
	private TextView mSearchCriteriaDatesText;
	/**
	 * setNoRow switches these three layouts: the list shows when there are rows, the empty layout
	 * when there are none, and loading is hidden in both cases.
	 */
	private RelativeLayout mPropertyListLayout;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;
	/**
	 * Either button may be missing from the inflated layout, so onCreateView attaches listeners
	 * only after a null check.
	 */
	private Button mBtnGoToExplore;
	private Button mBtnSearchAgain;
	
	/**
	 * Keeps the layout's default text in search mode; setNoRow replaces it with the explore text
	 * in every other mode.
	 */
	private TextView mTxtNoResults;
		
	// Callback for when the search results page has properties to display
	public interface SearchResultEventListener {
		/**
		 * Called only with unfiltered, non-empty results, and not when the explore redirect to the
		 * pager activity happens first.
		 */
		void onSearchResults(SearchResults propertyList);
	}

	// Search results returned from web service
	public SearchResults mResults;
	
	// Search results currently shown (may be same as mResults or filtered)
	public SearchResults mFilteredResults;
	
	// The currently set sort order
	private static int mSortOrder = 2;
	
	// The view state of the ListView
	private Parcelable mListViewState;
	
	// The base URL for creating URLs for hotel image thumbnails 
	private String mBaseImageURL;
	
	// The search criteria string to display in the header
	private String mSearchCriteriaString;
	
	// The KM vs Miles preferences
	private boolean mMetricDistance;
	// The KM vs Miles strings
	private String mDesiredUnits;
	
	// The way search results are launched within app (search, one-off hotel, explore)
	private int mMode = MODE_SEARCH;
	
	/**
	 * Static, so it is shared across instances and can be set from the static
	 * PropertyResultReceiver on a successful response. It is saved and restored so that
	 * onActivityCreated can skip a second service request.
	 */
	private static boolean mReceivedResult = false;
	
	// The size of the search results
	private int mSearchResultsSize;
	
	// Adapter for the list
	private PropertyAdapter mPropertyAdapter;
	
	/**
	 * Starts false, so the first updateSearchResultsCount sends the screen report. After that it
	 * stays true, and each later onResume sends the report again.
	 */
	private boolean mNoReallyDoOmniture = false;
	
	// List of properties from service
	private ArrayList<SPGProperty> mProperties;
	/**
	 * Each cursor is held until the other loader has also delivered. onLoadFinished builds the
	 * property list only when both are non-null and open.
	 */
	private Cursor mPropertyCursor;
	private Cursor mPriceCursor;
	
	/**
	 * Pixels left for the rating text after the fixed row parts are subtracted.
	 * ViewHolder.getViews compares a measured sample string against it.
	 */
	private int mViewWidth;
	
	// Whether the distance is shown in each row
	private boolean mShowDistance;
	// The distance resource to use
	public int mDistanceResId;

	// The search results have been filtered
	private boolean mFiltered = false;
	
	// Flag to determine if we need to refresh the user's "stays" 
	private boolean mNeedToRefreshStays = false;
	
	// Flag to determine if footer has been added for first time
	private boolean mFooterAdded;

	// Flag that hotel overview is in the process of opening
	private boolean mLauchInProgress = false;
	
	/**
	 * Set by setMode for the explore modes only. It switches the property loader to the content
	 * URI that includes pin assignment.
	 */
	private boolean mShowPinAssigned = false;
	
	/**
	 * Null until the first ViewHolder measures the sample rating text. After that it holds for
	 * every row of this fragment, and getView reads it as a boolean.
	 */
	private Boolean mRoomForRatingText = null;
	
	/*
	 * Create a new instance of SearchResultsFragment with given search parameters, hotel list, sort order and mode
	 */
	public static SearchResultsFragment newInstance(SearchParameters sp, SearchResults propList, int sortOrder, int mode) {
		SearchResultsFragment fragment = new SearchResultsFragment();

		// Filtered results, the filter flag, the received flag and the refresh flag are not put
		// here, so onCreateView reads them with null or false defaults.
		Bundle args = new Bundle();
		args.putParcelable(ARG_PROPERTIES, propList);
		args.putInt(ARG_SORT_ORDER, sortOrder);
		args.putInt(ARG_MODE, mode);
		args.putParcelable(ARG_SEARCH_PARAMETERS, sp);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The order the list shows now: the one it was given or filtered to, or 5 (by name) that it
	 * takes for name and explore searches.
	 */
	public static int getSortOrder() {
		return mSortOrder;
	}
	
	/*
	 * Set the mode to search, one-off, or explore
	 */
	public void setMode(int mode) {
		// The screen name and type fields are inherited and go into doSearchOmniture.
		// MODE_EXPLORE_NEW_DESTINATIONS leaves mUseSearchParameters as it was, and the explore
		// cases only ever set mShowPinAssigned to true.
		mMode = mode;
		switch (mMode) {
		case MODE_SEARCH:
			mScreenName = "Results";
			mScreenType = "Search";
			mUseSearchParameters = true;
			break;
		case MODE_ONE_OFF_STAY:
			mScreenName = "UpcomingStaysAddHotel";
			mScreenType = "Stays";
			mUseSearchParameters = true;
			break;
		case MODE_EXPLORE:
		case MODE_EXPLORE_NO_PAGER:
			mScreenName = "OurHotelsResults";
			mScreenType = "Explore";
			mUseSearchParameters = true;
			mShowPinAssigned = true;
			break;
		case MODE_EXPLORE_NEW_DESTINATIONS:
			mScreenName = "BrandsNewDestinationsListNewDestinationsList";
			mScreenType = "Explore";
			mShowPinAssigned = true;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Static fields are written here too, so a recreated fragment gets back the sort order and
		// received flag it had.
		outState.putParcelable(ARG_PROPERTIES, mResults);
		outState.putParcelable(ARG_FILTERED_PROPERTIES, mFilteredResults);
		outState.putInt(ARG_SORT_ORDER, mSortOrder);
		outState.putInt(ARG_MODE, mMode);
		outState.putParcelable(ARG_SEARCH_PARAMETERS, mSearchParameters);
		// Needs the ListView created in onCreateView. The stored state is applied in
		// updatePropertyList once rows exist.
		outState.putParcelable(EXTRA_LIST_VIEW_STATE, mPropertyList.onSaveInstanceState());
		outState.putBoolean(EXTRA_SAVED_STATE_RECEIVED_RESULT, mReceivedResult);
		outState.putBoolean(ARG_FILTERED, mFiltered);
		outState.putBoolean(ARG_REFRESH_STAYS, mNeedToRefreshStays);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View fragmentView = inflater.inflate(R.layout.fragment_search_results, null);

		mPropertyList = (ListView) fragmentView.findViewById(R.id.list_search_results);
		// The rows take the clicks as a whole, their children don't get focus
		mPropertyList.setItemsCanFocus(false);
	    mPropertyList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mPropertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The id is the adapter's getItemId, which is the hotel code parsed as a long, or
				// 0 when it isn't numeric. The row tag is the ViewHolder set in getView, and
				// position indexes mProperties.
				launchHotelOverview(Long.toString(id), (ViewHolder) v.getTag(), position);
			}
		});

		// Setup UI components
		mSearchCriteriaText = (TextView) fragmentView.findViewById(R.id.txt_search_results_criteria);
		mSearchCriteriaDatesText = (TextView) fragmentView.findViewById(R.id.txt_search_results_date_criteria);
		mPropertyListLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_search_results);
		mEmptyLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.layout_loading);
		mBtnGoToExplore = (Button) fragmentView.findViewById(R.id.btn_go_to_explore);
		if (mBtnGoToExplore != null) {
			mBtnGoToExplore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToExplore();
				}
			});
		}
		mBtnSearchAgain = (Button) fragmentView.findViewById(R.id.btn_search_again);
		if (mBtnSearchAgain != null) {
			mBtnSearchAgain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finishThisActivity();
				}
			});
		}
		mTxtNoResults = (TextView) fragmentView.findViewById(R.id.txt_empty_result);
		
		// Saved state takes priority over the original arguments. Because both bundles use the
		// same keys, the reads below work for either.
		Bundle args = null;
		if (savedInstanceState != null) {
			// Restore state
			args = savedInstanceState;
		}
		else {
			// Retrieve arguments
			args = getArguments();
		}
		
		mResults = args.getParcelable(ARG_PROPERTIES);
		mFilteredResults = args.getParcelable(ARG_FILTERED_PROPERTIES);
		mFiltered = args.getBoolean(ARG_FILTERED, false);
		// Overwrites the static sort order shared by all instances; onActivityCreated may replace
		// it again for some search types.
		mSortOrder = args.getInt(ARG_SORT_ORDER);
		// Runs before any mode-dependent UI work, because the header, adapter and loaders all
		// branch on mMode and mShowPinAssigned.
		setMode(args.getInt(ARG_MODE, MODE_SEARCH));
		mSearchParameters = (SearchParameters) args.getParcelable(ARG_SEARCH_PARAMETERS);
		// Absent from the creation arguments, so a new fragment starts with false and will request
		// results.
		mReceivedResult = args.getBoolean(EXTRA_SAVED_STATE_RECEIVED_RESULT, false);
		mNeedToRefreshStays = args.getBoolean(ARG_REFRESH_STAYS, false);
		
        
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		
        // Width of the screen left over for the rating text
		int viewWidthToCheck = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scale = getResources().getDisplayMetrics().density;
		
		// Example: with a 1080 px wide screen and density 3.0, the result is 1080 − 318 × 3 = 126
		// px available for the rating text.
		viewWidthToCheck = (int) (metrics.widthPixels - WIDTH_OF_STUFF_AROUND_RATING * scale);
		mViewWidth = viewWidthToCheck;
		// Clears the inherited mDoOmniture flag. The report for this screen is sent from
		// doSearchOmniture once a result count is known.
		mDoOmniture = false;
		
		// getListener later returns null if no listener was found or the referenced object has
		// been collected.
		mListener = new WeakReference<SearchResultEventListener>(FragTools.getListener(this, SearchResultEventListener.class));

		mBaseImageURL = UrlTools.getImageUrlBase(getActivity());
		
		SharedPreferences preferences = getActivity().getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, 0);
		// The preference defaults to false, so distances are shown in miles unless the metric flag
		// is stored.
		mMetricDistance = preferences.getBoolean("bMetricDistance", false);
		mDesiredUnits = getString(mMetricDistance ? R.string.distance_km : R.string.distance_mi);
	
		// Check for criteria and create header 
		if (mSearchParameters == null) {
			// Without search parameters there is nothing to request, so the results passed in are
			// shown as they are.
			loadHotels(mResults, mSortOrder, false);
		} else {
			updateSearchCriteriaHeader(mSearchParameters);
			
			// Set default sort order
			if (mSearchParameters.getSearchType() == 4 
					|| mSearchParameters.getSearchType() == 9) {
				// Search types 4 and 9 replace whatever sort order was passed in or restored with
				// 5.
				mSortOrder = 5;
			}

			// Nearby search
			if (mSearchParameters.getSearchType() == 1 && mMode == MODE_SEARCH) {
				// Only the plain search mode renames the screen for nearby searches; one-off stay
				// keeps its own name.
				mScreenName = "ResultsNearby";
			}
			
			// Search type is nearby, but safe to check for null anyway
			if (mSearchParameters.getSearchType() == 1
					&& (mSearchParameters.getLatitudeTerm() == null 
					|| mSearchParameters.getLongitudeTerm() == null)) {
				// Listen for location updates, and complete search when location is found
				((BaseActivity) getActivity()).requestLocationUpdates(this, 3000);
			} else {
				// We have everything we need, run the web service call
				// We must also check if we have already saved an instance state and the state
				// indicates that this we already received the results then we should not fire request
				// which would completely remove all previously received hotel info
				if (savedState != null && mReceivedResult) {
					// If that is the case, then restore the arguments to the state of the fragment
					loadHotels(mFiltered? mFilteredResults: mResults, mSortOrder, mFiltered);
				} else {
					// Also used after recreation when no result had arrived yet, so the request is
					// sent again.
					requestProperties(mSearchParameters);
				}
			}
			
			// Kept here and applied in updatePropertyList, because restoring scroll state before
			// the adapter has rows would have nothing to act on.
			if (savedState != null && savedState.containsKey(EXTRA_LIST_VIEW_STATE)) {
				mListViewState = savedState.getParcelable(EXTRA_LIST_VIEW_STATE);
			}
		}
	}
		
	/**
	 * Builds the header text from the search type, and sets mShowDistance and the distance label
	 * resource used by each row. loadHotels may later override mShowDistance.
	 */
	private void updateSearchCriteriaHeader(SearchParameters sp) {
		switch (sp.getSearchType()) {
			// Search has been done by the IATA airport code
			case 0:
				// The airport term is appended in parentheses after the label string.
				mSearchCriteriaString = getString(R.string.search_airport_code) + " (" + sp.getAirportTerm() + ")";
				mShowDistance = true;
				mDistanceResId = R.string.search_distance_airport;
				break;
			// Search has been done by current location
			case 1:
				mSearchCriteriaString = getString(R.string.search_results_nearby);
				mShowDistance = true;
				mDistanceResId = R.string.search_distance_current_location;
				break;
			// Search has been done by destination
			case 2:
			case 3:
				mSearchCriteriaString = sp.getDestinationTerm();
				mShowDistance = true;
				mDistanceResId = R.string.search_distance_city_center;
				break;
			// Search has been done by the hotel name
			case 4:
				mSearchCriteriaString = sp.getHotelTerm();
				// The location is in the name
				mShowDistance = false;
				break;
			// Any other type leaves mSearchCriteriaString as it was (null on first use) and
			// mShowDistance unchanged, so the header falls to the empty-criteria branch.
			default:
				Log.d(TAG, "SearchParameters do not contain relevant search type to populate search results header.");
				break;
		}
		
		// Create the first line of the search results criteria header
		if (!TextUtils.isEmpty(mSearchCriteriaString)){
			// Search criteria includes last token
			String shortCriteriaString = String.format(
					getString(R.string.search_results_criteria_short),
					mSearchCriteriaString);
			// The short criteria format receives the search term; updateSearchResultsCount later
			// replaces this text with the count string.
			mSearchCriteriaText.setText(shortCriteriaString);
		} else {
			// Explore modes keep the header visible even without criteria, because the count text
			// is written into it later.
			if (mMode != MODE_EXPLORE && mMode != MODE_EXPLORE_NO_PAGER && mMode != MODE_EXPLORE_NEW_DESTINATIONS) {
				mSearchCriteriaText.setVisibility(View.GONE);
			}
		}
		// One-off stay overrides the branch above: nearby searches show the searching text, and
		// every other type hides the header.
		if (mMode == MODE_ONE_OFF_STAY) {
			if (sp.getSearchType() == 1) {
				mSearchCriteriaText.setText(R.string.search_searching_nearby);
			} else {
				mSearchCriteriaText.setVisibility(View.GONE);
			}
		}
		
		// Create the second line of the search results criteria header
		if (mMode == MODE_SEARCH && sp.getArrivalTerm() != null && sp.getDepartureTerm() != null) {
			// Departure and arrival dates are available
			// Parse the arrival and departure dates
			Date checkInDate = DateTools.parseSearchDate(sp.getArrivalTerm());
			Date checkOutDate = DateTools.parseSearchDate(sp.getDepartureTerm());
			// If either date fails to parse, the date line keeps its current visibility and
			// padding.
			if (checkInDate != null && checkOutDate != null) {
				// Use the departure and arrival date to create the header line
				mSearchCriteriaDatesText.setText(DateTools.formatReservationDateRange(checkInDate, checkOutDate, true));
				setSearchDatesTextIsVisible(true);
			} else {
				Log.d(TAG, "Unable to parse departure/arrival date from SearchParameters to populate search results header");
			}
		} else {
			// Departure and arrival dates are missing, hide the line displaying the reservation date range
			setSearchDatesTextIsVisible(false);
		}
		
	}
	
	/*
	 * Set the search dates text to visible or not and adjust padding of the search string element
	 * so they are consistent in each case.
	 */
	private void setSearchDatesTextIsVisible(boolean isVisible) {
		// Bottom padding on the first header line is 0 dp when dates follow, and 6 dp when they
		// don't.
		if (isVisible) {
			// We are displaying the reservation dates on the second line
			mSearchCriteriaDatesText.setVisibility(View.VISIBLE);
			// No padding is required on the first line
			int desiredBottomPadding = 0;
			float scale = getResources().getDisplayMetrics().density;
			// Converts dp to pixels with rounding. Example: 6 dp at density 1.33 gives 6 × 1.33 +
			// 0.5 = 8.48, which truncates to 8 px.
			int paddingInPx = (int) (desiredBottomPadding * scale + 0.5f);
			mSearchCriteriaText.setPadding(
					mSearchCriteriaText.getPaddingLeft(), 
					mSearchCriteriaText.getPaddingTop(), 
					mSearchCriteriaText.getPaddingRight(), 
					paddingInPx); 
		} else {
			// Hides the criteria line only outside explore modes and only when there is no
			// criteria text, matching the rule in updateSearchCriteriaHeader.
			if (mMode != MODE_EXPLORE && mMode != MODE_EXPLORE_NO_PAGER && mMode != MODE_EXPLORE_NEW_DESTINATIONS
					&& TextUtils.isEmpty(mSearchCriteriaString)) {
				mSearchCriteriaText.setVisibility(View.GONE);
			}
			// We are not displaying the reservation dates, so we must put some padding on the first line
			mSearchCriteriaDatesText.setVisibility(View.GONE);
			int desiredBottomPadding = 6;
			float scale = getResources().getDisplayMetrics().density;
			int paddingInPx = (int) (desiredBottomPadding * scale + 0.5f);
			mSearchCriteriaText.setPadding(
					mSearchCriteriaText.getPaddingLeft(), 
					mSearchCriteriaText.getPaddingTop(), 
					mSearchCriteriaText.getPaddingRight(), 
					paddingInPx); 
		}
		// One-off stay hides the date line whichever branch ran.
		if (mMode == MODE_ONE_OFF_STAY) {
			mSearchCriteriaDatesText.setVisibility(View.GONE);
		}
	} 
	
	/**
	 * Stops location updates in case the fragment goes away before onLocationChanged has run.
	 */
	@Override
	public void onDestroy() {
		((BaseActivity) getActivity()).stopListeningForUpdates(this);
		
		super.onDestroy();
	}
	
	/*
	 * Perform web service hotel list query with current search criteria
	 */
	private void requestProperties(SearchParameters sp) {
		// The receiver's Handler is created on the calling thread, so onReceiveResult is delivered
		// on that thread's looper.
		BaseActivity activity = (BaseActivity) getActivity();		
		Intent load = new Intent(activity, PropertyRetrievalService.class);
		load.putExtra("query_parameters", sp);
		load.putExtra("result_receiver", new PropertyResultReceiver(new Handler(), this));
		activity.startService(load);
	}
	
	/**
	 * The first call creates the adapter and attaches it to the list. Later calls only swap the
	 * list and notify. Nothing happens while the fragment is detached.
	 */
	private void updateListAdapter(ArrayList<SPGProperty> properties) {
		Log.v(TAG, "Updating list adapter");
		if(getActivity() != null) {
			if (mPropertyAdapter != null) {
				Log.v(TAG, "Adapter was not null, replacing cursor");
				mPropertyAdapter.replaceProperties(properties);
				mPropertyAdapter.notifyDataSetChanged();
			} else {
				Log.v(TAG, "Adapter was null, creating adapter");
				mPropertyAdapter = new PropertyAdapter(getActivity(), properties, mMode);
				mPropertyList.setAdapter(mPropertyAdapter);
			}
		}
	}
	
	/*
	 * Unpack search results into list and populate references to
	 * displayed list
	 */
	public void loadHotels(SearchResults results, int sortOrder, boolean filtered) {
		mFiltered = filtered;
		// An empty or missing result shows the empty layout with a zero count and returns before
		// any loader is restarted.
		if (results == null || results.size() == 0) {
			setNoRow(true);
			mSearchResultsSize = 0;
			updateSearchResultsCount();
			return;
		} else if (results.size() <= 10 && (mMode == MODE_EXPLORE || mMode == MODE_EXPLORE_NEW_DESTINATIONS)) {
			// A result of 10 hotels or fewer in MODE_EXPLORE or MODE_EXPLORE_NEW_DESTINATIONS is
			// handed to the pager activity, and this activity finishes. MODE_EXPLORE_NO_PAGER is
			// excluded, so it always lists here.
			if (getActivity() != null && !getActivity().isFinishing()) {
				Intent i = new Intent(getActivity(), ExploreResultsPagerActivity.class);
				i.putExtra("query_parameters", mSearchParameters);
				i.putExtra("result_type", 1);
				i.putExtra("hotel_ids", results);
				getActivity().startActivity(i);
				getActivity().finish();
				return;
			}
		}
		else {
			setNoRow(false);
			// Filtered lists come from this screen's own filtering, so only fresh, unfiltered
			// results go to the listener.
			if (!filtered) {
				// Notify the listener of these results
				notifyOnSearchResults(results);
			}
		}
		

		if (getActivity() != null) {
			if (filtered) {
				// mResults keeps the unfiltered set, and onCreateLoader checks it, so a filter
				// does not replace it.
				mFilteredResults = results;
			}
			else {
				mResults = results;
			}
			
			// This decision overrides the value set by updateSearchCriteriaHeader. For example, a
			// destination search (type 2) loses its distance line here unless the result's query
			// type is 1.
			if ((results != null && results.getQueryType() == 1)
					|| (mSearchParameters != null && (mSearchParameters.getSearchType() == 1
					|| mSearchParameters.getSearchType() == 0))) {
				mShowDistance = true;
			} else {
				mShowDistance = false;
			}
			
			mSortOrder = sortOrder;
			Bundle args = new Bundle();
			
			// The id string is built by the service from the results, and onCreateLoader pastes it
			// into an IN clause.
			args.putString(ARG_PROPERTY_IDS, PropertyRetrievalService.getPropIdsString(results));
			args.putInt(ARG_SORT_ORDER, sortOrder);
			// restartLoader drops the earlier query so the new id list and sort order apply. Both
			// loaders must deliver before onLoadFinished builds the list.
			getLoaderManager().restartLoader(LOADER_PROPERTIES, args, this);
			getLoaderManager().restartLoader(LOADER_PRICES, args, this);
		}
	}
	
	/**
	 * Returns null for either id while mResults is null. The hotel codes and the sort order come
	 * from the args bundle built in loadHotels.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		CursorLoader loader = null;
		Uri uri;
		String selection;
		String[] selectionArgs = null;
		String[] projection;
		String orderBy;
		int sortOrder;
		
		switch(loaderId) {
			case LOADER_PROPERTIES:
				if (mResults != null) {
					if (mShowPinAssigned) {
						uri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI_WITH_PIN_ASSIGNED;
					} else {
						uri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
					}
					// The codes are concatenated into the selection string, so no selection
					// arguments are passed.
					selection = "hotelCode" + " in (" + args.getString(ARG_PROPERTY_IDS) + ")";
					projection = PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION;
					sortOrder = args.getInt(ARG_SORT_ORDER);
					// The ORDER BY clause comes from SearchResultsFilterFragment, which combines
					// the result's query type, the search parameters and the chosen sort order.
					orderBy = SearchResultsFilterFragment.getSQLValue(mResults.getQueryType(), mSearchParameters, sortOrder);
					loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, orderBy);
				}
				break;
			case LOADER_PRICES:
				if (mResults != null) {
					uri = PropertyDBHelper.PropertyDB.LowestPrice.CONTENT_URI;
					selection = "FK_prop_hotelCode" + " in (" + args.getString(ARG_PROPERTY_IDS) + ")";
					projection = PropertyDBHelper.PropertyDB.LowestPrice.DEFAULT_PROJECTION;
					sortOrder = args.getInt(ARG_SORT_ORDER);
					// Price rows are only joined onto properties, so sorting them by hotel code is
					// enough.
					orderBy = "FK_prop_hotelCode" + " ASC";
					loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, orderBy);
				}
				break;
		}
		
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
		switch(loader.getId()) {
			case LOADER_PROPERTIES:
				mPropertyCursor = result;
				break;
			case LOADER_PRICES:
				mPriceCursor = result;
				break;
		}
		
		// The list is built only when both loaders have delivered. The first cursor to arrive is
		// stored and waits for the other.
		if (mPropertyCursor != null && mPriceCursor != null) {
			if (mPropertyCursor.isClosed() || mPriceCursor.isClosed())
				return;
			mProperties = new ArrayList<SPGProperty>();
			
			mProperties = new ArrayList<SPGProperty>();
			// Move cursor through query result and add to list
			mPropertyCursor.moveToFirst();
			while (!mPropertyCursor.isAfterLast()) {
				SPGProperty prop = new SPGProperty(mPropertyCursor);
				mProperties.add(prop);
				mPropertyCursor.moveToNext();
			}
			
			// Each price row is compared with every property by case-insensitive hotel code. A
			// property can collect several prices, one per rate preference, that the row later
			// matches by rate code.
			mPriceCursor.moveToFirst();
			while (!mPriceCursor.isAfterLast()) {
				SPGLowestPrice price = new SPGLowestPrice(mPriceCursor);
				for (SPGProperty prop : mProperties) {
					if (prop.getHotelCode().equalsIgnoreCase(price.getHotelCode())) {
						prop.getLowestPrice().add(price);
					}
				}
				mPriceCursor.moveToNext();
			}
			
			// Posts to the current thread's queue, so the list is refreshed after this loader
			// callback has returned rather than inside it.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					updatePropertyList(LOADER_PROPERTIES, mProperties);
				}

			});
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset loader leaves no data to show, so the empty state and a zero count are
		// displayed.
		updatePropertyList(LOADER_PROPERTIES, null);
	}

	private void setNoRow(boolean noRow) {
		mPropertyListLayout.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
		// Outside search mode the explore button is hidden and the empty text switches to the
		// explore message. mBtnGoToExplore is used here without the null check from onCreateView.
		if (mMode != MODE_SEARCH) {
			mBtnGoToExplore.setVisibility(View.GONE);
			mTxtNoResults.setText(getString(R.string.explore_empty));
		}
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}
	
	private void goToExplore() {
		// SINGLE_TOP with REORDER_TO_FRONT brings an existing explore activity forward instead of
		// stacking a new one, and this activity then finishes.
		Intent i = new Intent(getActivity(), ExploreActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("tab", getString(R.string.explore_hotels));
		startActivity(i);
		getActivity().finish();
	}
	
	private void finishThisActivity() {
		getActivity().finish();
	}
	
	/*
	 * Start HotelOverviewActivity for given hotel passing sort and list
	 */
	protected void launchHotelOverview(String hotelId, ViewHolder viewHolder, int position) {
		// Blocks repeated taps until onResume clears the flag, so a second tap doesn't start a
		// second overview.
		if (!mLauchInProgress) {
			
			mLauchInProgress = true;

			Intent i = new Intent(getActivity(), HotelOverviewActivity.class);	
			
			// Add/Update Hotel object in Intent
			if (mProperties != null) {
				// Position indexes the list built in onLoadFinished. The too-many footer is added
				// as non-selectable, so taps only arrive for hotel rows.
				SPGProperty property = mProperties.get(position);
				if (property != null) {
					i.putExtra("hotel", (Parcelable) property);
				}
			}
			
			i.putExtra("hotel_code", hotelId);
			i.putExtra("search_parameters", mSearchParameters);
			// -1 when the row had no lowest price, as set in getView.
			i.putExtra("lowest_price", viewHolder.mLowestPrice);
			// Search mode appends "NC" to the brand code for the theme, while the other modes pass
			// the brand code unchanged.
			switch (mMode) {
				case MODE_ONE_OFF_STAY:
				case MODE_EXPLORE:
				case MODE_EXPLORE_NO_PAGER:
				case MODE_EXPLORE_NEW_DESTINATIONS:
					i.putExtra("theme_code", viewHolder.mBrand);
					break;
				default:
					i.putExtra("theme_code", viewHolder.mBrand + "NC");
					break;
				
			}
			// Only search and one-off stay set the "mode" extra. MODE_EXPLORE_NEW_DESTINATIONS
			// gets no section extra at all.
			switch (mMode) {
			case MODE_SEARCH:
				i.putExtra("mode", 1);
				i.putExtra("section", 0);
				break;
			case MODE_ONE_OFF_STAY:
				i.putExtra("section", 2);
				break;
			case MODE_EXPLORE:
			case MODE_EXPLORE_NO_PAGER:
				i.putExtra("section", 1);
				break;
			}
			
			if (mMode == MODE_ONE_OFF_STAY) {
				i.putExtra("mode", 2);
				// Started from the activity with request code 1, so the result goes to the
				// activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(i, 1);
			} else {
				startActivity(i);
			}
		}
	}
	
	/*
	 * Update Hotel objects and bundle into adapter so information 
	 * can be shown in list 
	 */
	public void updatePropertyList(int token, ArrayList<SPGProperty> properties) {
		// A null list means no data and shows the empty state. A non-null list, even an empty one,
		// shows the list layout with its size as the count.
		if(properties == null) {
			setNoRow(true);
			mSearchResultsSize = 0;
			updateSearchResultsCount();
		} else {
			setNoRow(false);
			// The size of the hotel list created in onLoadFinished
			mSearchResultsSize = properties.size();
			updateSearchResultsCount();
			
			updateListAdapter(properties);
			// Restore list view state
			if (mListViewState != null) {
				// Applied once and then cleared, so later refreshes keep the user's current scroll
				// position.
				mPropertyList.onRestoreInstanceState(mListViewState);
				mListViewState = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// After the first count has been reported, every return to this screen sends the report
		// again with the last known size.
		if (mNoReallyDoOmniture) {
			doSearchOmniture();
		}
		
		// Reset flag
		mLauchInProgress = false;
		// Set when the points booking dialog was shown, so user data is reloaded each time the
		// screen resumes afterwards.
		if (mNeedToRefreshStays && getActivity() != null) {
			UserTools.refreshUserData(getActivity().getApplicationContext());
		}
	}
	
	/*
	 * Omniture call for searches - this is a separate method so it can be called from onResume or updateSearchResultsCount
	 */
	private void doSearchOmniture() {
		if (getActivity() != null) {
			SPGApplication application = (SPGApplication) getActivity().getApplication();
			if (mSearchResultsSize == 0) {
				// A count of 0 is reported as "zero"; eVar41 is cleared after sending so that
				// later reports don't carry it.
				application.getOmniture().eVar41 = "zero";
			} else {
				application.getOmniture().eVar41 = Integer.toString(mSearchResultsSize);
			}	
			application.sendOmniture(getClass(), mScreenType, mScreenName, mPropId, mDates, mEvents, mSearchParameters, mProducts);
			application.getOmniture().eVar41 = null;
		}
	}
	
	private void updateSearchResultsCount() {
		// The first call reports the search once; later reports come only from onResume.
		if (!mNoReallyDoOmniture) {
			mNoReallyDoOmniture = true;
			doSearchOmniture();
		}
		
		String formattedString;
		// Example: 42 hotels uses the plural string with 42; 120 hotels uses the too-many string,
		// and the next line passes 100 instead of 120.
		if (mSearchResultsSize >= SEARCH_RESULTS_MAX) {
			formattedString = getString(R.string.search_results_criteria_too_many);
		} else {
			formattedString = getResources().getQuantityString(R.plurals.search_results_criteria, mSearchResultsSize);
		}
		
		// Set search results text
		formattedString = String.format(
				formattedString,
				mSearchResultsSize >= SEARCH_RESULTS_MAX ? SEARCH_RESULT_LIE_ABOUT_HOW_MANY_RESULTS 
						: mSearchResultsSize, mSearchCriteriaString);
		
		// Explore modes replace the count text with the count-of-total string, passing the same
		// size for both numbers.
		if (mMode == MODE_EXPLORE || mMode == MODE_EXPLORE_NO_PAGER || mMode == MODE_EXPLORE_NEW_DESTINATIONS) {
			formattedString = getString(R.string.explore_count_of_total, mSearchResultsSize, mSearchResultsSize);
		}
		
		// The text is still set below, but one-off stay keeps the header hidden.
		if (mMode == MODE_ONE_OFF_STAY) {
			mSearchCriteriaText.setVisibility(View.GONE);
		}

		mSearchCriteriaText.setText(formattedString);
		// The footer is added at most once per fragment, only in search mode and only when the
		// size reaches 90. It is passed as non-selectable so taps on it are ignored.
		if (!mFooterAdded && mMode == MODE_SEARCH && mSearchResultsSize >= SEARCH_RESULTS_MAX ) {
			mFooterAdded = true;
			
			View v = getLayoutInflater(null).inflate(R.layout.include_too_many_results_footer, null);
			mPropertyList.addFooterView(v, null, false);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		((BaseActivity) getActivity()).stopListeningForUpdates(this);
		
		// Use search parameters to perform web service
		mSearchParameters.setLatitudeTerm(Double.toString((location.getLatitude())));
		// Coordinates are stored as strings in the shared search parameters, which are also saved
		// in instance state and passed to later screens.
		mSearchParameters.setLongitudeTerm(Double.toString((location.getLongitude())));
		
		requestProperties(mSearchParameters);
	}

	@Override
	public void onNoLocationProvider() {
		// Update UI to reflect that there is no current location to work with
		setNoRow(true);
	}
	
	/**
	 * Get the listener attached to this fragment.
	 */
	private SearchResultEventListener getListener() {
		// Null when the reference was never set or its listener has been collected.
		return mListener == null? null : mListener.get();
	}

	/**
	 * Broadcasts search results to listener if capable of handling.
	 * 
	 * @param propertyListArray
	 */
	public void notifyOnSearchResults(SearchResults propertyListArray) {
		SearchResultEventListener listener = getListener();
		if (listener != null) {
			listener.onSearchResults(propertyListArray);
		}
	}
	
	/**
	 * Receives callbacks from property retrieval service 
	 * via PropertyResultReceiver
	 */
	private static class PropertyResultReceiver extends ResultReceiver {

		/**
		 * A weak reference, so a pending service reply does not keep a destroyed fragment in
		 * memory.
		 */
		WeakReference<SearchResultsFragment> mFragment;
		
		public PropertyResultReceiver(Handler handler, SearchResultsFragment fragment) {
			super(handler);
			mFragment = new WeakReference<SearchResultsFragment>(fragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Replies are dropped once the fragment is collected or its activity is gone or
			// finishing.
			SearchResultsFragment parent = mFragment.get();
			if (parent == null || parent.getActivity() == null || parent.getActivity().isFinishing()) {
				return;
			}
			
			// A missing code reads as 0. Both 0 and 200 take the success path.
			int errorCode = resultData.getInt("search_error");
			// The data is stored before the code is checked, so mResults holds whatever the reply
			// carried even on error.
			parent.mResults = (SearchResults) resultData.getParcelable("search_data");
			
			if (errorCode == 200 || errorCode == 0) {
					
				// This nested class is static but can read the outer class's static sort order
				// directly.
				parent.loadHotels(parent.mResults, mSortOrder, false);
					
				// Mark received search results
				mReceivedResult = true;
			} else {
				String errorMessage = resultData.getString("search_error_message");
	
				if (parent != null) {
					if (parent.getActivity() != null && !parent.getActivity().isFinishing()) {
						// The service's error message is shown as a long toast, and then the empty
						// state is shown.
						Toast.makeText(parent.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
					}
					parent.setNoRow(true);
				}
			}
		}
	}
	
	/**
	 * Inner class, so it reads fragment fields such as mSearchParameters, mShowDistance,
	 * mDistanceResId and mRoomForRatingText directly.
	 */
	private class PropertyAdapter extends BaseAdapter {
		
		/**
		 * With more rooms than this, a rate row without a price gets a disabled button, and
		 * switchView shows the max-rooms alert instead of the calendar.
		 */
		private static final int MAX_ROOMS_FOR_AVAILABILITY_CALENDAR = 3;

		LayoutInflater mLayoutInflater;
		private ArrayList<SPGProperty> mProperties;
		private Drawable loadingDrawable;
		/**
		 * Shadows the fragment's mMode with the value given at construction. A later setMode does
		 * not reach an existing adapter.
		 */
		private int mMode;
		
		public PropertyAdapter(Context c, ArrayList<SPGProperty> properties, int mode) {
			mProperties = properties;
			mMode = mode;
			// One placeholder drawable is shared by all rows and set before each image request.
			loadingDrawable = c.getResources().getDrawable(R.drawable.loading_photo);
		}
		
		public void replaceProperties(ArrayList<SPGProperty> properties) {
			mProperties = properties;
		}
		
		@Override
		public int getCount() {
			return mProperties == null ? 0 : mProperties.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns null past the end of the list instead of throwing.
			return mProperties != null && mProperties.size() > position ? mProperties.get(position) : null;
		}
	
		@Override
		public long getItemId(int position) {
			// Example: hotel code "1234" gives id 1234, while a non-numeric code gives 0, which
			// launchHotelOverview then passes on as "0".
			long l = 0;
			SPGProperty p = (SPGProperty) getItem(position);
			if (p != null) {
				try {
					l = Long.parseLong(p.getHotelCode());
				}
				catch (NumberFormatException e) {
					// Revert to a default
					l = 0;
				}
			}
			
			return l;
		}
		
	    @Override
		public boolean isEnabled(int position) {
	        // Rows whose property status is "N" in any case are disabled, so the list ignores taps
	        // on them.
	        SPGProperty p = (SPGProperty) getItem(position);
	    	return !"N".equalsIgnoreCase(p.getPropertyStatus());
	    }
	    
		/*
		 * Injects view for given row and fills with information about
		 * associated hotel
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			boolean isLowestRatesClickable;
			
			// New rows get MAX_RATE_PREFS rate rows inserted into the list holder, just before the
			// viewBelowRates anchor view.
			if (convertView == null) {			
				View[] rates = new View[MAX_RATE_PREFS];
				mLayoutInflater = getLayoutInflater(null);
				convertView = mLayoutInflater.inflate(R.layout.list_item_property, parent, false);
				
				// Add rate rows
				View v = convertView.findViewById(R.id.viewBelowRates);
				LinearLayout list = (LinearLayout) convertView.findViewById(R.id.layout_list_holder);
				
				for (int i = 0; i < MAX_RATE_PREFS; i++) {
					View row;
						
					list.indexOfChild(v);
					row = mLayoutInflater.inflate(R.layout.include_search_result_rate, list, false);
						
					// The anchor's index is read again each time, so every new row goes directly
					// before it and the rows end up in order 0 to 3, followed by the anchor.
					int idx = list.indexOfChild(v);
					rates[i] = row;
					list.addView(rates[i], idx);
				}
				
				holder = new ViewHolder();
				// The holder keeps every child view, including the rate row arrays, so recycled
				// rows skip findViewById.
				holder.getViews((ViewGroup) convertView, rates);
				convertView.setTag(holder);
			} else {			
				holder = (ViewHolder) convertView.getTag();
			}
		    
		    // Check for propertyList
			if (mProperties != null) {
				// Get property to display
				final SPGProperty property = (SPGProperty) getItem(position); 
				
				// Stored for launchHotelOverview, which builds the theme code from it.
				holder.mBrand = property.getBrandCode(); 
				isLowestRatesClickable = true;
				
				// Get OpeningDate into something we can use
			    String dateString = property.getOpeningDate();
			    String openingDateString = "";
			    Date openingDate = null;
			    if (!TextUtils.isEmpty(dateString)) {
			    	openingDate = DateTools.parseSearchDate(dateString);
			    	if (openingDate != null) {
			    		openingDateString = DateTools.createOpeningDate(openingDate);
			    	}
			    }
			    
				// An opening date that is not before now adds a second title line with the
				// formatted opening date. A past date, or one that can't be parsed, shows only the
				// bold name.
				if (openingDate != null && openingDate.compareTo(new Date(System.currentTimeMillis())) >= 0) {
					String text = "<b>" + property.getName() + "</b><br/>"
							+ String.format(getString(R.string.search_results_opening), openingDateString);
					holder.mTitle.setText(Html.fromHtml(text));
				} else {
					holder.mTitle.setText(Html.fromHtml("<b>" + property.getName() + "</b>"));
				}
				
				holder.mAddress.setText(property.getAddress());
				StringBuilder cityStateZip = new StringBuilder();
				// City is always followed by a space. Empty state, country or postal codes are
				// skipped, for example "Paris FR 75001".
				cityStateZip.append(property.getCity()).append(" ");
				if (!TextUtils.isEmpty(property.getStateCode())) {
					cityStateZip.append(property.getStateCode()).append(" ");
				}
				if (!TextUtils.isEmpty(property.getCountryCode())) {
					cityStateZip.append(property.getCountryCode()).append(" ");
				}
				if (!TextUtils.isEmpty(property.getPostalCode())) {
					cityStateZip.append(property.getPostalCode());
				}
				holder.mCityStateZip.setText(cityStateZip); 
				
				///////////// Start Rates //////////////
				// get lowest price for hotels from db
				int lowestPriceAmount = property.getLowestPriceAmount();
				String lowestPriceCurrency = property.getLowestPriceCurrency();
				
				
				// Set Lowest price
				if (lowestPriceAmount != 0) {
					holder.mCost.setVisibility(View.VISIBLE);
					holder.mCost.setText(
							getString(R.string.find_from_rate_per_night_format, lowestPriceCurrency, lowestPriceAmount));
					
					holder.mLowestPrice = lowestPriceAmount;
				} else {
					holder.mCost.setVisibility(View.GONE);
					holder.mLowestPrice = -1;
				}
				
				//////////// Start Distance //////////////
				if (mShowDistance) {
					double relativePositionDistance = property.getRelPositionDistance();
					String relativePositionUnits = property.getRelPositionUnit();
					// LocationTools converts the property's distance and unit into the preferred
					// units before the label resource formats it.
					holder.mDistance.setText(
							getResources().getString(
									mDistanceResId,
									LocationTools.getFormattedDistance(
											relativePositionDistance,
											relativePositionUnits,
											mDesiredUnits,
											mMetricDistance)));
					holder.mDistance.setVisibility(View.VISIBLE);
				} else {
					holder.mDistance.setText("");
					holder.mDistance.setVisibility(View.GONE);
				}
				
				int category = property.getSpgCategory();
				// Category 0 shows the no-participation text instead of a category number.
				if (category != 0) {
					holder.mSPGCategory.setText(getString(R.string.hotelOverviewSPGCategory, category));
				} else {
					holder.mSPGCategory.setText(getString(R.string.no_spg_participation));
				}
				// Recycled rows are reset first; the rating views reappear only when this property
				// has a positive guest rating.
				holder.mStarLayout.setVisibility(View.GONE);
				holder.mRatingTextAbove.setVisibility(View.GONE);
				
				double guestRating = property.getGuestRating();
				if (guestRating > 0) {
					holder.mStarRating.setValue((float) guestRating);
					if (!LocalizationTools.shouldHideStarsFromReviews()) {
						holder.mStarRating.setVisibility(View.VISIBLE);
					}
					// Truncates to one decimal. Example: 4.37 gives 43, which is shown as "4.3".
					int rating = (int) (guestRating * 10);
					holder.mStarText.setText(getResources().getString(R.string.ratings_rating_out_of, Float.toString((float)rating/10)));
					holder.mStarText.setVisibility(View.VISIBLE);
					holder.mStarLayout.setVisibility(View.VISIBLE);
					// The text above the stars is shown only when the measured rating text does
					// not fit inline.
					if (!mRoomForRatingText)
						holder.mRatingTextAbove.setVisibility(View.VISIBLE);
				}
				
				BaseActivity activity = (BaseActivity) getActivity();
				// Load image from URL using cache
				holder.mImage.setImageDrawable(loadingDrawable);
				String thumbnail = property.getThumbnailImage();
				if (TextUtils.isEmpty(thumbnail)) {
					thumbnail = property.getCoverImage();
				}
				if (!TextUtils.isEmpty(thumbnail)) {
					String hotelUrl = mBaseImageURL + thumbnail;
					try {
						// Check for illegal characters and do not attempt download
						new URI(hotelUrl);
						
						holder.mImage.setTag(Math.random());
						activity.getImageManager().getImage(hotelUrl,
								new SimpleImageViewIR(holder.mImage, 4112));
					}
					catch (URISyntaxException e) {
						Log.d(TAG, "Bad characters in a URL, will not attempt to load image");
					}
				}
			
				for (int i = 0; i < MAX_RATE_PREFS; i++) {
					
					// Rows beyond the search's rate preference count are hidden, as are all rows
					// when there are no search parameters.
					if (mSearchParameters == null || i >= mSearchParameters.getRatePreferenceCount()) {
						holder.mLayoutRates[i].setVisibility(View.GONE);
						continue;
					}	
					RatePreference rp = mSearchParameters.getRatePreference(i);
					SPGLowestPrice price = null;
					
					if (property.getLowestPrice() != null) {
						for (int j = 0; j < property.getLowestPrice().size(); j++) {
							// The loop keeps the last price whose rate preference contains the
							// code, with "DFRLME" replaced by "DFRLM" before matching.
							if (property.getLowestPrice().get(j).getRatePref().contains(rp.getCode().replace("DFRLME", "DFRLM")))
								price = property.getLowestPrice().get(j);
						}
					}
					
					// get lowest price for rate preference
					holder.mLayoutRateButton[i].setEnabled(true);
					// A positive before-tax amount shows the currency and value and hides the book
					// icon and the not-accepting layout.
					if (price != null && price.getBeforeTaxAmount() > 0) {
						if (holder.mTextRatesLabel[i] != null && mSearchParameters != null) {
							holder.mTextRatesLabel[i].setText(getString(R.string.rates_from_format, rp.getDesc(getResources())));
						}
						holder.mTextRatesCurrency[i].setText(price.getCurrencyCode());
						holder.mTextRatesValue[i].setText(Integer.toString(price.getBeforeTaxAmount()));
						holder.mTextRatesCurrency[i].setVisibility(View.VISIBLE);
						holder.mTextRatesValue[i].setVisibility(View.VISIBLE);
						holder.mImgRates[i].setVisibility(View.GONE);						
						holder.mLayoutNotAcceptingReservations.setVisibility(View.GONE);
						holder.mLayoutRates[i].setVisibility(View.VISIBLE);
					} else if ("P".equalsIgnoreCase(property.getPropertyStatus())) {
						holder.mLayoutRates[i].setVisibility(View.GONE);
						holder.mLayoutNotAcceptingReservations.setVisibility(View.VISIBLE);
						isLowestRatesClickable = false;
					} else {
						if (mSearchParameters != null) {
							String rateDesc = rp.getDesc(getResources());
							holder.mTextRatesLabel[i].setText(getString(R.string.rate_plan_not_available, rateDesc));
							// With more than 3 rooms the button is disabled, since the
							// availability calendar would refuse the request.
							if (mSearchParameters.getNumRoomsTerm() > MAX_ROOMS_FOR_AVAILABILITY_CALENDAR) {
								holder.mLayoutRateButton[i].setEnabled(false);
							}
						} 

						holder.mLayoutNotAcceptingReservations.setVisibility(View.GONE);
						holder.mTextRatesCurrency[i].setVisibility(View.GONE);
						holder.mTextRatesValue[i].setVisibility(View.GONE);
						holder.mImgRates[i].setImageResource(R.drawable.ic_book);
						holder.mImgRates[i].setVisibility(View.VISIBLE);
						holder.mLayoutRates[i].setVisibility(View.VISIBLE);
					}
					
					if (isLowestRatesClickable) {  
						// The rate preference travels in the tag so the click listener can pass it
						// to switchView.
						holder.mLayoutRates[i].setTag(rp);

						View.OnClickListener listener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switchView(position, (RatePreference)v.getTag());
							}
						};

						holder.mLayoutRates[i].setOnClickListener(listener);
					} else {
						// The inner rate views lose their listeners and clickability when the
						// property isn't accepting reservations.
						holder.mTextRatesLabel[i].setOnClickListener(null);
						holder.mTextRatesLabel[i].setClickable(false);
						holder.mTextRatesCurrency[i].setOnClickListener(null);
						holder.mTextRatesCurrency[i].setClickable(false);
						holder.mTextRatesValue[i].setOnClickListener(null);
						holder.mTextRatesValue[i].setClickable(false);
						holder.mImgRates[i].setOnClickListener(null);
						holder.mImgRates[i].setClickable(false);
					}

				}
				/////////////// End Rates /////////////////////
				
				///////////////// Start SPG Participation/Book With Points /////////////
				boolean isFullSpgParticipation = false;
				
				String qs = property.getQuickSelects();
				if (qs != null) {
					// Example: "Pool,SPG Participation" contains a matching entry, so the points
					// label is shown. Entries are compared exactly apart from case.
					String[] qsArray = qs.split(",");
					for (int i = 0; i < qsArray.length; i++) {
						if (qsArray[i].equalsIgnoreCase(SPG_PARTICIPATION)) {
							isFullSpgParticipation = true;
							break;
						} 
					}
				}
				
				// Properties with status "P" hide the whole participation block.
				if ("P".equalsIgnoreCase(property.getPropertyStatus())) {	
					holder.mLabelSpgParticipation.setVisibility(View.GONE);
					holder.mTextSpgParticipation.setVisibility(View.GONE);
					holder.mImgSpgParticipation.setVisibility(View.GONE);
					holder.mLayoutSpgParticipation.setVisibility(View.GONE);
				} else {
					holder.mLabelSpgParticipation.setVisibility(View.VISIBLE);
					if (isFullSpgParticipation) {
						holder.mLabelSpgParticipation.setText(R.string.spg_starpoints);
						holder.mTextSpgParticipation.setVisibility(View.VISIBLE);
						holder.mTextSpgParticipation.setText(getString(R.string.rate_book_with_points_label));
						holder.mImgSpgParticipation.setVisibility(View.GONE);
						
						holder.mLayoutSpgParticipation.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showDialog(v, position, DIALOG_TYPE_BOOK_WITH_STARPOINTS);
							}
						});
					} else {
						holder.mLabelSpgParticipation.setText(R.string.no_spg_participation);
						holder.mTextSpgParticipation.setVisibility(View.GONE);
						holder.mImgSpgParticipation.setVisibility(View.VISIBLE);
						holder.mImgSpgParticipation.setImageResource(R.drawable.ic_info);
						
						holder.mLayoutSpgParticipation.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showDialog(v, position, DIALOG_TYPE_NO_SPG_PARTICIPATION);
							}
						});
					}
					holder.mLayoutSpgParticipation.setVisibility(View.VISIBLE);
				}
				/////////////// End SPG Participation/Book With Points ////////////////
				
				if (mMode == MODE_ONE_OFF_STAY || mMode == MODE_EXPLORE || mMode == MODE_EXPLORE_NO_PAGER || mMode == MODE_EXPLORE_NEW_DESTINATIONS) {
					// Outside search mode the whole rate block is hidden, although it was filled
					// above.
					convertView.findViewById(R.id.layout_list_holder).setVisibility(View.GONE);
				}

				((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				return convertView;
			} else {	
				// No properties, return the row unfilled
				return convertView;
			}
		}
		
		/**
		 * Looks the property up by row position. The points dialog needs search parameters to
		 * build its URL and does nothing without them.
		 */
		public void showDialog(View v, int position, int dialogType) {
			SPGProperty property = (SPGProperty) getItem(position);
			switch(dialogType) {
			case DIALOG_TYPE_NO_SPG_PARTICIPATION:
				AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
						R.string.done, getResources().getString(R.string.no_spg_participation), 
						getResources().getString(R.string.error_no_spg_participation,
								property.getName()));
				newFragment.show(getFragmentManager(), "error");
				break;
			case DIALOG_TYPE_BOOK_WITH_STARPOINTS:
				if (mSearchParameters == null) {
					break;
				}
				// With a stored user id, the account token is read from the first row of the user
				// provider, and the cursor is closed either way. Without an id, both userId and
				// tpaToken may stay empty or null.
				String userId = UserTools.getUserId(getActivity());
				String tpaToken = null;
		    	if (!TextUtils.isEmpty(userId)) {
					Cursor cursor = getActivity().getContentResolver().query(UserInfoContentProvider.USER_CONTENT_URI, UserInfoContentProvider.USER_DEFAULT_PROJECTION, null, null, null);
					UserInfo memberInfo;
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						if (!cursor.isAfterLast())
						{
							memberInfo = new UserInfo(cursor);
							tpaToken = memberInfo.getUserAccountToken();
						}
					}
					if (cursor != null)
							cursor.close();
		    	}
		    	
		    	String url = mSearchParameters.getBookWithStarpointsUrlString(getActivity(), property, userId, tpaToken);
		    	
		    	// Makes onResume refresh user data, since a booking made through the URL may
		    	// change the user's stays.
		    	mNeedToRefreshStays = true;
		    	DialogFragment dialogFragment = AlertUrlDirectDialogFragment.newInstance(getString(R.string.rate_book_with_points_label), getString(R.string.search_results_dialog_book_with_starpoints), url);
		    	dialogFragment.show(getFragmentManager(), "dialog");
				break;
			}
		}
		
		/**
		 * Takes the last price matching the rate code. A non-zero amount opens the room and rate
		 * screen. Otherwise, 3 rooms or fewer opens the availability calendar, and more rooms
		 * shows an alert. Example: no price with 2 rooms opens the calendar; no price with 4 rooms
		 * shows the alert.
		 */
		public void switchView(int position, RatePreference ratePreference) {
			
			SPGProperty property = (SPGProperty) getItem(position);
			List<SPGLowestPrice> lowestPrices = property.getLowestPrice();
			int lowestPriceAmount = 0;
			
			for (int j = 0; j < lowestPrices.size(); j++) {
				if (lowestPrices.get(j).getRatePref().contains(ratePreference.getCode().replace("DFRLME", "DFRLM")))
					lowestPriceAmount = lowestPrices.get(j).getBeforeTaxAmount();
			}
			
			if (lowestPriceAmount != 0) {
				// Has room and rate availability and so launch room and rate page.			
				Intent i = new Intent(getActivity(), RoomAndRatesActivity.class);
				i.putExtra("search_parameters", mSearchParameters);
				i.putExtra("rate_preference", (Parcelable) ratePreference);
				i.putExtra("hotel_code", property.getHotelCode());
				i.putExtra("hotel", (Parcelable) property);
				i.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
				startActivity(i);
			} else if (mSearchParameters.getNumRoomsTerm() <= MAX_ROOMS_FOR_AVAILABILITY_CALENDAR) {
				// Does not have room and rate availability and so launch the availability calendar for rate page.			
				Intent i = new Intent(getActivity(), AvailabilityCalendarActivity.class);
				i.putExtra("search_parameters", mSearchParameters);
				i.putExtra("rate_pref", (Parcelable) ratePreference);
				i.putExtra("hotel_code", property.getHotelCode());
				i.putExtra("hotel", (Parcelable) property);
				i.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
				// Started from the activity with request code 102, so the activity rather than
				// this fragment receives the result.
				getActivity().startActivityForResult(i, 102);
			} else {
				// Max number of rooms for the availability calendar has been exceeded.
				// Display error message alert dialog.
				AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
						R.string.done, getResources().getString(R.string.availability_calendar_max_room_title), 
						getResources().getString(R.string.availability_calendar_max_room_error,
								property.getName()));
				newFragment.show(getFragmentManager(), "error");
			}
		}
	}
	
	/**
	 * Inner class, so getViews can read mRoomForRatingText and mViewWidth, and set
	 * mRoomForRatingText, on the fragment.
	 */
	public class ViewHolder {
		public String mBrand;
		public TextView mAddress;
		public TextView mCityStateZip;
		public TextView mDistance;
		public TextView mSPGCategory;
		public TextView mTitle;
		/**
		 * mLowestPrice holds the row's lowest amount, or -1 when none, and is passed to the
		 * overview screen.
		 */
		public TextView mCost;public LinearLayout mStarLayout;
		public StarView mStarRating;
		public TextView mStarText;
		private TextView mRatingTextAbove;
		private TextView mRatingTextInline;
		public int mLowestPrice;
		public View mLayoutNotAcceptingReservations;
		public TextView mTextNotAcceptingReservations;
		public View mLayoutSpgParticipation;
		public TextView mLabelSpgParticipation;
		public TextView mTextSpgParticipation;
		public ImageView mImgSpgParticipation;
		
		public ImageView mImage;
		/**
		 * Parallel arrays indexed by rate preference position, each sized MAX_RATE_PREFS to match
		 * the rate rows inflated in getView.
		 */
		public View[] mLayoutRates = new View[MAX_RATE_PREFS];
		public TextView[] mTextRatesLabel = new TextView[MAX_RATE_PREFS];
		public View[] mLayoutRateButton = new View[MAX_RATE_PREFS];
		public ImageView[] mImgRates = new ImageView[MAX_RATE_PREFS];
		public TextView[] mTextRatesValue = new TextView[MAX_RATE_PREFS];
		public TextView[] mTextRatesCurrency = new TextView[MAX_RATE_PREFS];
		
		/**
		 * Expects the rates array from getView, holding MAX_RATE_PREFS rows, each containing the
		 * rate child views.
		 */
		public void getViews(ViewGroup v, View[] rates) {
			if (v != null) {
				mTitle = (TextView) v.findViewById(R.id.txtTitle);
				mCost = (TextView) v.findViewById(R.id.txtCost);
				mAddress = (TextView) v.findViewById(R.id.txtAddress);
				mCityStateZip = (TextView) v.findViewById(R.id.txtCityStateZip);
				mDistance = (TextView) v.findViewById(R.id.txtDistance);
				
				// Setup StarView
				mSPGCategory = (TextView) v.findViewById(R.id.txtSPGCategory);
				mStarRating = (StarView) v.findViewById(R.id.starRating);
				// The star view only displays; taps go to the row.
				mStarRating.setClickable(false);
				if (LocalizationTools.shouldHideStarsFromReviews()) {
					mStarRating.setVisibility(View.GONE);
				}
				mStarText = (TextView) v.findViewById(R.id.txt_rating_out_of);
				mStarLayout = (LinearLayout) v.findViewById(R.id.layout_rating);
				mRatingTextAbove = (TextView) v.findViewById(R.id.txt_rating_text_above);
				mRatingTextInline = (TextView) v.findViewById(R.id.txt_rating_text_inline);
				
				// Decide once whether the rating text fits inline, using the width computed in onActivityCreated
				if (mRoomForRatingText == null) {
					if (LocalizationTools.shouldHideStarsFromReviews()) {
						mRoomForRatingText = true;
					} else {
						//fake float value to test what will fit
						String testText = getString(R.string.ratings_rating_out_of, Float.toString((float) 3.3));
						// Measures a sample rating string with the above-text paint. Example: a
						// 180 px string against 126 px of room gives false, so rows show the
						// rating text above the stars.
						float textLength = mRatingTextAbove.getPaint().measureText(testText);
						mRoomForRatingText = (textLength < mViewWidth);
					}
				}
				
				// Exactly one of the two rating text views is visible, depending on the cached
				// decision.
				mRatingTextAbove.setVisibility(mRoomForRatingText ? View.GONE : View.VISIBLE);
				mRatingTextInline.setVisibility(mRoomForRatingText ? View.VISIBLE : View.GONE);
				
				mLayoutSpgParticipation = v.findViewById(R.id.layoutSpgParticipation);
				mLabelSpgParticipation = (TextView) v.findViewById(R.id.txtSpgParticipationLabel);
				mTextSpgParticipation = (TextView) v.findViewById(R.id.txtSpgParticipation);
				mImgSpgParticipation = (ImageView) v.findViewById(R.id.imgSpgParticipation);
				
				mLayoutNotAcceptingReservations = v.findViewById(R.id.layoutNotAcceptionReservations);
				mTextNotAcceptingReservations	= (TextView) v.findViewById(R.id.txtNotAcceptingReservations);
				
				mImage = (ImageView) v.findViewById(R.id.imgThumbnail);
				
				for (int i = 0; i < MAX_RATE_PREFS; i++) {
					mLayoutRates[i] = rates[i];
					// Each rate row's children are looked up inside that row, so the same ids
					// resolve separately in all MAX_RATE_PREFS rows.
					mTextRatesLabel[i] = (TextView) rates[i].findViewById(R.id.txtRatesLabel);
					mLayoutRateButton[i] = (RelativeLayout) rates[i].findViewById(R.id.layoutRateButton);
					mImgRates[i] = (ImageView) rates[i].findViewById(R.id.imgRates);
					mTextRatesValue[i] = (TextView) rates[i].findViewById(R.id.txtRatesValue);
					mTextRatesCurrency[i] = (TextView) rates[i].findViewById(R.id.txtRatesCurrency);
				}
			}
		}
	}
}
