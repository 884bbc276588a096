/*
 * Shows hotel search results in SearchResultsFragment and sends the user on to map, filter and
 * tile screens, taking their results back. The intent supplies the mode (title, drawer position,
 * menu), search parameters or fresh near-me ones, the first results and sort order; after
 * recreation these come from saved state instead. Full results, filtered results, sort order and
 * three selection lists are shared state: map and filter screens receive them and, on RESULT_OK
 * under ACTREQUEST_FILTER, return replacements that are reapplied to the fragment. Availability
 * results go on to RoomAndRatesActivity, and request code 1 starts LoginService and finishes. A
 * failed location dialog is retried in onResume.
 */
package com.draneria.spg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.spg.fragment.AlertDialogFragment;
import com.draneria.spg.fragment.SearchResultsFragment;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.service.LoginService;
import com.draneria.spg.service.PropertyRetrievalService.SearchResults;
import com.draneria.spg.tools.DateTools;

import java.util.ArrayList;
import java.util.Date;

/*
 * SearchResultsActivity - Shows a list of hotel results.
 */
public class SearchResultsActivity extends ThemeableActivity implements SearchResultsFragment.SearchResultEventListener {

    /**
     * Keys used both for intent extras and the saved-state bundle; the map, filter and tile
     * intents also use literal keys such as "sort_order", which the receiving screens must read
     * under the same spelling.
     */
    public static final String EXTRA_PROPS = "props";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_FILTERED_PROPERTY_LIST = "filtered_property_list";
    public static final String EXTRA_SORT_ORDER = "extra_sort_order";
    public static final String EXTRA_BRANDS_SELECTION_LIST = "brands_selection_list";
    public static final String EXTRA_AMENITY_SELECTION_LIST = "amenity_selection_list";
    public static final String EXTRA_CATEGORY_SELECTION_LIST = "category_selection_list";
    public static final String EXTRA_NEAR_ME_SEARCH = "near_me";
    public static final String EXTRA_QUERY_PARAMETERS = "search_parameters";
    public static final String EXTRA_STARTED_FROM_PAGER = "from_pager";

    private static final String TAG = SearchResultsActivity.class.getSimpleName();
    private static final String SEARCH_FRAGMENT_TAG = "search_fragment";

    /**
     * Request codes checked in onActivityResult; the map and filter screens both use
     * ACTREQUEST_FILTER so their results go through one branch, while ACTREQUEST_AVAILABILITY is
     * only handled here, never started from this class.
     */
    public static final int ACTREQUEST_AVAILABILITY = 102;
    private static final int ACTREQUEST_FILTER = 101;
    private static final int ACTREQUEST_TILE = 103;

    /**
     * mResults is the full list and mFilteredResults the subset returned by map or filter; keeping
     * them apart lets the filter screen always start from the full list.
     */
    private SearchResults mResults = null;
    private SearchResults mFilteredResults = null;
    /**
     * Starts at 0 but onCreate overwrites it, defaulting to 2 from extras or saved state.
     */
    private int mSortOrder = 0;
    private SearchResultsFragment mSearchResultsFragment;
    /**
     * Null until a map or filter screen returns them; they are passed back out on each later visit
     * so that screen can restore the earlier choices.
     */
    private ArrayList<Parcelable> mBrandsSelectionList = null;
    private ArrayList<Parcelable> mAmenitySelectionList = null;
    private ArrayList<Parcelable> mCategorySelectionList = null;
    private boolean mStartedFromPager = false;
    /**
     * Set when the location dialog could not be shown and cleared once onResume shows it.
     */
    private boolean mNoProviderAlertError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);

        // Set up the navigation drawer
        setupNavigation(ActionBarMode.NAV_BUTTON);

        // Get mode
        Intent intent = this.getIntent();
        // Mode defaults to 1; modes 2, 3 and 5 get their own titles and drawer positions, and any
        // other value, including 1 and 4, gets the generic title and position 1. Example: mode 5
        // gives the new-destinations title with drawer position 3.
        int mode = intent.getIntExtra(EXTRA_MODE, 1);

        ActionBar bar = getSupportActionBar();
        switch (mode) {
            case 2:
                bar.setTitle(R.string.stay_select_hotel);
                drawerPosition = 2;
                break;
            case 3:
                bar.setTitle(R.string.explore_hotels_results);
                drawerPosition = 3;
                break;
            case 5:
                bar.setTitle(R.string.explore_brands_new_destinations);
                drawerPosition = 3;
                break;
            default:
                bar.setTitle(R.string.search_results);
                drawerPosition = 1;
        }
        bar.setLogo(R.drawable.ic_book);
        // Allow users to go back
        bar.setDisplayHomeAsUpEnabled(true);

        // A near-me search builds new parameters with rate preferences from shared preferences;
        // otherwise they come from the intent and are null if that extra is absent.
        if (this.getIntent().getBooleanExtra(EXTRA_NEAR_ME_SEARCH, false)) {
            // Create a new near-you query
            searchParameters = new SearchParameters(1);
            searchParameters.loadRatePrefsFromPreferences(getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, MODE_PRIVATE));
        } else {
            searchParameters = this.getIntent().getParcelableExtra(EXTRA_QUERY_PARAMETERS);
        }

        // If app is orientation changing, just use the fragment
        if (savedInstanceState == null) {
            // First launch: sort order defaults to 2, the pager flag to false, and the fragment is
            // added under SEARCH_FRAGMENT_TAG so the else branch can find it again.
            Bundle b = this.getIntent().getExtras();
            mSortOrder = b.getInt(EXTRA_SORT_ORDER, 2);
            mStartedFromPager = b.getBoolean(EXTRA_STARTED_FROM_PAGER, false);
            mResults = b.getParcelable(EXTRA_PROPS);
            if (savedInstanceState == null) {
                // The fragment gets the mode read from the extras bundle, the same value and
                // default 1 as the mode used for the title above.
                mSearchResultsFragment = SearchResultsFragment.newInstance(searchParameters, mResults, mSortOrder,
                        b.getInt(EXTRA_MODE, 1));
                if (mSearchResultsFragment != null) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction fc = fm.beginTransaction();
                    fc.add(R.id.layout_root, mSearchResultsFragment, SEARCH_FRAGMENT_TAG).commit();
                }
            }
        } else {
            // Recovered by tag instead of rebuilt, so it keeps its own state; mStartedFromPager is
            // not in saved state and keeps its default false after recreation.
            mSearchResultsFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG);
            mResults = savedInstanceState.getParcelable(EXTRA_PROPS);
            mFilteredResults = savedInstanceState.getParcelable(EXTRA_FILTERED_PROPERTY_LIST);
            mSortOrder = savedInstanceState.getInt(EXTRA_SORT_ORDER, 2);
            mBrandsSelectionList = savedInstanceState.getParcelableArrayList(EXTRA_BRANDS_SELECTION_LIST);
            mAmenitySelectionList = savedInstanceState.getParcelableArrayList(EXTRA_AMENITY_SELECTION_LIST);
            mCategorySelectionList = savedInstanceState.getParcelableArrayList(EXTRA_CATEGORY_SELECTION_LIST);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes each value that onCreate's else branch reads back.
        outState.putParcelable(EXTRA_PROPS, mResults);
        outState.putInt(EXTRA_MODE, getIntent().getIntExtra(EXTRA_MODE, 1));
        outState.putParcelable(EXTRA_FILTERED_PROPERTY_LIST, mFilteredResults);
        outState.putInt(EXTRA_SORT_ORDER, mSortOrder);
        outState.putParcelableArrayList(EXTRA_BRANDS_SELECTION_LIST, mBrandsSelectionList);
        outState.putParcelableArrayList(EXTRA_AMENITY_SELECTION_LIST, mAmenitySelectionList);
        outState.putParcelableArrayList(EXTRA_CATEGORY_SELECTION_LIST, mCategorySelectionList);
    }


    @Override
    public void onSearchResults(SearchResults result) {
        // Fragment callback: a null result closes the screen, while an empty one leaves mResults
        // as it was. Example: a first call with 10 hotels stores them, and a later call with 0
        // keeps those 10, so the menu still offers the result actions.
        if (result == null) {
            finish();
        } else {
            if (result.size() > 0) {
                mResults = result;
            }
            updateActionBar(result.size() > 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        // Modes 3 to 5 always get the explore menu; other modes get the booking and search menus
        // only when mResults is non-empty, and lose the map item when Play Services does not
        // report SUCCESS.
        int mode = getIntent().getIntExtra(EXTRA_MODE, 1);
        switch (mode) {
            case 3:
            case 4:
            case 5:
                inflater.inflate(R.menu.explore_results, menu);
                break;
            default:
                if (mResults != null && mResults.size() > 0 ) {
                    inflater.inflate(R.menu.book_call, menu);
                    inflater.inflate(R.menu.search_results, menu);

                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext()) != ConnectionResult.SUCCESS) {
                        menu.removeItem(R.id.menu_map_view);
                    }
                }
            break;
        }
        return true;
    }

    @Override
    public void onActionBarItemSelected(int itemId) {
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_map_view:
                switchToMapView();
                break;
            case R.id.menu_filter_view:
                switchToFilterView();
                break;
            case R.id.menu_tile_view:
                switchToTileView();
                break;
            case R.id.menu_call_to_book:
                dialBookingLine();
                break;
        }
    }

    /**
     * If showing the dialog throws IllegalStateException, the flag defers it to onResume instead
     * of losing it.
     */
    @Override
    public void onNoLocationProvider() {
        super.onNoLocationProvider();
        try {
            showLocationServiceDisabledDialog();
        } catch(IllegalStateException e) {
            Log.e(TAG, e.getMessage());
            mNoProviderAlertError = true;
        }
    }

    @SuppressLint("NewApi")
    protected void updateActionBar(boolean showMapAndFilterActions) {
        invalidateOptionsMenu();
    }

    private void switchToMapView() {
        // The map screen gets both the full and the filtered lists plus the current selections,
        // and returns through ACTREQUEST_FILTER, so its result replaces filter state just as the
        // filter screen's does.
        Intent i = new Intent(this, SearchResultsMapActivity.class);
        i.putExtra("property list", mResults);
        i.putExtra("filtered property list", mFilteredResults);
        i.putExtra("sort_order", mSortOrder);
        i.putExtra(EXTRA_QUERY_PARAMETERS, searchParameters);
        i.putParcelableArrayListExtra(EXTRA_BRANDS_SELECTION_LIST, mBrandsSelectionList);
        i.putParcelableArrayListExtra(EXTRA_AMENITY_SELECTION_LIST, mAmenitySelectionList);
        i.putParcelableArrayListExtra(EXTRA_CATEGORY_SELECTION_LIST, mCategorySelectionList);
        startActivityForResult(i, ACTREQUEST_FILTER);
    }

    private void switchToFilterView() {
        // Only the full list goes to the filter screen, so each filtering pass starts from all
        // results and is narrowed by the restored selections.
        Intent i = new Intent(this, SearchResultsFilterActivity.class);
        i.putExtra(SearchResultsFilterActivity.EXTRA_PROPERTIES, mResults);
        i.putExtra("sort_order", mSortOrder);
        i.putParcelableArrayListExtra(EXTRA_BRANDS_SELECTION_LIST, mBrandsSelectionList);
        i.putParcelableArrayListExtra(EXTRA_AMENITY_SELECTION_LIST, mAmenitySelectionList);
        i.putParcelableArrayListExtra(EXTRA_CATEGORY_SELECTION_LIST, mCategorySelectionList);
        startActivityForResult(i, ACTREQUEST_FILTER);
    }

    private void switchToTileView() {
        // Opened from the pager, finishing returns to that pager instead of stacking a second one;
        // otherwise the sort order comes from SearchResultsFragment's static getter rather than
        // mSortOrder.
        if (mStartedFromPager) {
            finish();
        } else {
            Intent i = new Intent(this, ExploreResultsPagerActivity.class);
            i.putExtra("hotel_ids", mResults);
            i.putExtra("query_parameters", searchParameters);
            i.putExtra("result_type", 2);
            i.putExtra("from_search", true);
            i.putExtra("sort_order", SearchResultsFragment.getSortOrder());

            startActivityForResult(i, ACTREQUEST_TILE);
        }
    }

    private void applyFilter() {
        // Reloads the fragment with the filtered list and sort order; it relies on
        // mSearchResultsFragment having been set in onCreate.
        mSearchResultsFragment.loadHotels(mFilteredResults, mSortOrder, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTREQUEST_FILTER) {
            if (resultCode == RESULT_OK) {
                // An absent sort order reads as 0, the filtered list is replaced wholesale, and a
                // selection list missing from the result becomes null here.
                mSortOrder = data.getIntExtra("sort_order", 0);
                mFilteredResults = data.getParcelableExtra(EXTRA_FILTERED_PROPERTY_LIST);

                mBrandsSelectionList = data.getParcelableArrayListExtra(EXTRA_BRANDS_SELECTION_LIST);
                mAmenitySelectionList = data.getParcelableArrayListExtra(EXTRA_AMENITY_SELECTION_LIST);
                mCategorySelectionList = data.getParcelableArrayListExtra(EXTRA_CATEGORY_SELECTION_LIST);

                applyFilter();
            }
        } else if (requestCode == ACTREQUEST_AVAILABILITY) {
            // The availability result must carry a "hotel" parcelable and searchParameters must
            // be set. The chosen dates overwrite arrival and departure before the parameters go on
            // to RoomAndRatesActivity.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, RoomAndRatesActivity.class);
                intent.putExtra("hotel_code", data.getStringExtra("hotel_code"));
                SPGProperty prop = data.getParcelableExtra("hotel");
                Log.d(TAG, "Retrieved hotel "+prop.getHotelCode());
                intent.putExtra("hotel", (Parcelable) prop);

                if (searchParameters == null) {
                }
                // An absent date extra defaults to 0 millis, which becomes the epoch date before
                // conversion to a search term.
                searchParameters.setArrivalTerm(DateTools.getSearchDate(new Date(data.getLongExtra("out_checkin", 0))));
                searchParameters.setDepartureTerm(DateTools.getSearchDate(new Date(data.getLongExtra("out_checkout", 0))));

                // Get 'selected rate' and pass it to RoomAndRateActivity
                intent.putExtra("rate_preference", (Parcelable)data.getParcelableExtra("rate_pref"));

                // Pass 'search parameters' and pass it to RoomAndRateActivity
                intent.putExtra("search_parameters", searchParameters);

                // Pass theme
                intent.putExtra("theme_code", this.getThemeCode());

                startActivity(intent);
            }
        } else {
            // Request code 1 is not one of the constants above; on RESULT_OK it sends action 2
            // with the stay code and start and end millis to LoginService, reports RESULT_OK and
            // finishes. Any code not handled above also reaches super.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                // Call svc to add hotel stay
                Context c = getApplicationContext();
                Intent intent = new Intent(c, LoginService.class);
                intent.putExtra("action", 2);
                intent.putExtra("stay_code", data.getStringExtra("hotel_code"));
                intent.putExtra("stay_start", data.getLongExtra("date_start", 0));
                intent.putExtra("stay_end", data.getLongExtra("date_end", 0));
                c.startService(intent);
                setResult(RESULT_OK);
                finish();
                // we're done here.
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Retries the dialog that failed in onNoLocationProvider, now that the activity is
        // resumed.
        if (mNoProviderAlertError) {
            showLocationServiceDisabledDialog();
            mNoProviderAlertError = false;
        }
    }

    private void showLocationServiceDisabledDialog() {
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                getString(R.string.error_location_service_disabled_header),
                getString(R.string.error_location_service_disabled_body));
        newFragment.show(getSupportFragmentManager(), "error");
    }

}
