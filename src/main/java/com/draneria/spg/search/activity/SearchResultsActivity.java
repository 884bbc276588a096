/*
 * Hosts the search-results fragment and sends toolbar menu actions to the sort, filter, map,
 * call-to-book and Explore pager screens. Its state is read in restoreState from either the saved
 * bundle or the launch extras: mode, sort order, the near-me and from-pager flags, results, the
 * filtered list, search parameters and three selection lists. Those are the same keys that
 * onSaveInstanceState writes and the create*Intent factories set. onCreate restores that state
 * before it picks the title and before it builds the fragment or finds it again under the tag
 * "search_fragment". The fragment reports loaded results through onResultsLoaded, which rebuilds
 * the menu, and a confirmed sort result is pushed back into the fragment.
 */
package com.draneria.spg.search.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.R;
import com.draneria.spg.common.AppPreferences;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.explore.activity.ExploreResultsPagerActivity;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;
import com.draneria.spg.search.fragment.SearchResultsFragment;
import com.draneria.spg.search.fragment.SearchResultsFragment.SearchResultsListener;

/**
 * Container activity for SearchResultsFragment
 */
public class SearchResultsActivity extends SearchActivityBase implements SearchResultsListener {
    /**
     * Created in onCreate on first launch, or looked up by tag after recreation. applySortOrder,
     * forwardResults, onLocationChanged and handleLocation use it without a null check, so it must
     * be set before any of them runs.
     */
    private SearchResultsFragment searchFragment;

    /**
     * Set only from the "near_me" extra that createNearMeIntent adds. When true, onCreate replaces
     * searchParameters with defaults.
     */
    private boolean nearMe = false;
    /**
     * True when createIntent was called with mode 4. The tile-view action then finishes this
     * screen instead of opening a new pager.
     */
    private boolean fromPager = false;
    /**
     * Defaults to 1 when no extra or saved value exists. It selects both the toolbar title and
     * which menu resource is inflated.
     */
    private int mode = 1;

    private void openSortOrder() {
        // The current order and distance flag seed the picker. Its result comes back with request
        // code 104, the only code onActivityResult handles itself.
        trackEvent("Sort");
        Intent intent = SortOrderActivity.createIntent(this,
                sortOrder,
                searchParameters.isDistanceApplicable());
        startActivityForResult(intent, 104);
    }

    private void openFilter() {
        trackEvent("Filter");
        // Passes the unfiltered results plus the current selections so the filter screen can show
        // them. Request code 101 is not matched in onActivityResult, so that result goes to the
        // base class.
        Intent intent = SearchResultsFilterActivity.createIntent(this,
                results,
                sortOrder,
                brandsSelectionList,
                amenitySelectionList,
                categorySelectionList);

        startActivityForResult(intent, 101);
    }

    private void openExplorePager() {
        // Returning by finish() avoids stacking a second pager on top of the one that opened this
        // screen.
        if (fromPager) {
            // go back to the Explore pager
            finish();
        } else {
            // Request code 103 is also left to the base class's onActivityResult.
            Intent intent = ExploreResultsPagerActivity.createIntent(
                            this,
                            results,
                            searchParameters,
                            2,
                            true);

            startActivityForResult(intent, 103);
        }
    }

    /**
     * Create intent for launching this activity for near me result
     * @return intent to launch SearchResultsActivity
     */
    public static Intent createNearMeIntent(Context context) {
        // Carries no search parameters or results; onCreate builds default parameters when it sees
        // the near_me flag.
        Intent intent = new Intent(context, SearchResultsActivity.class);
        intent.putExtra("near_me", true);
        return intent;
    }

    /***
     * Create intent for launching this activity with user parameters
     * @param context used to resolve intent destination
     * @param searchParameters from search fragment
     * @return intent for launching the activity
     */
    public static Intent createIntent(Context context,
                                      SearchParameters searchParameters,
                                      int mode,
                                      int sortOrder) {
        // from_pager is derived from mode. For example, createIntent(ctx, params, 4, 0) stores
        // from_pager=true, while mode 1 stores false.
        Intent extras = new Intent(context, SearchResultsActivity.class);
        extras.putExtra("search_parameters", searchParameters);
        extras.putExtra("mode", mode);
        extras.putExtra("extra_sort_order", sortOrder);
        extras.putExtra("from_pager", mode == 4);
        return extras;
    }

    public static Intent createResultsIntent(Context context,
                                             SearchParameters searchParameters,
                                             int mode,
                                             SearchResults results) {

        // Puts no sort-order extra, so restoreState keeps sortOrder's existing value through the
        // getInt fallback. The results ride under "props" and become the fragment's initial
        // results.
        Intent extras = new Intent(context, SearchResultsActivity.class);
        extras.putExtra("search_parameters", searchParameters);
        extras.putExtra("mode", mode);
        extras.putExtra("props", results);
        return extras;
    }

    /**
     * Mode 3 and mode 5 each get their own title; every other mode, including 1, 2 and 4, falls to
     * the generic results title. Nothing changes when the activity has no action bar.
     */
    private void applyModeTitle(int mode) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            switch(mode) {
                case 3:
                    setToolbarTitle(R.string.explore_hotels_results);
                    break;
                case 5:
                    setToolbarTitle(R.string.explore_brands_new_destinations);
                    break;
                default:
                    setToolbarTitle(R.string.search_results);
                    break;
            }
            // The flat-toolbar elevation change is applied only on API 21 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0f);
            }
        }
    }

    /**
     * Restore values on create from either UI state or intent extras
     */
    private void restoreState(Bundle savedInstanceState) {
        // Intent extras are used only on a fresh start. After recreation the saved bundle wins,
        // and it holds every key that is read below.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                savedInstanceState = getIntent().getExtras();
            }
        }

        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode", 1);
            // The fallback is the current value, so an intent without "extra_sort_order" leaves
            // sortOrder as it was. Both createResultsIntent and createNearMeIntent produce such
            // intents.
            sortOrder = savedInstanceState.getInt("extra_sort_order", sortOrder);
            nearMe = savedInstanceState.getBoolean("near_me", false);
            fromPager = savedInstanceState.getBoolean("from_pager", false);

            // Stays null when absent, as with intents from createIntent and createNearMeIntent.
            // The fragment then receives null results.
            results = savedInstanceState.getParcelable("props");
            filteredPropertyList = savedInstanceState.getParcelable(
                    "filtered_property_list");
            searchParameters = savedInstanceState.getParcelable("search_parameters");

            brandsSelectionList = savedInstanceState.getParcelableArrayList(
                    "brands_selection_list");
            amenitySelectionList = savedInstanceState.getParcelableArrayList(
                    "amenity_selection_list");
            categorySelectionList = savedInstanceState.getParcelableArrayList(
                    "category_selection_list");
        }

    }

    /**
     *
     * @return True if Map's PlayServices is available
     */
    private boolean isPlayServicesAvailable(Context context) {
        // Only ConnectionResult.SUCCESS counts; any other status returns false and the map item is
        // removed.
        return (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }

    // region Lifecycle methods

    // ==============================================================================================
    // Lifecycle
    // ==============================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_layout_ab_overlay_search);

        // Must run before applyModeTitle and the nearMe check, because both read fields that this
        // sets.
        restoreState(savedInstanceState);

        // show up button navigation
        setNavigationType(BaseActivity.NavigationType.UP_BUTTON);

        // invoke mode title setup
        applyModeTitle(mode);

        // set default search parameters for NearMe request
        if (nearMe) {
            // Runs on every create while nearMe is true, including after recreation, so restored
            // parameters are replaced by a fresh default set with rate preferences read from
            // stored app preferences.
            searchParameters = new SearchParameters(1);
            searchParameters.loadRatePrefsFromPreferences(AppPreferences.from(this));
        }

        // The fragment is added only on the first create. After recreation the FragmentManager has
        // already restored it, so adding it again would create a duplicate; instead it is found by
        // the same tag.
        if (savedInstanceState == null) {
            searchFragment = SearchResultsFragment.newInstance(searchParameters,
                    results,
                    sortOrder,
                    mode);

            getFragmentManager().beginTransaction()
                    .add(R.id.layout_root, searchFragment, "search_fragment")
                    .commit();
        } else {
            searchFragment = (SearchResultsFragment) getFragmentManager().findFragmentByTag(
                    "search_fragment");
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();

        // Explore-style modes 3, 4 and 5 always get the explore menu, whatever the results.
        switch(mode) {
            case 3:
            case 5:
            case 4:
                menuInflater.inflate(R.menu.explore_results, menu);
                break;

            default:
                // Sort, filter, map and call-to-book appear only once results are non-empty.
                // onResultsLoaded calls invalidateOptionsMenu, so this branch is re-evaluated
                // after loading finishes.
                if ((results != null) && (results.getCount() > 0)) {
                    menuInflater.inflate(R.menu.book_call, menu);
                    menuInflater.inflate(R.menu.search_results, menu);

                    if (!isPlayServicesAvailable(getApplicationContext())) {
                        menu.removeItem(R.id.menu_map);
                    }
                }
                break;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed sort result is handled here. A cancelled sort and request codes 101 and
        // 103 go to the base class.
        if (resultCode == RESULT_OK && requestCode == 104) {
            applySortOrder(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void applySortOrder(Intent data) {
        // "EXTRA_SORT_ORDER" is the key SortOrderActivity returns. If it is absent, the current
        // order is kept and still re-sent to the fragment.
        sortOrder = data.getIntExtra("EXTRA_SORT_ORDER", sortOrder);
        searchFragment.setSortOrder(sortOrder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_sort:
                openSortOrder();
                break;
            case R.id.menu_filter:
                openFilter();
                break;
            case R.id.menu_map:
                openMap();
                break;
            case R.id.menu_call_to_book:
                callToBook();
                break;
            case R.id.menu_tile_view:
                openExplorePager();
                break;
            default:
                // Any other item, such as the up button, is left to the base class, and its return
                // value is passed through.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void openMap() {
        trackEvent("Map");
        // Uses the same request code 101 as openFilter, so onActivityResult passes both to the
        // base class.
        Intent intent = SearchResultsMapActivity.createIntent(this,
                results,
                filteredPropertyList,
                sortOrder,
                brandsSelectionList,
                amenitySelectionList,
                categorySelectionList,
                searchParameters);

        startActivityForResult(intent, 101);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // These keys must match the ones restoreState reads, or the state is lost on recreation.
        savedInstanceState.putInt("mode", mode);
        savedInstanceState.putInt("extra_sort_order", sortOrder);
        savedInstanceState.putBoolean("from_pager", fromPager);
        savedInstanceState.putBoolean("near_me", nearMe);

        savedInstanceState.putParcelable("props", results);
        savedInstanceState.putParcelable("filtered_property_list", filteredPropertyList);
        savedInstanceState.putParcelable("search_parameters", searchParameters);

        savedInstanceState.putParcelableArrayList("brands_selection_list", brandsSelectionList);
        savedInstanceState.putParcelableArrayList("amenity_selection_list", amenitySelectionList);
        savedInstanceState.putParcelableArrayList("category_selection_list", categorySelectionList);
    }

    @Override
    public void onResultsLoaded(SearchResults searchResults) {
        // finish activity if error loading results
        if (searchResults == null) {
            // A null result signals a loading error, and the screen closes.
            finish();
        } else {
            // keep a reference to the full results if this is not an empty search result
            if (searchResults.getCount() > 0) {
                // An empty result does not overwrite earlier results. The menu check in
                // onCreateOptionsMenu therefore keeps using the last non-empty set.
                results = searchResults;
            }
            invalidateOptionsMenu();

            trackEvent("Search Results");
        }
    }

    @Override
    protected void forwardResults(final SearchResults searchResults,
                                  final int sortOrder,
                                  final boolean completeResultsList) {
        // Ignores this activity's own sortOrder field and passes the sort order it was given
        // through to the fragment.
        this.searchFragment.setResults(searchResults, sortOrder, completeResultsList);
    }

    /**
     * Open hotel directory
     */
    @Override
    public void openHotelDirectory() {
        startActivity(HotelDirectoryActivity.createIntent(this));
    }

    @Override
    public void closeActivity() {
        finish();
    }

    // endregion

    // region Implementation of LocationListener

    // ==============================================================================================
    // LocationListener
    // ==============================================================================================
    @Override
    public void onLocationChanged(Location location) {
        // The base class processes the location first, then the fragment gets it, and
        // onLocationProcessed runs last.
        super.onLocationChanged(location);
        searchFragment.setLocation(location);
        onLocationProcessed();
    }

    // endregion

    // region BaseActivity overrides

    // ==============================================================================================
    // BaseActivity overrides
    // ==============================================================================================
    @Override
    protected void handleLocation(Location location) {
        // A null location never reaches the fragment; handleMissingLocation handles that case
        // instead.
        if (location != null) {
            searchFragment.setLocation(location);
        } else {
            handleMissingLocation();
        }
    }

    // endregion

}
