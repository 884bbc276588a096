/*
 * Shows SearchResultsFilterFragment for the property list that the search results screen passes
 * in, along with that screen's sort order and its earlier brand, amenity and category selections.
 * The menu also offers a reset action. The fragment is created once and found again by tag after
 * recreation.
 */
package com.draneria.spg.search;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.draneria.shared.service.SearchResults;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

import java.util.ArrayList;

public class SearchResultsFilterActivity extends BaseActivity
{
    /**
     * Typed as a plain Fragment. resetFilters casts it to SearchResultsFilterFragment.
     */
    private Fragment filterFragment;

    private void resetFilters()
    {
        ((SearchResultsFilterFragment) filterFragment).resetFilters();
    }

    @Override
    public int getContentRootId()
    {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout_toolbar);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if( toolbar != null )
        {
            setupToolbar(toolbar);
        }
        final SearchResults propertyList = getIntent().getParcelableExtra("properties");
        final int sortOrder = getIntent().getIntExtra("sort_order", 0);
        ArrayList<Parcelable> brandsSelection = getIntent().getParcelableArrayListExtra("brands_selection_list");
        ArrayList<Parcelable> amenitySelection = getIntent().getParcelableArrayListExtra("amenity_selection_list");
        ArrayList<Parcelable> categorySelection = getIntent().getParcelableArrayListExtra("category_selection_list");

        ArrayList<ArrayList<Parcelable>> filterLists = null;
        // Previous selections are passed on only when all three lists are present, in the order
        // brands, amenity, category. If any list is missing, the fragment receives null.
        if( brandsSelection != null && amenitySelection != null && categorySelection != null )
        {
            filterLists = new ArrayList<>();
            filterLists.add(brandsSelection);
            filterLists.add(amenitySelection);
            filterLists.add(categorySelection);
        }

        // Get state
        filterFragment = getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));


        // A fragment found by tag after recreation is reused, so the intent's list and selections
        // are not applied again.
        if( filterFragment == null )
        {
            filterFragment = SearchResultsFilterFragment.newInstance(propertyList, sortOrder, filterLists);
            if( filterFragment != null )
            {
                getFragmentManager().beginTransaction().add(R.id.layout_root, filterFragment, getString(R.string.fragment_tag)).commit();


            }

        }

        final ActionBar actionBar = getSupportActionBar();
        // Assumes setupToolbar or the theme has provided a support action bar.
        actionBar.setTitle(R.string.search_results_filter_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_results_filter_reset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch( item.getItemId() )
        {
            // The reset item only delegates to the fragment's resetFilters.
            case R.id.menu_search_results_filter_reset:
                resetFilters();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
