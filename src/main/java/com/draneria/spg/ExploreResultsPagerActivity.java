/*
 * Shows a swipeable pager of hotel results in a single fragment, titled by result type. onCreate
 * takes the result list, search parameters, omniture string, result type and started-from-search
 * flag from saved state when there is one, and from the launch intent otherwise.
 * onSaveInstanceState writes the same five keys back. The menu offers up navigation to
 * ExploreActivity and a list view that either returns to the search results that launched this
 * screen or opens SearchResultsActivity with the current parameters.
 */
package com.draneria.spg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import com.draneria.spg.fragment.ExploreResultsPagerFragment;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.service.PropertyRetrievalService;

public class ExploreResultsPagerActivity extends ThemeableActivity {

    public static final String EXTRA_HOTELS                       = "hotel_ids";
    public static final String EXTRA_QUERY_PARAMETERS             = "query_parameters";
    public static final String EXTRA_STARTED_FROM_SEARCH_RESULTS  = "from_search";
    public static final String EXTRA_RESULT_TYPE                  = "result_type";
    public static final String EXTRA_OMNITURE                     = "omniture";


    /**
     * Values for EXTRA_RESULT_TYPE. They only choose the title, and any other value is treated as
     * hotel results.
     */
    public static final int RESULT_TYPE_NEW_DEST       = 1;
    public static final int RESULT_TYPE_HOTEL_RESULTS  = 2;

    private PropertyRetrievalService.SearchResults mHotels;
    private boolean mStartedFromSearch;
    private int mResultType;
    private String mOmniture;

    private static final String TAG_EXPLORE_RESULTS = "explore_results";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 3;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.ic_explore);

        // Saved state takes priority. On both paths the flag defaults to false and the type to
        // RESULT_TYPE_HOTEL_RESULTS.
        if (savedInstanceState != null) {
            mHotels = savedInstanceState.getParcelable(EXTRA_HOTELS);
            mStartedFromSearch = savedInstanceState.getBoolean(EXTRA_STARTED_FROM_SEARCH_RESULTS, false);
            // searchParameters is not declared in this class. It is read and saved here like the
            // local fields.
            searchParameters = savedInstanceState.getParcelable(EXTRA_QUERY_PARAMETERS);
            mOmniture = savedInstanceState.getString(EXTRA_OMNITURE);
            mResultType = savedInstanceState.getInt(EXTRA_RESULT_TYPE, RESULT_TYPE_HOTEL_RESULTS);
        } else {
            mHotels = getIntent().getParcelableExtra(EXTRA_HOTELS);
            mStartedFromSearch = getIntent().getBooleanExtra(EXTRA_STARTED_FROM_SEARCH_RESULTS, false);
            searchParameters = getIntent().getParcelableExtra(EXTRA_QUERY_PARAMETERS);
            mOmniture = getIntent().getStringExtra(EXTRA_OMNITURE);
            mResultType = getIntent().getIntExtra(EXTRA_RESULT_TYPE, RESULT_TYPE_HOTEL_RESULTS);
        }

        int titleStrId;

        switch (mResultType) {
        case RESULT_TYPE_NEW_DEST:
            titleStrId = R.string.explore_brands_new_destinations;
            break;
        case RESULT_TYPE_HOTEL_RESULTS:
        default:
            titleStrId = R.string.explore_hotels_results;
            break;
        }

        actionBar.setTitle(titleStrId);

        // The pager always opens at the first hotel.
        int hotelIndex = 0;

        FragmentManager fm = getSupportFragmentManager();
        // Looking the fragment up by tag reuses the restored one after recreation instead of
        // adding a second. sort_order is read from the launch intent, defaults to -1 and is not
        // part of saved state.
        Fragment fragment = fm.findFragmentByTag(TAG_EXPLORE_RESULTS);
        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            fragment = ExploreResultsPagerFragment.newInstance(mHotels, hotelIndex, searchParameters, mOmniture,
                    getIntent().getIntExtra("sort_order", -1));
            ft.add(R.id.layout_root, fragment, TAG_EXPLORE_RESULTS);
            ft.commit();
        }
    }

    /**
     * Writes the same keys that onCreate reads when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_HOTELS, mHotels);
        outState.putParcelable(EXTRA_QUERY_PARAMETERS, searchParameters);
        outState.putInt(EXTRA_RESULT_TYPE, mResultType);
        outState.putString(EXTRA_OMNITURE, mOmniture);
        outState.putBoolean(EXTRA_STARTED_FROM_SEARCH_RESULTS, mStartedFromSearch);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.explore_pager, menu);
        return true;
    }

    /**
     * Returns true for the two items handled here, and the superclass's answer for any other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, ExploreActivity.class);
                // shouldUpRecreateTask decides whether ExploreActivity must be started as a new
                // back stack first; in both branches this activity then finishes.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntent(upIntent).startActivities();
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.menu_list_view:
                // When this screen was started from search results, finishing returns to that
                // list. Otherwise a new SearchResultsActivity is opened with the search
                // parameters, mode 4 and from_pager set.
                if (mStartedFromSearch) {
                    finish();
                } else {
                    // Get to the proper list view of the results
                    Intent i = new Intent(this, SearchResultsActivity.class);
                    i.putExtra("search_parameters", searchParameters);
                    i.putExtra("mode", 4);
                    i.putExtra("from_pager", true);
                    startActivity(i);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
