/*
 * Shows a scrolling list of hotels for a search or explore request and sends taps on a row or rate
 * to the matching detail screens. Results come either from the fragment's arguments or saved
 * state, or from a PropertySearchAgent network call. Their property ids then drive two
 * CursorLoaders, one over property rows and one over lowest-price rows, and onLoadFinished joins
 * the two cursors into SPGProperty objects for the adapter. Location callbacks fill in coordinates
 * for nearby searches, and they record the current location and country that the support-call flow
 * checks. setMode, run from onCreateView, sets the analytics screen names and the property query
 * URI, and decides whether small explore result sets open a pager activity instead of this list.
 */
package com.draneria.spg.search;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.dialog.FragTools;
import com.torlator.tools.TelephonyTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.draneria.shared.agents.BazaarAgent;
import com.draneria.shared.agents.BazaarResponse;
import com.draneria.shared.location.tools.OnLocationChangedListener;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGLowestPrice;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.account.LoginController;
import com.draneria.spg.explore.activity.ExploreResultsPagerActivity;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.presenters.SPGPropertyPresenter;
import com.draneria.spg.presenters.SPGRatePreferencePresenter;
import com.draneria.spg.property.HotelOverviewActivity;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.RatingTextView;
import com.draneria.spg.view.StarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host activity has to be a BaseActivity, because the location, action-bar and content-view
 * calls cast getActivity() to it. The implemented callbacks let the loaders, the user-info load,
 * the call-warning dialog and both kinds of location listener report back to this one object.
 */
@SuppressWarnings("deprecation")
public class SearchResultsFragment extends BaseFragment implements OnLocationChangedListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        UserInfo.LoaderCallbacks,
        CallWarningDialogFragment.CallWarningDialogListener,
        GenericLocationListener.LocationCallbacks {
    public static final Logger log = LoggerFactory.getLogger(SearchResultsFragment.class);

    /**
     * These bundle keys serve both the creation arguments and the saved state, so onCreateView can
     * read whichever bundle it gets with the same code.
     */
    private static final String ARG_PROPERTIES = "property_list";
    private static final String ARG_FILTERED_PROPERTIES = "filtered_properties";
    private static final String ARG_SORT_ORDER = "sort_order";
    private static final String ARG_MODE = "mode";
    private static final String ARG_SEARCH_PARAMETERS = "search_parameters";
    private static final String ARG_FILTERED = "filtered";
    /**
     * This key appears only in the loader argument bundles built by loadHotels and
     * onActivityCreated, which onCreateLoader then reads.
     */
    private static final String ARG_PROPERTY_IDS = "property_ids";
    public static final String EXTRA_LIST_VIEW_STATE = "list_view_state";
    private static final String ARG_REFRESH_STAYS = "refresh_stays";
    private static final String ARG_SHOW_DISTANCE = "show_distance";
    private static final String EXTRA_HOLD_POSITION = "hold_position";
    private static final String EXTRA_HOLD_RATE_PREFERENCE = "hold_rate_preference";

    private PropertyAdapter mPropertyAdapter;
    /**
     * loadHotels stores a list here when it is unfiltered and in mFilteredResults when it is
     * filtered. onCreateLoader reads the query type from this field even for filtered loads, and
     * requires it to be non-null.
     */
    public SearchResults mResults;
    public SearchResults mFilteredResults;
    private ListView mPropertyList;
    private RelativeLayout mPropertyListLayout;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    private View mSearchResultsHeader;
    private TextView mSearchCriteriaText;
    private TextView mSearchCriteriaDatesText;
    private Button mBtnGoToExplore;
    private Button mBtnSearchAgain;
    private TextView mTxtNoResults;

    private View mFooterView = null;

    /**
     * Holds the row count from the last list build, or 0 on empty. The header text and the
     * "searchresults" analytics value both use it.
     */
    private int mSearchResultsSize;
    /**
     * Stays false until updateSearchResultsCount first sends search analytics. From then on, each
     * onResume sends them again.
     */
    private boolean mNoReallyDoOmniture = false;

    //False will show normal results, true will show filtered results.
    private boolean mFiltered = false;
    /**
     * mSortOrder and mReceivedResult are static, so every instance of this fragment shares
     * them and they outlive any one instance; mMode belongs to each instance. All three are saved
     * and restored per instance in onSaveInstanceState and onCreateView.
     */
    private static int mSortOrder = 2;
    /**
     * Only setMode sets this, and only to true, for the three explore modes. It picks the
     * pin-assigned property URI in onCreateLoader.
     */
    private boolean mShowPinAssigned = false;
    /**
     * Blocks a second hotel-overview launch from a quick double tap. onResume clears it when the
     * user comes back to this screen.
     */
    private boolean mLauchInProgress = false;
    /**
     * Only saved state can set this to true, and then each onResume asks LoginController to
     * refresh stays.
     */
    private boolean mNeedToRefreshStays = false;
    /**
     * This is the header's criteria text. updateSearchCriteriaHeader fills it in, and the
     * result-count and date-visibility code both read it back.
     */
    private String mSearchCriteriaString;
    /**
     * The adapter passes this string resource to the property presenter as the distance label. It
     * stays 0 when the header code picks no label, for example a single hotel-name search (type
     * 4).
     */
    public int mDistanceResId;
    private Location mCurrentLocation = null;
    private String mCurrentCountry = null;
    /**
     * The value 2 has no constant here, but launchHotelOverview treats it as its own mode.
     */
    public static final int MODE_SEARCH = 1;
    public static final int MODE_EXPLORE = 3;
    public static final int MODE_EXPLORE_NO_PAGER = 4;
    public static final int MODE_EXPLORE_NEW_DESTINATIONS = 5;
    /**
     * switchView opens the availability calendar only when the search asks for this many rooms or
     * fewer.
     */
    public static final int MAX_ROOMS_FOR_AVAILABILITY_CALENDAR = 3;

    /**
     * These ids identify the two loaders. onLoadFinished switches on them to decide which cursor
     * reference to fill.
     */
    private static final int LOADER_PROPERTIES = 601;
    private static final int LOADER_PRICES = 602;
    /**
     * Each field holds a loader's cursor only until its partner arrives. onLoadFinished sets both
     * back to null once the list is built.
     */
    private Cursor mPropertyCursor;
    private Cursor mPriceCursor;
    private ArrayList<SPGProperty> mProperties;
    /**
     * The saved ListView scroll state waits here until data arrives. updatePropertyList applies it
     * once and then clears it.
     */
    private Parcelable mListViewState;
    private int mMode = MODE_SEARCH;
    private static boolean mReceivedResult = false;
    /**
     * Passed to the property presenter on each bind. loadHotels recomputes it from the query type
     * and the search parameters.
     */
    private boolean mShowDistance;

    /**
     * A weak reference, so this fragment doesn't keep the listener alive. The reference can hold
     * null if no listener was found.
     */
    private WeakReference<SearchResultEventListener> mListener;

    private static final String EXTRA_SAVED_STATE_RECEIVED_RESULT = "received_result";

    private UserInfo mUserInfo;

    private int mHoldPosition;
    private RatePreference mHoldRatePreference;

    /**
     * Receives each unfiltered result set that loadHotels puts on the list. It is not told about
     * filtered loads or about explore results sent to the pager.
     */
    public interface SearchResultEventListener {
        void onSearchResults(SearchResults propertyListArray);
    }

    public SearchResultsFragment() {
        super();
    }

    /**
     * Only these four keys are set. onCreateView therefore falls back to its defaults for the
     * rest: unfiltered, no received result, and a hold position of -1.
     */
    public static SearchResultsFragment newInstance(
            SearchParameters sp,
            SearchResults propList,
            int sortOrder,
            int mode) {
        SearchResultsFragment f = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROPERTIES, propList);
        args.putInt(ARG_SORT_ORDER, sortOrder);
        args.putInt(ARG_MODE, mode);
        args.putParcelable(ARG_SEARCH_PARAMETERS, sp);
        f.setArguments(args);

        return f;
    }

    /**
     * The order the list shows now: the one it was given or filtered to, or 5 (by name) that it
     * takes for name and explore searches and for searches of several types.
     */
    public static int getSortOrder() {
        return mSortOrder;
    }

    /**
     * Sets the analytics screen name and type for the mode. mShowPinAssigned is only ever switched
     * on, never back off. MODE_EXPLORE_NEW_DESTINATIONS leaves mUseSearchParameters as it was. A
     * value outside the four constants changes nothing except mMode itself.
     */
    public void setMode(int mode) {
        mMode = mode;

        switch (mMode) {
            case MODE_SEARCH:
                mScreenName = "Results";
                mScreenType = "Search";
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
                mScreenName = "BrandsNewDestinationsList";
                mScreenType = "Explore";
                mShowPinAssigned = true;
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ARG_PROPERTIES, mResults); //TODO: Do we need these when we have search parameters?
        outState.putParcelable(ARG_FILTERED_PROPERTIES, mFilteredResults); //TODO: Do we need these when we have search parameters?
        outState.putInt(ARG_SORT_ORDER, mSortOrder);
        outState.putInt(ARG_MODE, mMode);
        outState.putParcelable(ARG_SEARCH_PARAMETERS, mSearchParameters);
        outState.putParcelable(EXTRA_LIST_VIEW_STATE, mPropertyList.onSaveInstanceState());
        outState.putBoolean(EXTRA_SAVED_STATE_RECEIVED_RESULT, mReceivedResult);
        outState.putBoolean(ARG_FILTERED, mFiltered);
        outState.putBoolean(ARG_REFRESH_STAYS, mNeedToRefreshStays);
        outState.putBoolean(ARG_SHOW_DISTANCE, mShowDistance);
        outState.putInt(EXTRA_HOLD_POSITION, mHoldPosition);
        outState.putParcelable(EXTRA_HOLD_RATE_PREFERENCE, mHoldRatePreference);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_search_results, container, false);
        mPropertyList = (ListView) fragmentView.findViewById(R.id.list_search_results);

        //add Header
        mSearchResultsHeader = inflater.inflate(R.layout.fragment_search_result_header, null);
        // The header takes list position 0, so adapter positions are one lower than ListView
        // positions. onLayoutClick subtracts 1 for that reason.
        mPropertyList.addHeaderView(mSearchResultsHeader);

        loadViews(fragmentView);

        // Either button may be missing from the layout, so each listener is attached only when
        // findViewById found it.
        if (mBtnGoToExplore != null) {
            mBtnGoToExplore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToExplore();
                }

            });
        }

        if (mBtnSearchAgain != null) {
            mBtnSearchAgain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishThisActivity();
                }

            });
        }

        // Saved state wins over the creation arguments. Both use the same keys, so the reads below
        // work on either bundle.
        Bundle args;
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }

        mResults = args.getParcelable(ARG_PROPERTIES);
        mFilteredResults = args.getParcelable(ARG_FILTERED_PROPERTIES);
        mFiltered = args.getBoolean(ARG_FILTERED, false);
        // This writes the static field shared by every instance. A missing key reads as 0.
        mSortOrder = args.getInt(ARG_SORT_ORDER);
        setMode(args.getInt(ARG_MODE, MODE_SEARCH));
        mSearchParameters = args.getParcelable(ARG_SEARCH_PARAMETERS);
        // This overwrites the static flag too. A freshly created fragment, whose arguments lack
        // the key, resets it to false.
        mReceivedResult = args.getBoolean(EXTRA_SAVED_STATE_RECEIVED_RESULT, false);
        mNeedToRefreshStays = args.getBoolean(ARG_REFRESH_STAYS, false);
        mShowDistance = args.getBoolean(ARG_SHOW_DISTANCE, false);
        // -1 is the default when neither bundle holds a hold position.
        mHoldPosition = args.getInt(EXTRA_HOLD_POSITION, -1);
        mHoldRatePreference = args.getParcelable(EXTRA_HOLD_RATE_PREFERENCE);

        return fragmentView;
    }

    /**
     * Caches the layout views used to switch between the list, empty and loading states and to
     * show the header text.
     */
    private void loadViews(View v) {
        mPropertyListLayout = (RelativeLayout) v.findViewById(R.id.layout_search_results);
        mEmptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty_result);
        mLoadingLayout = (RelativeLayout) v.findViewById(R.id.layout_loading);
        mSearchCriteriaText = (TextView) v.findViewById(R.id.txt_search_results_criteria);
        mSearchCriteriaDatesText = (TextView) v.findViewById(R.id.txt_search_results_date_criteria);
        mBtnGoToExplore = (Button) v.findViewById(R.id.btn_go_to_explore);
        mBtnSearchAgain = (Button) v.findViewById(R.id.btn_search_again);
        mTxtNoResults = (TextView) v.findViewById(R.id.txt_empty_result);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        //We will fire our own omniture.
        mDoOmniture = false;

        // The listener is looked up again each time the activity is created.
        mListener = new WeakReference<SearchResultsFragment.SearchResultEventListener>(FragTools.getListener(this, SearchResultEventListener.class));

        // With no search parameters, only the supplied results are shown. The header, location,
        // user-info and dialog set-up further down is then skipped.
        if (mSearchParameters == null) {
            // Without search parameters, show the results we were given
            loadHotels(mResults, mSortOrder, false);
        } else {

            updateSearchCriteriaHeader(mSearchParameters);

            //Sort by type for these search types and for combined searches
            if (mSearchParameters.getSearchTypes().contains(4)
                    || mSearchParameters.getSearchTypes().contains(9)
                    || mSearchParameters.getSearchTypes().size() > 1) {
                // For example, search types [2, 4] or [2, 3] use order 5, while [2] alone keeps
                // the order it was given.
                mSortOrder = 5;
            }

            // The literal 1 here is the MODE_SEARCH value.
            if (mSearchParameters.getSearchTypes().contains(1)
                    && mMode == 1) {
                mScreenName = "Results";
            }


            // A nearby search (type 1) with no coordinates waits for a location fix first.
            // onLocationChanged then runs the search, and onNoLocationProvider shows the empty
            // layout instead.
            if (mSearchParameters.getSearchTypes().contains(1)
                    && (mSearchParameters.getLatitudeTerm() == null || mSearchParameters.getLongitudeTerm() == null)) {
                ((BaseActivity) getActivity()).getRecentLocation(this, 3000);
            } else {

                // A true flag means an earlier search already returned rows, for example before a
                // rotation. initLoader then reconnects to any existing loaders for these ids
                // instead of calling the network again.
                if (mReceivedResult) {
                    if (mResults != null && mResults.size() != 0) {
                        Bundle args = new Bundle();
                        args.putString(ARG_PROPERTY_IDS, mResults.getPropIdsString());
                        args.putInt(ARG_SORT_ORDER, mSortOrder);
                        getLoaderManager().initLoader(LOADER_PROPERTIES, args, this);
                        getLoaderManager().initLoader(LOADER_PRICES, args, this);
                    } else {
                        setNoRow(true);
                    }
                } else {
                    requestProperties(mSearchParameters);
                }
            }

            // The scroll position read here is only applied after data loads, in
            // updatePropertyList.
            if (savedState != null && savedState.containsKey(EXTRA_LIST_VIEW_STATE)) {
                mListViewState = savedState.getParcelable(EXTRA_LIST_VIEW_STATE);
            }

            // Cleared so rows bound before onLoadComplete see no user. The adapter and the call
            // dialogs read whatever this holds at the time.
            mUserInfo = null;
            try {
                UserInfo.loadFromDatabase(getActivity(), this);
                //No other UI logic is needed. onLoadComplete will be called once loading finishes.
            } catch (RejectedExecutionException e) {
                log.error("LoadMemberAccountInfoTask failed to execute");
            }

            //Check for location services and ping the location service so the current location and country are known.
            if (((BaseActivity) getActivity()).isLocationServiceEnabled()) {
                ((BaseActivity) getActivity()).getRecentLocation(
                        new GenericLocationListener(mCurrentLocation, (BaseActivity) getActivity(), mCurrentCountry, this),
                        3000);
            }
            ((BaseActivity) getActivity()).enableActionBarAutoHide(mPropertyList, 0);

            // After recreation, a call-warning dialog that is still showing would point at the old
            // fragment. Here it is looked up by tag and pointed at this instance.
            CallWarningDialogFragment callWarningDialogFragment = (CallWarningDialogFragment) getFragmentManager()
                    .findFragmentByTag(CallWarningDialogFragment.class.getSimpleName());
            if (callWarningDialogFragment != null) {
                callWarningDialogFragment.setCallWarningsListener(this);
            }
        }
    }

    /**
     * Sets the header criteria text, the distance label and the date line, and records search
     * analytics variables. The cases follow the terms they read: airport code (type 0), nearby
     * (type 1), destination (types 2 and 3) and hotel name (type 4).
     */
    private void updateSearchCriteriaHeader(SearchParameters sp) {

        if (sp.getSearchTypes().size() == 1) {

            switch (sp.getSearchTypes().get(0)) {

                case 0:
                    mSearchCriteriaString = getString(R.string.search_airport_code) + " (" + sp.getAirportTerm() + ")";
                    mDistanceResId = R.string.search_distance_airport;
                    break;
                case 1:
                    mSearchCriteriaString = getString(R.string.search_results_nearby);
                    mDistanceResId = R.string.search_distance_current_location;
                    break;
                case 2:
                case 3:
                    mSearchCriteriaString = sp.getDestinationTerm();
                    mDistanceResId = R.string.search_distance_city_center;
                    break;
                case 4:
                    mSearchCriteriaString = sp.getHotelTerm();
                    break;
                // Any other single type leaves the criteria string and distance label as they
                // were.
                default:
                    log.debug("SearchParameters do not contain relevant search type to populate search results header.");
            }
        } else {
            mSearchCriteriaString = sp.getHotelTerm();
            mDistanceResId = R.string.search_distance_city_center;
        }

        // The short format string takes the criteria as its only argument, and its result is
        // rendered as HTML.
        if (!TextUtils.isEmpty(mSearchCriteriaString)) {
            String shortCriteriaString = String.format(
                    getString(R.string.search_results_criteria_short),
                    mSearchCriteriaString);

            mSearchCriteriaText.setText(Html.fromHtml(shortCriteriaString));
        } else {
            // In explore modes the criteria line stays visible even with no text, because
            // updateSearchResultsCount later fills it with a count.
            if (mMode != MODE_EXPLORE && mMode != MODE_EXPLORE_NO_PAGER && mMode != MODE_EXPLORE_NEW_DESTINATIONS) {
                mSearchCriteriaText.setVisibility(View.GONE);
            }
        }

        // Dates appear only in search mode, and only when both terms exist and both parse. A parse
        // failure leaves the date line in whatever state it had.
        if (mMode == MODE_SEARCH && sp.getArrivalTerm() != null && sp.getDepartureTerm() != null) {
            DateTime checkInDate = DateTools.parseSearchDate(sp.getArrivalTerm());
            DateTime checkOutDate = DateTools.parseSearchDate(sp.getDepartureTerm());

            if (checkInDate != null && checkOutDate != null) {

                mSearchCriteriaDatesText.setText(DateTools.formatReservationDateRange(checkInDate, checkOutDate, true, getActivity()));
                setSearchDatesTextIsVisible(true);

                String omnitureCheckIn = DateTools.formatYYYYMMDD(checkInDate);
                String omnitureCheckOut = DateTools.formatYYYYMMDD(checkOutDate);
                String omnitureSearchDate = getString(R.string.search_dates_omniture_format, omnitureCheckIn, omnitureCheckOut);
                OmnitureAnalyticsHelper.setVariable("searchdates", omnitureSearchDate, true);
            } else {
                log.debug("Unable to parse departure/arrival date from SearchParameters to populate search results header");
            }
        } else {
            setSearchDatesTextIsVisible(false);
        }

        // Records rooms, adults and kids-per-room joined by "|"; for example 1 room, 2 adults and
        // 0 kids gives "1|2|0".
        OmnitureAnalyticsHelper.setVariable("searchother", sp.getNumRoomsTerm() + "|" + sp.getNumAdultsTerm() + "|" + sp.getKidsPerRoom(), true);

    }

    /**
     * Shows or hides the date line, and sets the criteria text's bottom padding to match: 0dp when
     * dates follow it, 6dp when they don't.
     */
    private void setSearchDatesTextIsVisible(boolean isVisible) {

        if (isVisible) {
            mSearchCriteriaDatesText.setVisibility(View.VISIBLE);

            int desiredBottomPadding = 0;
            float scale = getResources().getDisplayMetrics().density;
            // dp is turned into pixels with rounding. For example 6dp at density 1.5 gives
            // (int)(9.0 + 0.5) = 9px, and at density 2.0 gives 12px.
            int paddingInPx = (int) (desiredBottomPadding * scale + 0.5f);
            mSearchCriteriaText.setPadding(mSearchCriteriaText.getPaddingLeft(), mSearchCriteriaText.getPaddingTop(),
                    mSearchCriteriaText.getPaddingRight(), paddingInPx);

        } else {
            // Only MODE_EXPLORE and MODE_EXPLORE_NO_PAGER are exempt here. An empty criteria line
            // is hidden in every other mode.
            if (mMode != MODE_EXPLORE && mMode != MODE_EXPLORE_NO_PAGER
                    && TextUtils.isEmpty(mSearchCriteriaString)) {
                mSearchCriteriaText.setVisibility(View.GONE);
            }
            mSearchCriteriaDatesText.setVisibility(View.GONE);

            int desiredBottomPadding = 6;
            float scale = getResources().getDisplayMetrics().density;
            int paddingInPx = (int) (desiredBottomPadding * scale + 0.5f);
            mSearchCriteriaText.setPadding(mSearchCriteriaText.getPaddingLeft(), mSearchCriteriaText.getPaddingTop(),
                    mSearchCriteriaText.getPaddingRight(), paddingInPx);
        }
    }

    /**
     * onLoadFinished normally clears both cursor references already. This covers loads that never
     * completed the pair.
     */
    @Override
    public void onDestroy() {
        ((BaseActivity) getActivity()).stopListeningForUpdates(this);

        // The isClosed checks keep a cursor that is already closed from being closed again.
        if (mPriceCursor != null && !mPriceCursor.isClosed()) {
            mPriceCursor.close();
        }

        if (mPropertyCursor != null && !mPropertyCursor.isClosed()) {
            mPropertyCursor.close();
        }

        super.onDestroy();
    }

    /**
     * Runs a network search for the given parameters. It is reached both from onActivityCreated
     * and, for nearby searches, from onLocationChanged once coordinates arrive.
     */
    private void requestProperties(final SearchParameters sp) {
        //Prior to making the call, we need to wipe out the lowest price table -- Other calls may have populated it.
        getActivity().getContentResolver().delete(DraneriaDBHelper.PropertyDB.LowestPrice.sContentUri, "", null);

        // The callback has three outcomes: a non-empty success goes to loadHotels, while an empty
        // success and a failure both show the empty layout. A failure also shows its error message
        // when there is one.
        GroundControl.uiAgent(this, new PropertySearchAgent(getActivity(), sp))
                .uiCallback(new FunctionalAgentListener<PropertySearchAgent.PropertiesResult, Void>() {
                    @Override
                    public void onCompletion(String agentIdentifier, PropertySearchAgent.PropertiesResult result) {
                        if (result != null && result.isSuccessful()) {
                            if (result.getQueryResult().size() > 0) {
                                loadHotels(result.getQueryResult(), mSortOrder, false);
                                // The flag is set only after a non-empty success. A fragment
                                // recreated after that reuses its loaders in onActivityCreated
                                // instead of searching again.
                                mReceivedResult = true;
                            } else {
                                setNoRow(true);
                            }
                        } else {
                            setNoRow(true);
                            if (result != null && !TextUtils.isEmpty(result.getErrorMessage())) {
                                PresenterTools.showSnackbarOrDialog(getActivity(), getBaseActivity().findContentView(), result.getErrorMessage());
                            }
                        }
                    }
                })
                .execute();
    }

    /**
     * Does nothing when the fragment isn't attached. Otherwise it creates the adapter on the first
     * call and swaps the list into it on later calls.
     */
    private void updateListAdapter(ArrayList<SPGProperty> properties) {
        log.trace("Updating list adapter");
        if (isAdded()) {
            if (mPropertyAdapter != null) {
                log.trace("Adapter was not null, replacing cursor");
                mPropertyAdapter.replaceProperties(properties);
                mPropertyAdapter.notifyDataSetChanged();
            } else {
                log.trace("Adapter was null, creating adapter");
                mPropertyAdapter = new PropertyAdapter(properties, mMode);
                mPropertyList.setAdapter(mPropertyAdapter);
            }
        }
    }

    /**
     * Public so a filter screen can push filtered results back in. Every path either shows the
     * empty state, hands off to the pager activity, or restarts both loaders for the new ids.
     */
    public void loadHotels(SearchResults results, int sortOrder, boolean filtered) {
        mFiltered = filtered;

        // Both null and empty results count as zero for the header and analytics.
        if (results == null || results.size() == 0) {
            setNoRow(true);
            mSearchResultsSize = 0;
            updateSearchResultsCount();
        } else {
            // A few explore results are shown in the pager activity instead of this list

            if (results.size() <= 10 &&
                    (mMode == MODE_EXPLORE
                            || mMode == MODE_EXPLORE_NEW_DESTINATIONS)) {

                // Only MODE_EXPLORE and MODE_EXPLORE_NEW_DESTINATIONS with 10 or fewer results
                // reach this branch. For example, 7 results open the pager and this activity
                // finishes, while 11 results stay on the list. When the activity is null or
                // already finishing, the code falls through to the storage and loader steps below,
                // without the setNoRow(false) call.
                if (getActivity() != null && !getActivity().isFinishing()) { //If activity is finishing, don't start new activities.
                    Intent i = new Intent(getActivity(), ExploreResultsPagerActivity.class);
                    i.putExtra("query_parameters", mSearchParameters);
                    i.putExtra("result_type", 1);
                    i.putExtra("hotel_ids", results);

                    getActivity().startActivity(i);
                    getActivity().finish();
                    return;
                }
            } else {
                // The list layout becomes visible before the loaders deliver.
                // notifyOnSearchResults only tells the listener about unfiltered sets.
                setNoRow(false);
                if (!filtered) {
                    notifyOnSearchResults(results);
                }
            }

            if (getActivity() != null) {

                //if filter is active, store results in filter object for retrieval by filter activity
                //otherwise use "results"
                if (filtered) {
                    // Keeping filtered and unfiltered sets apart lets a filter screen read back
                    // the current filtered set while mResults keeps the full search.
                    mFilteredResults = results;
                } else {
                    mResults = results;
                }

                // Distance is shown for query type 1, or whenever the search parameters say
                // distance applies.
                mShowDistance = (results != null && results.getQueryType() == 1) ||
                        (mSearchParameters != null && mSearchParameters.isDistanceApplicable());
                // This updates the static sort order that getSortOrder returns to every caller.
                mSortOrder = sortOrder;
                Bundle args = new Bundle();
                args.putString(ARG_PROPERTY_IDS, results.getPropIdsString());
                args.putInt(ARG_SORT_ORDER, sortOrder);
                // Unlike initLoader in onActivityCreated, restartLoader throws away earlier loader
                // results. Both cursors are therefore built from the new ids, and onLoadFinished
                // pairs them up.
                getLoaderManager().restartLoader(LOADER_PROPERTIES, args, this);
                getLoaderManager().restartLoader(LOADER_PRICES, args, this);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        CursorLoader loader = null;
        String selection;
        String[] selectionArgs = null;

        switch (loaderId) {
            case LOADER_PROPERTIES:
                if (mResults != null) {
                    Uri uri;
                    if (mShowPinAssigned) {
                        uri = DraneriaDBHelper.PropertyDB.Property.sContentUriWithPinAssigned;
                    } else {
                        uri = DraneriaDBHelper.PropertyDB.Property.sContentUri;
                    }
                    // The id string from getPropIdsString is inserted as-is into an SQL IN clause
                    // on the property code column.
                    selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " in (" + args.getString(ARG_PROPERTY_IDS) + ")";
                    String[] projection = DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION;
                    int sortOrder = args.getInt(ARG_SORT_ORDER);
                    // The order clause depends on the query type of mResults, the search
                    // parameters and the requested sort order. The row order of this cursor
                    // becomes the order of the list.
                    String orderBy = SearchResultsFilterFragment.buildOrderClauseForFilter(mResults.getQueryType(), mSearchParameters, sortOrder);
                    loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, orderBy);
                }
                break;
            case LOADER_PRICES:
                if (mResults != null) {
                    // Price rows are matched to properties by hotel code in onLoadFinished, so
                    // their order here does not affect the list order.
                    Uri uri = DraneriaDBHelper.PropertyDB.LowestPrice.sContentUri;
                    selection = DraneriaDBHelper.PropertyDB.LowestPrice.Columns.FK_HOTEL_CODE + " in (" + args.getString(ARG_PROPERTY_IDS) + ")";
                    String[] projection = DraneriaDBHelper.PropertyDB.LowestPrice.DEFAULT_PROJECTION;
                    int sortOrder = args.getInt(ARG_SORT_ORDER);
                    String orderBy = DraneriaDBHelper.PropertyDB.LowestPrice.Columns.FK_HOTEL_CODE + " ASC";
                    loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, orderBy);
                }
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
        //Normally we'd take the cursor and fill our adapter, however, this is based on lowest price
        //So, instead we want to create a whole list of properties from two different cursors.

        //Grab the cursor that we need and set it ot the appropriate pointer var so we can reuse the cursor.
        switch (loader.getId()) {
            case LOADER_PROPERTIES:
                // Whichever loader finished fills its own reference. The other one may still be
                // null from the previous build.
                mPropertyCursor = result;
                break;
            case LOADER_PRICES:
                mPriceCursor = result;
                break;
            default:
                break;
        }

        //Have we loaded both components yet?
        if (mPropertyCursor == null ||
                mPriceCursor == null ||
                mPropertyCursor.isClosed() ||
                mPriceCursor.isClosed()) {
            // Both loaders must deliver before a list is built. Both cursor references are cleared
            // once the list is built, so a rebuild always needs fresh results from both loaders.
            // loadHotels restarts both loaders together for that reason.
            return;
        }

        //We have both so lets make our list.
        mProperties = new ArrayList<>();

        //Walk the properties and add each one.
        for (mPropertyCursor.moveToFirst(); !mPropertyCursor.isAfterLast(); mPropertyCursor.moveToNext()) {
            // Properties are added in cursor order, so the list keeps the SQL sort from the
            // properties loader.
            SPGProperty prop = new SPGProperty(mPropertyCursor);
            mProperties.add(prop);
        }

        //Walk the prices cursor and add to the list.
        for (mPriceCursor.moveToFirst(); !mPriceCursor.isAfterLast(); mPriceCursor.moveToNext()) {
            // Each price is attached to the first property whose code matches, ignoring case. For
            // codes "AB1" and "CD2", a price row for "cd2" goes to CD2, and a price whose code
            // matches no property is dropped. The nested loop costs prices × properties
            // comparisons.
            SPGLowestPrice price = new SPGLowestPrice(mPriceCursor);

            //This is maybe not the fastest way to do this, but it's not huge amounts of data so should be ok.
            for (SPGProperty prop : mProperties) {
                if (prop.getHotelCode().equalsIgnoreCase(price.getHotelCode())) {
                    prop.getLowestPrices().add(price);
                    break;
                }
            }
        }

        //Attach our adapter.
        updatePropertyList(LOADER_PROPERTIES, mProperties);

        //We're all done with the cursors at this point.
        //The loaders own and close them, so only drop our references.
        mPropertyCursor = null;
        mPriceCursor = null;
    }

    /**
     * A reset goes through updatePropertyList with null. That shows the empty layout and sets the
     * count to 0 until new loads finish.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //We don't need/want to try and requery as we have no filtering.
        //Just clear the property list.
        updatePropertyList(LOADER_PROPERTIES, null);
    }

    /**
     * INVISIBLE rather than GONE keeps both layouts' space in the parent. Outside search mode, the
     * empty state also hides the explore button and swaps in the explore-specific empty message.
     */
    private void setNoRow(boolean noRow) {
        mPropertyListLayout.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
        mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
        if (mMode != MODE_SEARCH) {
            mBtnGoToExplore.setVisibility(View.GONE);
            mTxtNoResults.setText(getString(R.string.explore_empty));
        }
        // The loading spinner is hidden as soon as either outcome is known.
        mLoadingLayout.setVisibility(View.INVISIBLE);
    }

    private void goToExplore() {
        Intent i = new Intent(getActivity(), HotelDirectoryActivity.class);
        startActivity(i);
    }

    /**
     * "Search again" just closes this screen and returns to whatever started it.
     */
    private void finishThisActivity() {
        getActivity().finish();
    }

    /**
     * Opens the overview for a tapped row. With a null property, the hotel code is empty, the
     * lowest price is 0 and no hotel parcel is attached.
     */
    protected void launchHotelOverview(SPGProperty property) {
        if (!mLauchInProgress) {
            logFlurryEvent("Hotel Overview");
            mLauchInProgress = true;
            Intent i = new Intent(getActivity(), HotelOverviewActivity.class);
            String brand = "";
            String hotelId = "";
            int lowestPrice = 0;
            if (property != null) {
                brand = property.getBrandCode();
                hotelId = property.getHotelCode();
                lowestPrice = property.getLowestPriceAmount();
                i.putExtra("hotel", (Parcelable) property);
            }

            i.putExtra("hotel_code", hotelId);
            i.putExtra("search_parameters", mSearchParameters);
            i.putExtra("lowest_price", lowestPrice);

            //This sets the theme for the hotel overview activity
            switch (mMode) {
                // Explore modes theme the overview with the bare brand code. Every other mode adds
                // the suffix "NC", so brand "XY" becomes "XYNC".
                case MODE_EXPLORE:
                case MODE_EXPLORE_NO_PAGER:
                case MODE_EXPLORE_NEW_DESTINATIONS:
                    i.putExtra("theme_code", brand);
                    break;
                default:
                    i.putExtra("theme_code", brand + "NC");
            }

            // Explore (with or without pager) asks for section 1 and search asks for section 0.
            // MODE_EXPLORE_NEW_DESTINATIONS sets no section here.
            switch (mMode) {
                case MODE_EXPLORE:
                case MODE_EXPLORE_NO_PAGER:
                    i.putExtra("section", 1);
                    break;
                case MODE_SEARCH:
                    i.putExtra("mode", MODE_SEARCH);
                    i.putExtra("section", 0);
                    break;
            }

            // Adding a stay (mode 2): the overview hands the hotel and its dates back to the
            // activity, under request code 1.
            if (mMode == 2) {
                i.putExtra("mode", 2);
                i.putExtra("section", 2);
                getActivity().startActivityForResult(i, 1);
            } else {
                startActivity(i);
            }
        }
    }

    /**
     * A null list means the empty state with a count of 0. Otherwise the count, the adapter and
     * any saved scroll position are updated, in that order, so the scroll can be restored onto the
     * new rows.
     */
    public void updatePropertyList(int token, ArrayList<SPGProperty> properties) {
        if (properties == null) {
            setNoRow(true);

            mSearchResultsSize = 0;
            updateSearchResultsCount();
        } else {
            setNoRow(false);
            mSearchResultsSize = properties.size();

            updateSearchResultsCount();
            updateListAdapter(properties);

            //Set the last saved state of the listview. This handles case of rotating while scrolled down list.
            if (mListViewState != null) {
                mPropertyList.onRestoreInstanceState(mListViewState);
                mListViewState = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Search analytics are sent again on every resume after the first count update. A resume
        // before any count has been shown sends nothing.
        if (mNoReallyDoOmniture) {
            doSearchOmniture();
        }

        // Clearing the guard here lets a row tap work again after the user returns from the
        // overview.
        mLauchInProgress = false;

        // This flag only ever comes from saved state, so a refresh happens only on fragments
        // restored with it set.
        if (mNeedToRefreshStays && getActivity() != null) {
            LoginController.refreshStays(getActivity(), null);
        }
    }

    /**
     * Sends list-page analytics with the current row count. A count of 0 is sent as the word
     * "zero", and the helper's variables are cleared afterwards so they don't leak into later
     * tracking.
     */
    private void doSearchOmniture() {
        if (getActivity() != null) {
            if (mSearchResultsSize == 0) {
                OmnitureAnalyticsHelper.setVariable("searchresults", "zero", true);
            } else {
                OmnitureAnalyticsHelper.setVariable("searchresults", Integer.toString(mSearchResultsSize), true);
            }

            //Flag this as our list page.
            OmnitureAnalyticsHelper.setVariable("page", "list", true);

            // Send the omniture for search
            OmnitureAnalyticsHelper.trackSafely(getClass(), mScreenType, mScreenName, mPropId, mDates, mSearchParameters, mProducts);
            OmnitureAnalyticsHelper.clearVariables();
        }
    }

    /**
     * The first call sends search analytics and sets the flag, and later calls leave that to
     * onResume. The header text is then rebuilt with the row count.
     */
    private void updateSearchResultsCount() {
        if (!mNoReallyDoOmniture) {
            mNoReallyDoOmniture = true;
            doSearchOmniture();
        }

        // Update search criteria text
        if (getActivity() != null && !getActivity().isFinishing()) { //If activity is finishing, don't attempt to reference Application context resource
            // The plural form is chosen by the count. String.format then fills in the count and
            // the criteria string, so 1 and 12 results can use different wording.
            String formattedString = getResources().getQuantityString(R.plurals.search_results_criteria, mSearchResultsSize);
            formattedString = String.format(
                    formattedString,
                    mSearchResultsSize,
                    mSearchCriteriaString);

            // Explore modes replace the criteria text with a count-of-total string, using the same
            // count for both arguments.
            if (mMode == MODE_EXPLORE || mMode == MODE_EXPLORE_NO_PAGER || mMode == MODE_EXPLORE_NEW_DESTINATIONS) {
                formattedString = getString(R.string.explore_count_of_total, mSearchResultsSize, mSearchResultsSize);
            }

            mSearchCriteriaText.setText(Html.fromHtml(formattedString));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        ((BaseActivity) getActivity()).stopListeningForUpdates(this);

        // Coordinates are stored as decimal strings on the shared search parameters before the
        // search runs.
        mSearchParameters.setLatitudeTerm(Double.toString(location.getLatitude()));
        mSearchParameters.setLongitudeTerm(Double.toString(location.getLongitude()));

        requestProperties(mSearchParameters);
    }

    @Override
    public void onNoLocationProvider() {
        setNoRow(true);
    }

    /**
     * Returns null both when no reference was made yet and when the listener has been collected.
     */
    private SearchResultEventListener getListener() {
        return (mListener == null) ? null : mListener.get();
    }

    @Override
    public void callWarningCallback() {
        String phoneNumber;
        if (TelephonyTools.canMakeCalls(getActivity())) {
            //user has confirmed they wish to proceed with phone call
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAmbLast())) { //user hasn't been logged out
                phoneNumber = mUserInfo.getAmbPhone();
            } else {
                //navigate to general care number or show browser if impossible to get number from SupportContactManager
                if (mCurrentCountry == null) { //Couldn't get country
                    String url = UrlTools.getUrl();

                    OmnitureAnalyticsHelper.trackInAppBrowser(getClass());

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return;
                }
                phoneNumber = SupportContactManager.getInstance().getCustomerCarePhoneNumber();
            }

            // The call attempt and the contact event are both recorded against the support
            // manager's country.
            TelephonyTools.callPhoneNumberOrToast(getActivity(), phoneNumber);
            MParticleHelper.onContactCustomerCare(SupportContactManager.getInstance().getCountry(), phoneNumber);

        } else {
            /* Handle case where device is unable to make calls */
            if (mCurrentCountry == null) { //Couldn't get country
                String url = UrlTools.getUrl();

                OmnitureAnalyticsHelper.trackInAppBrowser(getClass());

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return;
            }
        }
    }

    /**
     * No-op when the listener is missing or has been collected.
     */
    public void notifyOnSearchResults(SearchResults propertyListArray) {
        SearchResultEventListener listener = getListener();
        if (listener != null) {
            listener.onSearchResults(propertyListArray);
        }
    }

    //OnLoadComplete callback for UserInfo.loadFromDatabase.
    @Override
    public void onLoadComplete(UserInfo result) {
        mUserInfo = result;
    }

    //GenericLocationListener callback.
    @Override
    public void onLocationUpdate(Location location) {
        mCurrentLocation = location;
    }

    @Override
    public void onCountryUpdate(String country) {
        mCurrentCountry = country;
    }

    /**
     * Binds SPGProperty rows through two presenters, which are created once and reconfigured on
     * each bind. It also fields the presenters' tap callbacks, sending them to the overview,
     * room-and-rate, calendar or dialog screens.
     */
    private class PropertyAdapter extends BaseAdapter implements SPGPropertyPresenter.Callbacks, SPGRatePreferencePresenter.Callbacks {

        LayoutInflater mLayoutInflater;
        private int mLastPosition = -1;

        private ArrayList<SPGProperty> mProperties;
        private int mMode;
        private SPGPropertyPresenter mPropertyPresenter;
        private SPGRatePreferencePresenter mRatePreferencePresenter;

        /**
         * The mode is fixed at construction and shadows the fragment's mMode.
         */
        public PropertyAdapter(ArrayList<SPGProperty> properties, int mode) {
            mProperties = properties;
            mMode = mode;

            mPropertyPresenter = new SPGPropertyPresenter(getActivity(), this);
            mRatePreferencePresenter = new SPGRatePreferencePresenter(getActivity(), this);
        }

        /**
         * Only swaps the reference. Callers must call notifyDataSetChanged afterwards, as
         * updateListAdapter does.
         */
        public void replaceProperties(ArrayList<SPGProperty> properties) {
            mProperties = properties;
        }

        @Override
        public int getCount() {
            return (mProperties == null) ? 0 : mProperties.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end gives null instead of throwing; for example, position 5 in a
            // 5-item list returns null.
            return mProperties != null && mProperties.size() > position ? mProperties.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            long l = 0;
            SPGProperty p = (SPGProperty) getItem(position);

            if (p != null) {
                try {
                    l = Long.parseLong(p.getHotelCode());
                } catch (NumberFormatException e) {
                    // Hotel codes that aren't numeric keep the id 0.
                }
            }

            return l;
        }

        @Override
        public boolean isEnabled(int position) {
            //property status, "N" is disabled
            return !("N".equalsIgnoreCase(((SPGProperty) getItem(position)).getPropertyStatus()));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;

            if (convertView == null) {
                mLayoutInflater = getActivity().getLayoutInflater();
                convertView = mLayoutInflater.inflate(R.layout.list_item_property, parent, false);
                if (convertView == null) return null;

                LinearLayout list = (LinearLayout) convertView.findViewById(R.id.layout_list_holder);

                View v = convertView.findViewById(R.id.layoutNotAcceptionReservations);

                // With no search parameters, no rate rows are made, and the holder skips its rate
                // views.
                View rates[] = null;

                if (mSearchParameters != null) {
                    rates = new View[mSearchParameters.getRatePreferenceCount()];
                    // Each new row is inserted at the current index of the not-accepting view,
                    // which pushes that view down. So rates keep their preference order: with the
                    // view at index 2, rate 0 goes to 2 and rate 1 to 3.
                    for (int i = 0; i < mSearchParameters.getRatePreferenceCount(); i++) {
                        int rateLayoutResource;
                        // Lowest-standard-rate preferences use their own row layout.
                        if (mSearchParameters.getRatePreference(i).isLowestStandardRate()) {
                            rateLayoutResource = R.layout.include_search_result_rate_lsr;
                        } else {
                            rateLayoutResource = R.layout.include_search_result_rate;
                        }

                        View row = mLayoutInflater.inflate(rateLayoutResource, list, false);
                        rates[i] = row;

                        // Insert each rate row before the not-accepting-reservations view.
                        list.addView(rates[i], list.indexOfChild(v));
                    }
                }

                viewHolder = new ViewHolder();
                viewHolder.getViews((ViewGroup) convertView, rates);

                // The holder uses the default tag. The row's current property goes under a
                // separate key, R.id.layout_rating, so the two never overwrite each other.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // With no list, the inflated row is returned unbound.
            if (mProperties == null) {
                view = convertView;
            } else {

                final SPGProperty property = (SPGProperty) getItem(position);
                // Tagging the row with its property lets the rating callback detect that the row
                // was recycled for another hotel before the response came back.
                convertView.setTag(R.id.layout_rating, property);

                // The presenter is shared by every row, so its flags are set again before each
                // present call.
                mPropertyPresenter.setShowDistance(mShowDistance);
                mPropertyPresenter.setDistanceResId(mDistanceResId);
                mPropertyPresenter.setImageClickable(false);
                mPropertyPresenter.setPropertyClickable(true);
                mPropertyPresenter.present(viewHolder.getPropertyViewHolder(), property, false); //SPGPropertyPresenter doesn't display stored lowest price

                View topMargin = convertView.findViewById(R.id.topMargin);
                // Only the first row gets the top margin. Later rows hide it, so a recycled first
                // row doesn't keep the gap.
                if (position == 0) {
                    topMargin.setVisibility(View.VISIBLE);
                } else {
                    topMargin.setVisibility(View.GONE);
                }

                mRatePreferencePresenter.setUserInfo(mUserInfo);
                mRatePreferencePresenter.present(viewHolder.getRatePreferenceViewHolder(), property, mSearchParameters);

                // Explore rows hide the whole rate holder, because the mode is fixed for the
                // adapter.
                if (mMode == MODE_EXPLORE || mMode == MODE_EXPLORE_NO_PAGER || mMode == MODE_EXPLORE_NEW_DESTINATIONS) {
                    convertView.findViewById(R.id.layout_list_holder).setVisibility(View.GONE);
                }

                //If we have a hotel without a guest rating, try to fetch it
                if (property != null && property.getGuestRating() <= 0) {
                    // Each bind of an unrated property starts a request, until a response with a
                    // positive average stores a rating on it.
                    fetchAndUpdateRating(property, convertView);
                }

                view = convertView;
            }

            return view;
        }

        /**
         * Fetches review statistics for one hotel and, when the row still shows that hotel, fills
         * in its star and text rating.
         */
        private void fetchAndUpdateRating(SPGProperty property, View itemView) {
            GroundControl.uiAgent(this, new BazaarAgent(getActivity().getBaseContext(), BazaarAgent.RequestType.PRODUCTS, property.getHotelCode()))
                    .uiCallback(new SimpleNetworkAgentListener<BazaarResponse, Void>(getActivity()) {
                        private final SPGProperty p = property;
                        private final View v = itemView;

                        @Override
                        public void onCompletion(String agentIdentifier, BazaarResponse result) {
                            super.onCompletion(agentIdentifier, result);
                            if (result != null && result.getProduct() != null && result.getProduct().getReviewStatistics() != null) {
                                double guestRating = result.getProduct().getReviewStatistics().getAverageRating();
                                // The rating is stored on the property first, so later binds of
                                // that property skip the fetch when the average is above 0. This
                                // happens even when the row has moved on.
                                p.setGuestRating(guestRating);
                                // A recycled row now shows a different property, so its views are
                                // left alone.
                                if (v.getTag(R.id.layout_rating) != p) {
                                    return;
                                }

                                v.findViewById(R.id.layout_rating).setVisibility(View.VISIBLE);

                                StarView starView = (StarView) v.findViewById(R.id.starRating);
                                starView.setValue((float) guestRating);
                                starView.setVisibility(View.VISIBLE);

                                // The decimal is truncated to one place, not rounded. For example,
                                // 4.37 gives 4.3, floor 4.0, text "4.3"; 4.0 gives 4.0 equal to
                                // floor 4.0, text "4"; 4.99 gives 4.9.
                                float ratingDecimal = ((int) (guestRating * 10)) / (float) 10;
                                double ratingRounded = Math.floor(guestRating);
                                String s = ratingDecimal == ratingRounded ? ((int) guestRating) + "" : Float.toString(ratingDecimal);
                                String ratingText = getString(R.string.ratings_rating_out_of, s);
                                RatingTextView ratingTextView = (RatingTextView) v.findViewById(R.id.txt_rating_out_of);
                                ratingTextView.setText(ratingText);
                                ratingTextView.setVisibility(View.VISIBLE);

                            }
                        }
                    })
                    .execute();
        }

        @Override
        public void onLayoutClick(View view) {
            switchView(mPropertyList.getPositionForView(view) - 1, (RatePreference) view.getTag());
        }

        /**
         * The list ignores taps on category, star rating, address, phone number and image.
         */
        @Override
        public void onCategoryClick() {

        }

        @Override
        public void onStarRatingClick() {

        }

        @Override
        public void onAddressClick() {

        }

        @Override
        public void onPhoneNumberClick() {

        }

        @Override
        public void onNoParticipationErrorClick(String shortError, String longError) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(android.R.string.ok, shortError, longError);
            dialog.show(getFragmentManager(), "NoParticipationError");
        }

        @Override
        public void onLimitedParticipationErrorClick(RatePreference ratePreference) {
            CallWarningDialogFragment.createLimitedParticipationDialog(getActivity(), SearchResultsFragment.this, ratePreference, mUserInfo, mCurrentCountry);
        }

        @Override
        public void onSuitesErrorClick(RatePreference ratePreference) {
            CallWarningDialogFragment.createSuiteErrorDialog(getActivity(), SearchResultsFragment.this, ratePreference, mUserInfo, mCurrentCountry);
        }

        @Override
        public void onTooManyRoomsErrorClick(RatePreference ratePreference) {
            CallWarningDialogFragment.createMoreThanOneRoomErrorDialog(getActivity(), SearchResultsFragment.this, ratePreference, mUserInfo, mCurrentCountry);
        }

        @Override
        public void onPropertyClick(SPGProperty property) {
            launchHotelOverview(property);
        }

        @Override
        public void onImageClick(SPGProperty property) {

        }

        /**
         * A rate with a lowest price opens room and rates for that preference. A rate without one
         * opens the availability calendar, or shows an error when too many rooms are requested.
         */
        public void switchView(int position, RatePreference ratePreference) {
            SPGProperty property = (SPGProperty) getItem(position);
            SPGLowestPrice price = property.getLowestPrice(ratePreference);
            // Missing prices count as 0, and amounts are rounded. For example, 0.4 rounds to 0 and
            // takes the calendar branch, while 129.6 gives 130 and opens room and rates.
            long lowestPriceAmount = (price == null) ? 0 : Math.round(price.getPrimaryAmount());

            if (lowestPriceAmount != 0) {
                if (ratePreference.isLowestStandardRate()) {
                    logFlurryEvent("Lowest Stanadard Rate");
                } else if (ratePreference.isFreeNights()) {
                    logFlurryEvent("Starpoints");
                }
                Intent i = RoomAndRatesActivity.createIntent(
                        getActivity(),
                        mSearchParameters,
                        property.getHotelCode(),
                        property);

                i.putExtra("rate_preference", ratePreference);

                startActivity(i);
            } else {
                //Limit the number of rooms to show the calendar to.
                if (mSearchParameters.getNumRoomsTerm() <= MAX_ROOMS_FOR_AVAILABILITY_CALENDAR) {
                    Intent i = new Intent(getActivity(), AvailabilityCalendarActivity.class);
                    i.putExtra("search_parameters", mSearchParameters);
                    i.putExtra("rate_pref", ratePreference);
                    i.putExtra("hotel_code", property.getHotelCode());
                    i.putExtra("hotel", (Parcelable) property);
                    // The calendar starts at the parsed arrival date, passed as epoch
                    // milliseconds.
                    i.putExtra("init_date", DateTools.parseSearchDate(mSearchParameters.getArrivalTerm()).getMillis());
                    i.putExtra("theme_code", ((ThemeableActivity) getActivity()).getThemeCode());

                    // The calendar is started from the activity, so the activity rather than this
                    // fragment receives its result.
                    getActivity().startActivityForResult(i, 102);
                } else {
                    AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                            R.string.ok,
                            getResources().getString(R.string.availability_calendar_max_room_title),
                            getResources().getString(R.string.availability_calendar_max_room_error)
                    );
                    newFragment.show(getFragmentManager(), "error");
                }
            }
        }
    }

    /**
     * Holds the property and rate view holders for one row, so the presenters can bind without
     * repeated findViewById lookups.
     */
    public static class ViewHolder {
        private PropertyViewHolder mPropertyViewHolder = new PropertyViewHolder();
        private RatePreferenceViewHolder mRatePreferenceViewHolder = new RatePreferenceViewHolder();

        public ViewHolder() {
        }

        /**
         * The rate holder is only filled when rate rows were made, which needs search parameters.
         */
        public void getViews(ViewGroup v, View[] rates) {
            mPropertyViewHolder.getViews(v);
            if (rates != null) {
                mRatePreferenceViewHolder.getViews(v, rates);
            }
        }

        public PropertyViewHolder getPropertyViewHolder() {
            return mPropertyViewHolder;
        }

        public RatePreferenceViewHolder getRatePreferenceViewHolder() {
            return mRatePreferenceViewHolder;
        }

        /**
         * Fills parallel arrays with one entry per rate row, in the order of the rates array,
         * which matches the order of the search rate preferences.
         */
        public class RatePreferenceViewHolder extends SPGRatePreferencePresenter.RatePreferenceViewHolder {
            @Override
            public void getViews(ViewGroup v, View[] rates) {
                mLayout = new View[rates.length];
                mLabel = new TextView[rates.length];
                mMessage = new TextView[rates.length];
                mValue = new TextView[rates.length];
                mPostfix = new TextView[rates.length];
                mDivider = new View[rates.length];

                if (v != null) {
                    // The not-accepting-reservations text is looked up from the whole row, not
                    // from a rate row.
                    mNotAcceptingReservationsLayout = v.findViewById(R.id.txtNotAcceptingReservations);

                    for (int i = 0; i < rates.length; i++) {

                        mLayout[i] = rates[i];
                        mLabel[i] = (TextView) rates[i].findViewById(R.id.txtRatesLabel);
                        mMessage[i] = (TextView) rates[i].findViewById(R.id.txtMessage);
                        mValue[i] = (TextView) rates[i].findViewById(R.id.txtRatesValue);
                        mPostfix[i] = (TextView) rates[i].findViewById(R.id.txtRatesPostfix);
                        mDivider[i] = rates[i].findViewById(R.id.divider);
                    }
                }
            }
        }

        /**
         * Looks up the property views once per inflated row. A null group leaves every field
         * unset.
         */
        public class PropertyViewHolder extends SPGPropertyPresenter.ViewHolder {
            @Override
            public void getViews(ViewGroup v) {
                if (v != null) {
                    mTitle = (TextView) v.findViewById(R.id.txtTitle);
                    mDistance = (TextView) v.findViewById(R.id.txtDistance);
                    mStarRating = (StarView) v.findViewById(R.id.starRating);
                    mStarText = (TextView) v.findViewById(R.id.txt_rating_out_of);
                    mStarLayout = (LinearLayout) v.findViewById(R.id.layout_rating);
                    mRatingTextInline = (TextView)v.findViewById(R.id.txt_rating_text_inline);
                    mNotAcceptingReservationsLayout = v.findViewById(R.id.layoutNotAcceptionReservations);

                    mImage = (ImageView) v.findViewById(R.id.imgHero);
                    mPropertyButton = v.findViewById(R.id.propertyButton);

                    mCard = v.findViewById(R.id.card);
                }
            }
        }
    }

}
