/*
 * Lets the user choose brand, amenity and category filters over a set of search results, and
 * returns the chosen selections plus the filtered results to the caller. On a first start, or
 * whenever no options were saved, it builds an amenity code-to-name map and starts
 * FilterOptionsLoader with loader id 601. onFilterOptionsLoaded then merges the caller's earlier
 * selections into the loaded options, builds the adapter data and sets up a three-page tabbed
 * pager. If saved options exist after recreation, the pager is built from them directly without
 * the loader. Apply and reset do nothing until options exist.
 */
package com.draneria.spg.search.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.draneria.shared.service.SearchResults;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.util.ViewUtils;
import com.draneria.spg.common.view.SlidingTabLayout;
import com.draneria.spg.common.loader.LoaderHelper;
import com.draneria.spg.search.fragment.FilterListFragment;
import com.draneria.spg.search.loader.FilterOptionsLoader;
import com.draneria.spg.search.loader.FilterOptionsLoader.FilterOptionsListener;
import com.draneria.spg.search.model.FilterOptionList;
import com.draneria.spg.search.model.FilterSelection;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SearchResultsFilterActivity extends BaseActivity implements FilterOptionsListener {

    /**
     * The caller's unfiltered results. applyFilters returns them when no box is ticked and copies
     * their search info onto filtered results.
     */
    private SearchResults searchResults;
    /**
     * Filled only when the loader is about to run, and handed to its constructor.
     */
    private Map<String, String> amenityNames;
    /**
     * Null until the loader delivers or saved state is restored. Apply, reset and setupPager all
     * depend on it.
     */
    private FilterOptionList filterOptions;

    private FilterPagerAdapter pagerAdapter;
    private ViewPager filterPager;

    /**
     * The caller's earlier selections are pushed into the options only in onFilterOptionsLoaded.
     * The restore path uses the saved options as they are.
     */
    private ArrayList<FilterSelection> brandsSelection;
    private ArrayList<FilterSelection> amenitySelection;
    private ArrayList<FilterSelection> categorySelection;

    public static Intent createIntent(Context context,
                                      SearchResults results,
                                      int sortOrder,
                                      ArrayList<FilterSelection> brandSelection,
                                      ArrayList<FilterSelection> amenitySelection,
                                      ArrayList<FilterSelection> categorySelection) {

        // onCreate reads "properties" and the three selection-list keys back from this intent.
        Intent intent = new Intent(context, SearchResultsFilterActivity.class);
        intent.putExtra("properties", results);
        intent.putExtra("sort_order", sortOrder);
        intent.putParcelableArrayListExtra("brands_selection_list", brandSelection);
        intent.putParcelableArrayListExtra("amenity_selection_list", amenitySelection);
        intent.putParcelableArrayListExtra("category_selection_list", categorySelection);

        return intent;
    }

    void loadAmenityNames() {
        // Pairs the two resource arrays by index, for example codes [a, b] with names [x, y] give
        // {a=x, b=y}. The names array must be at least as long as the codes array, or the loop
        // throws. A repeated code keeps the name paired with its last occurrence.
        amenityNames = new TreeMap<>();
        String[] amenityQsDbs = getResources().getStringArray(R.array.amenity_qs_db);
        String[] amenityQsNames = getResources().getStringArray(R.array.amenity_qs_names);
        for (int i = 0; i < amenityQsDbs.length; i++) {
            amenityNames.put(amenityQsDbs[i], amenityQsNames[i]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isModal = true;
        setContentView(R.layout.activity_search_results_filter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                setToolbarTitle(R.string.search_filter_title);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

        }

        // view pager
        filterPager = (ViewPager) findViewById(R.id.filter_pager);

        // read the searchResults SearchResults from extras
        Intent intent = getIntent();
        // Read again on every create, including after recreation, so searchResults is always
        // available to applyFilters.
        searchResults = intent.getParcelableExtra("properties");
        brandsSelection = intent.getParcelableArrayListExtra("brands_selection_list");
        amenitySelection = intent.getParcelableArrayListExtra("amenity_selection_list");
        categorySelection = intent.getParcelableArrayListExtra("category_selection_list");

        // Amenity names are only used by the loader, so they are loaded only when it must run.
        if (savedInstanceState == null || savedInstanceState.getParcelable("filter_options") == null) {
            // load amenities names from resources
            loadAmenityNames();

            // load filter options
            FilterOptionsLoader filterOptionsLoader =
                    new FilterOptionsLoader(this, this, amenityNames);

            // Results arrive through onFilterOptionsLoaded, which this activity implements as
            // FilterOptionsListener.
            LoaderHelper.initLoader(getLoaderManager(),
                    601,
                    FilterOptionsLoader.createArgs(searchResults),
                    filterOptionsLoader);
        } else {
            // restore filter options
            filterOptions = savedInstanceState.getParcelable("filter_options");
            // setup pager
            setupPager();
        }

        // Apply and reset are wired even before options load; both return early while
        // filterOptions is null.
        Button applyButton = (Button) findViewById(R.id.btn_apply);
        ViewUtils.setClickListener(applyButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilters();
            }
        });

        Button resetButton = (Button) findViewById(R.id.btn_reset);
        ViewUtils.setClickListener(resetButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If the loader has not delivered yet, filterOptions is null here. onCreate then sees no
        // saved options and starts the loader again.
        super.onSaveInstanceState(outState);
        // save filter options for restore later
        outState.putParcelable("filter_options", filterOptions);
    }

    private void resetFilters() {
        // Without options there is no pager adapter yet, so the loop below would fail.
        if (filterOptions == null) {
            return;
        }
        // reset filter options
        filterOptions.reset();

        // reset fragment selection for each list fragment
        for (int i = 0; i < 3; i++) {
            // instantiateItem returns the pager's existing fragment for the position or creates it
            // through getItem. The loop bound of 3 must equal FilterPagerAdapter.getCount().
            final FilterListFragment fragment =
                    (FilterListFragment) filterPager.getAdapter().instantiateItem(filterPager, i);
            if (fragment != null) {
                fragment.resetSelection();
            }
        }

        // Forces the pager to refresh its pages after both the options and each fragment's
        // selection have been cleared.
        filterPager.getAdapter().notifyDataSetChanged();
    }

    private void applyFilters() {
        if (filterOptions == null) {
            return;
        }
        trackEvent("Filter - Apply");
        SearchResults results = null;
        // A filtered result set is built only if at least one checkbox is ticked, and it gets the
        // original search info copied onto it. With nothing ticked, the original results go back
        // unchanged as the filtered list.
        if (filterOptions.areAnyCheckboxesSelected()) {
            results = filterOptions.buildFilteredResults();
            results.setSearchInfo(searchResults.getSearchInfo());
        } else {
            results = searchResults;
        }

        // The selections are returned even when nothing is ticked, so the caller always receives
        // the current state of all three lists.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("brands_selection_list",
                filterOptions.getBrandsSelectionList());
        data.putParcelableArrayListExtra("amenity_selection_list",
                filterOptions.getAmenitySelectionList());
        data.putParcelableArrayListExtra("category_selection_list",
                filterOptions.getCategorySelectionList());
        data.putExtra("filtered_property_list", results);

        deliverResult(RESULT_OK, data);
    }

    private void setupPager() {
        // Requires filterOptions to be non-null; both call sites run only after it is set.
        pagerAdapter = new FilterPagerAdapter(
                this,
                getFragmentManager(),
                filterOptions);

        filterPager.setAdapter(pagerAdapter);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        // The tab strip is styled and linked only if the layout contains one; the pager works
        // either way.
        if (slidingTabLayout != null) {
            int indicatorColor;

            slidingTabLayout.setDistributeEvenly(true);
            slidingTabLayout.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_spg_text_color));

            indicatorColor = ContextCompat.getColor(this, R.color.tab_selected_indicator_color);
            slidingTabLayout.setSelectedIndicatorColors(indicatorColor);

            int primaryColor = ContextCompat.getColor(this, R.color.spg_primary);
            slidingTabLayout.setBackgroundColor(primaryColor);
            slidingTabLayout.setViewPager(filterPager);
        }
    }

    /**
     * The v13 FragmentStatePagerAdapter works with framework fragments, matching the
     * getFragmentManager() used above.
     */
    private static class FilterPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter {

        private FilterOptionList options;
        private String[] pageTitles;

        public FilterPagerAdapter(Context context,
                                  FragmentManager fm,
                                  FilterOptionList options) {
            super(fm);
            this.options = options;
            // Indexed by page position in getPageTitle, so the array needs at least three entries.
            pageTitles = context.getResources().getStringArray(R.array.filter_page_titles);
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem(int), the titles array and the loop bound in resetFilters.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Positions 0, 1 and 2 map to the brands, amenity and category lists; any other
            // position returns null.
            switch(position) {
                case 0:
                    fragment = FilterListFragment.newInstance(options.getBrandsSelectionList());
                    break;
                case 1:
                    fragment = FilterListFragment.newInstance(options.getAmenitySelectionList());
                    break;
                case 2:
                    fragment = FilterListFragment.newInstance(options.getCategorySelectionList());
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onFilterOptionsLoaded(FilterOptionList filterOptions) {
        // The loader's options replace the field, and the caller's selections are applied before
        // buildAdapterData so the lists show them.
        this.filterOptions = filterOptions;
        // pass saved selections to filter options
        this.filterOptions.setAmenitySelectionList(amenitySelection);
        this.filterOptions.setBrandsSelectionList(brandsSelection);
        this.filterOptions.setCategorySelectionList(categorySelection);
        // build data for list adapters
        this.filterOptions.buildAdapterData(this);
        // create adapters for the view pager
        setupPager();
    }
}
