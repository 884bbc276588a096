/*
 * Shows explore results for a set of hotel search results under one of two titles and fragments.
 * onCreate restores four values from the saved state when present, otherwise from the launching
 * intent, then adds the chosen fragment under the explore_results tag. createIntent, onCreate and
 * onSaveInstanceState share the keys hotel_ids, query_parameters, from_search and result_type, so
 * a rename must be made in all three. Result type 1 gives the brand-new-destinations title and
 * fragment, and any other value gives the general results pager. The list-view menu item either
 * finishes or opens the search results list, depending on fromSearch.
 */
package com.draneria.spg.explore.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.explore.BrandNewDestinationsFragment;
import com.draneria.spg.explore.ExploreResultsPagerFragment;
import com.draneria.spg.search.SearchResultsActivity;

public class ExploreResultsPagerActivity extends BaseActivity {

    /**
     * Results stored under the hotel_ids key, passed to the added fragment and saved across
     * recreation.
     */
    private SearchResults           hotelResults;
    /**
     * True when launched from a search. It decides whether the list-view item just finishes.
     */
    private boolean                 fromSearch;
    /**
     * 1 selects brand new destinations and anything else the general results. It is 2 when the key
     * is absent.
     */
    private int                     resultType;

    /**
     * Creates an intent for starting this activity.
     * @param context                       Context to use for creating the intent.
     * @return                              Intent ready for starting this activity.
     */
    public static Intent createIntent(Context context, SearchResults hotelResults,
                                      SearchParameters searchParameters, int resultType, boolean fromSearch ) {
        // sort_order is not put on this intent, so onCreate reads -1 for it when started through
        // this method.
        Intent i = new Intent(context, ExploreResultsPagerActivity.class);
        i.putExtra("hotel_ids", hotelResults);
        i.putExtra("query_parameters", searchParameters);
        i.putExtra("from_search", fromSearch);
        i.putExtra("result_type", resultType);
        return i;
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_the_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setNavigationType(NavigationType.UP_BUTTON);

        // A non-null bundle means the activity is being recreated, and the values written in
        // onSaveInstanceState take precedence over the intent.
        if (savedInstanceState != null) {
            hotelResults = savedInstanceState.getParcelable("hotel_ids");
            fromSearch = savedInstanceState.getBoolean("from_search", false);
            searchParameters = savedInstanceState.getParcelable("query_parameters");
            resultType = savedInstanceState.getInt("result_type", 2);
        } else {
            hotelResults = getIntent().getParcelableExtra("hotel_ids");
            fromSearch = getIntent().getBooleanExtra("from_search", false);
            searchParameters = getIntent().getParcelableExtra("query_parameters");
            resultType = getIntent().getIntExtra("result_type", 2);
        }

        int titleRes;
        // resultType 2, or any unknown value, falls to the default and shows the explore hotels
        // results title.
        switch (resultType) {
            case 1:
                titleRes = R.string.explore_brands_new_destinations;
                break;
            default:
                titleRes = R.string.explore_hotels_results;
                break;
        }

        if (getSupportActionBar() != null) {
            setActionBarTitle(titleRes);
        }

        FragmentManager fragmentManager = getFragmentManager();
        // After recreation the fragment manager has already restored the tagged fragment, so this
        // check stops a second copy from being added.
        if (fragmentManager.findFragmentByTag("explore_results") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The brands' new destinations (result type 1) have their own page.
            transaction.add(R.id.layout_root, resultType == 1
                    ? BrandNewDestinationsFragment.newInstance(hotelResults, 0, searchParameters)
                    : ExploreResultsPagerFragment.newInstance(hotelResults, 0, searchParameters, "Explore",
                            getIntent().getIntExtra("sort_order", -1)), "explore_results");
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.explore_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; anything else returns the base class's answer.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_list_view:
                // Opened from a search, finishing drops back to the activity beneath instead of
                // stacking another results list.
                if (fromSearch) {
                    finish();
                } else {
                    startActivity(SearchResultsActivity.createIntent(this, searchParameters, 4, 2));
                    // The new screen slides in from the right while this one holds, the reverse of
                    // the back transition.
                    overridePendingTransition(R.anim.bring_in_from_right, R.anim.hold);
                }
                break;

            case android.R.id.home:
                // Navigate up to the hotel directory, rebuilding the task stack when needed
                Intent upIntent = HotelDirectoryActivity.createIntent(this);
                // shouldUpRecreateTask is true when this activity runs in a task that does not
                // hold its parent. The parent stack is then rebuilt before finishing. In the other
                // case up only finishes.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create((Context)this).addNextIntentWithParentStack(upIntent).startActivities();
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Saves the results and parameters of the search so the screen can be recreated later.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the same keys onCreate reads back, keeping the results, parameters, type and
        // origin after recreation.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("hotel_ids", hotelResults);
        savedInstanceState.putParcelable("query_parameters", searchParameters);
        savedInstanceState.putInt("result_type", resultType);
        savedInstanceState.putBoolean("from_search", fromSearch);
    }

}
