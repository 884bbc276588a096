/*
 * Hosts SearchResultsFragment for a hotel search and routes the user from its results to the map,
 * filter, tile-pager and room-and-rates screens. The fragment reports loaded results through
 * onSearchResults, which stores them and rebuilds the options menu. Which menu appears depends on
 * the launch mode extra and on whether any results exist. Filter state (sort order, filtered list,
 * and the brand, amenity and category selections) is kept in fields. That state is sent to the map
 * and filter screens, read back from their results under request code 101, and saved and restored
 * with instance state. A result under request code 102 carries a selected hotel and opens its
 * rooms and rates using that result's dates.
 */
package com.draneria.spg.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.PrefsNames;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.explore.activity.ExploreResultsPagerActivity;
import com.draneria.spg.util.ErrorDialogFragment;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Search results for hotels listed in SearchResults
 */
public class SearchResultsActivity extends ThemeableActivity implements SearchResultsFragment.SearchResultEventListener
{
    /**
     * Creates an intent for launching this activity with the given search, mode and sort order.
     */
    public static Intent createIntent(Context context, SearchParameters searchParameters, int mode, int sortOrder) {
        Intent extras = new Intent(context, SearchResultsActivity.class);
        extras.putExtra("search_parameters", searchParameters);
        extras.putExtra("mode", mode);
        extras.putExtra("extra_sort_order", sortOrder);
        // Sets from_pager only for mode 4. openTileView then finishes this screen instead of
        // opening another pager.
        extras.putExtra("from_pager", mode == 4);
        return extras;
    }


    /**
     * Holds the last non-empty results. It is sent to the map, filter and pager screens, and the
     * default menu appears only when it has entries.
     */
    private SearchResults propertyList                 = null;
    /**
     * Set only from a filter or map result under request code 101. It is what refreshResults
     * shows.
     */
    private SearchResults filteredPropertyList         = null;
    private SearchResultsFragment searchFragment;
    private int sortOrder                              = 0;
    /**
     * The three selection lists stay null until a filter result or saved state supplies them, and
     * they are forwarded as-is.
     */
    private ArrayList<Parcelable> brandsSelection      = null;
    private ArrayList<Parcelable> amenitySelection     = null;
    private ArrayList<Parcelable> categorySelection    = null;
    private boolean fromPager                          = false;
    /**
     * Set when the location dialog could not be shown yet, so that onResume shows it instead.
     */
    private boolean pendingLocationError = false;

    private void startRoomAndRates(final Intent data)
    {
        // Starts the room and rates activity for the hotel selected
        final SPGProperty property = data.getParcelableExtra("hotel");
        // Requires the result to carry a "hotel" extra, since its name is read right away.
        logger.debug("Retrieved hotel " + property.getName());

        // Does nothing without search parameters. The inherited searchParameters is copied so the
        // dates can change without touching this screen's search.
        if( null != searchParameters )
        {
            // Copy the search parameters
            final SearchParameters params = new SearchParameters(searchParameters);

            // Use the check-in and check-out dates returned with the result
            params.setArrivalTerm(DateUtils.fromDateTime(new DateTime(data.getLongExtra("out_checkin", 0))));
            params.setDepartureTerm(DateUtils.fromDateTime(new DateTime(data.getLongExtra("out_checkout", 0))));
            // Passes the result's hotel code and property to RoomAndRatesActivity, and forwards
            // the result's rate preference unchanged.
            final Intent rateIntent = RoomAndRatesActivity.createIntent(getApplicationContext(), params, data.getStringExtra("hotel_code"), property);
            rateIntent.putExtra("rate_preference", (Parcelable) data.getParcelableExtra("rate_pref"));
            SearchResultsActivity.this.startActivity(rateIntent);
        }
    }

    private void applyFilterResult(final Intent data)
    {
        // Extract filter result data from the Intent and update the filteredPropertyList
        sortOrder           = data.getIntExtra("sort_order", 0);
        // Replaces all filter fields with the returned values, including nulls, and then
        // re-renders the list.
        filteredPropertyList = data.getParcelableExtra("filtered_property_list");
        brandsSelection      = data.getParcelableArrayListExtra("brands_selection_list");
        amenitySelection     = data.getParcelableArrayListExtra("amenity_selection_list");
        categorySelection    = data.getParcelableArrayListExtra("category_selection_list");
        refreshResults();
    }

    private void configureActionBarTitle()
    {
        // A missing mode defaults to 1. Modes 3 and 5 get explore titles, and every other mode
        // uses the plain search-results title.
        final int mode = getIntent().getIntExtra("mode", 1);
        final ActionBar actionBar = getSupportActionBar();
        switch( mode )
        {
            case 3:
                actionBar.setTitle(R.string.explore_hotels_results);
                break;
            case 5:
                actionBar.setTitle(R.string.explore_brands_new_destinations);
                break;
            default:
                actionBar.setTitle(R.string.search_results);
                break;

        }
        // Removes the action bar shadow on API 21 and above.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            actionBar.setElevation(0.0F);
        }
    }

    private void openMapView()
    {
        final Intent map = new Intent(SearchResultsActivity.this, SearchResultsMapActivity.class);
        // These two keys contain spaces, unlike the underscore keys used elsewhere, and must match
        // whatever the map screen reads.
        map.putExtra("property list", propertyList);
        map.putExtra("filtered property list", filteredPropertyList);
        map.putExtra("sort_order", sortOrder);
        map.putExtra("search_parameters", searchParameters);
        map.putParcelableArrayListExtra("brands_selection_list", brandsSelection);
        map.putParcelableArrayListExtra("amenity_selection_list", amenitySelection);
        map.putParcelableArrayListExtra("category_selection_list", categorySelection);
        // Uses request code 101, the same code as the filter screen, so a map result is applied as
        // a filter result.
        startActivityForResult(map, 101);
    }

    private void openFilterView()
    {
        final Intent intent = new Intent(SearchResultsActivity.this, SearchResultsFilterActivity.class);
        // Sends the full list, not the filtered one, under the keys that
        // SearchResultsFilterActivity reads, so the filter starts from all results.
        intent.putExtra("properties", propertyList);
        intent.putExtra("sort_order", sortOrder);
        intent.putParcelableArrayListExtra("brands_selection_list", brandsSelection);
        intent.putParcelableArrayListExtra("amenity_selection_list", amenitySelection);
        intent.putParcelableArrayListExtra("category_selection_list", categorySelection);
        startActivityForResult(intent, 101);
    }

    private void openTileView()
    {
        // When this screen was opened from the pager (mode 4), going back to it is enough.
        if( fromPager )
        {
            finish();
        }
        else
        {
            // Start the ExploreResultsPagerActivity
            final Intent pagerIntent = new Intent(SearchResultsActivity.this, ExploreResultsPagerActivity.class);
            pagerIntent.putExtra("hotel_ids", propertyList);
            pagerIntent.putExtra("query_parameters", searchParameters);
            pagerIntent.putExtra("result_type", 2);
            pagerIntent.putExtra("from_search", true);
            // Takes the sort order from SearchResultsFragment's static getter rather than this
            // activity's sortOrder field.
            pagerIntent.putExtra("sort_order", SearchResultsFragment.getSortOrder());
            // onActivityResult has no case for request code 103, so this result goes to the
            // superclass.
            startActivityForResult(pagerIntent, 103);
        }
    }

    private void refreshResults()
    {
        searchFragment.loadHotels(filteredPropertyList, sortOrder, true);
    }

    private void showLocationServiceError()
    {
        ErrorDialogFragment edf = ErrorDialogFragment.newInstance(getString(R.string.error_location_service_disabled_header), getString(R.string.error_location_service_disabled_body));
        edf.show(getFragmentManager(), "error");
    }

    @Override
    public int getContentRootId()
    {
        return R.id.drawer_layout;
    }

    @Override
    public void onSearchResults(final SearchResults props)
    {
        // A null report closes the screen. An empty result keeps the previous list but still
        // rebuilds the menu, which then has no result items in the default mode.
        if( null != props )
        {
            if( props.getCount() > 0 )
            {
                propertyList = props;
            }
            invalidateMenuForResults(props.getCount() > 0);
            logFlurryEvent("Search Results");
        }
        else
        {
            finish();
        }
    }

    /**
     * The flag is not read. The rebuilt menu checks propertyList itself in onCreateOptionsMenu.
     */
    protected void invalidateMenuForResults(final boolean numResults)
    {
        logger.debug("Updating action bar");
        super.invalidateOptionsMenu();
    }

    @Override
    public void onServicesReady()
    {
        super.onServicesReady();
        // Shows the location-service dialog whenever services report ready. DialogFragment.show
        // throws IllegalStateException after instance state is saved, so in that case the dialog
        // is deferred to onResume.
        try
        {
            showLocationServiceError();
        }
        catch(IllegalStateException e)
        {
            logger.error(e.getMessage());
            pendingLocationError = true;
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Only OK results with code 101 or 102 are consumed. Everything else goes to the
        // superclass.
        if( resultCode == RESULT_OK )
        {
            switch( requestCode )
            {
                case 101:
                    applyFilterResult(data);
                    return;
                case 102:
                    startRoomAndRates(data);
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout_ab_overlay_search);
        setupNavigation(ActionBarMode.UP_BUTTON);
        configureActionBarTitle();

        final Intent i = getIntent();
        final boolean isNearMeSearch = i.getBooleanExtra("near_me", false);

        // A near-me search ignores any passed parameters and builds new ones with rate preferences
        // loaded from shared preferences.
        if( isNearMeSearch )
        {
            searchParameters = new SearchParameters(1);
            searchParameters.loadRatePrefsFromPreferences(getSharedPreferences(PrefsNames.SHARED_PREFS, Context.MODE_PRIVATE));
        }
        else
        {
            searchParameters = getIntent().getParcelableExtra("search_parameters");
        }

        if( savedInstanceState == null )
        {
            final Bundle args = getIntent().getExtras();
            // A missing sort order defaults to 2 here, whereas the filter path defaults to 0.
            sortOrder = args.getInt("extra_sort_order", 2);
            fromPager = args.getBoolean("from_pager", false);
            // This local shadows the field. The field is filled later by onSearchResults, and the
            // fragment receives the "props" extra from the intent.
            final SearchResults propertyList = args.getParcelable("props");
            // Only use savedInstanceState to build SearchResultsFragment if it is null!
            if( savedInstanceState == null )
            {
                searchFragment = SearchResultsFragment.newInstance(searchParameters, propertyList, sortOrder, args.getInt("mode", 1));
                if( searchFragment != null )
                {
                    getFragmentManager().beginTransaction().add(R.id.layout_root, searchFragment, "search_fragment").commit();
                }
            }
        }
        else
        {
            // On recreation, the existing fragment is found by its tag and the filter state comes
            // back from saved state, not from the intent.
            searchFragment = (SearchResultsFragment) getFragmentManager().findFragmentByTag("search_fragment");
            propertyList = savedInstanceState.getParcelable("props");
            filteredPropertyList = savedInstanceState.getParcelable("filtered_property_list");
            sortOrder = savedInstanceState.getInt("extra_sort_order", 2);
            brandsSelection = savedInstanceState.getParcelableArrayList("brands_selection_list");
            amenitySelection = savedInstanceState.getParcelableArrayList("amenity_selection_list");
            categorySelection = savedInstanceState.getParcelableArrayList("category_selection_list");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        logger.debug("OnCreateOptions menu called");
        final MenuInflater inflater = getMenuInflater();
        // Modes 3, 4 and 5 always get the explore menu. Other modes get booking, search, map and
        // filter items only once results exist.
        final int mode = getIntent().getIntExtra("mode", 1);
        switch( mode )
        {
            case 3:
            case 4:
            case 5:
                inflater.inflate(R.menu.explore_results, menu);
                break;
            default:
                if( propertyList != null && propertyList.getCount() > 0 )
                {
                    logger.debug("Creating the menu options");
                    inflater.inflate(R.menu.book_call, menu);
                    inflater.inflate(R.menu.search_results, menu);
                    // The map item is dropped when Google Play services is not available.
                    int item_result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
                    if( item_result != ConnectionResult.SUCCESS )
                    {
                        menu.removeItem(R.id.menu_map_view);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch( item.getItemId() )
        {
            case R.id.menu_map_view:
                logFlurryEvent("Map");
                openMapView();
                return true;
            case R.id.menu_filter_view:
                logFlurryEvent("Filter");
                openFilterView();
                return true;
            case R.id.menu_tile_view:
                openTileView();
                return true;
            case R.id.menu_call_to_book:
                dialBookingLine();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Shows the location dialog deferred from onServicesReady, now that the activity can show
        // dialogs again.
        if(pendingLocationError)
        {
            showLocationServiceError();
            pendingLocationError = false;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Save the user's current filter state
        savedInstanceState.putParcelable("props", propertyList);
        // The mode is saved, but onCreate always reads it from the intent.
        savedInstanceState.putInt("mode", getIntent().getIntExtra("mode", 1));
        savedInstanceState.putParcelable("filtered_property_list", filteredPropertyList);
        savedInstanceState.putInt("extra_sort_order", sortOrder);
        savedInstanceState.putParcelableArrayList("brands_selection_list", brandsSelection);
        savedInstanceState.putParcelableArrayList("amenity_selection_list", amenitySelection);
        savedInstanceState.putParcelableArrayList("category_selection_list", categorySelection);
    }
}
