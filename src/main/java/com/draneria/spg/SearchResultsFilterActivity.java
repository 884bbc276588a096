/*
 * Hosts SearchResultsFilterFragment for results passed in from a search results screen, handing it
 * the property list, sort order and three selection lists read from the intent. The selection
 * lists are forwarded only when all three are present; otherwise the fragment gets null. The
 * fragment is looked up by tag first so recreation reuses it, and the reset menu item calls its
 * reset.
 */
package com.draneria.spg;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import com.draneria.spg.fragment.SearchResultsFilterFragment;
import com.draneria.spg.service.PropertyRetrievalService.SearchResults;

import java.util.ArrayList;

public class SearchResultsFilterActivity extends BaseActivity {
    public static final String EXTRA_PROPERTIES = "properties";

    private Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout_no_nav);

        SearchResults properties = getIntent().getParcelableExtra(EXTRA_PROPERTIES);
        // Sort order defaults to 0 when the extra is absent.
        int sortOrder = getIntent().getIntExtra("sort_order", 0);

        ArrayList<Parcelable> brandsSelectionList = getIntent().getParcelableArrayListExtra(SearchResultsActivity.EXTRA_BRANDS_SELECTION_LIST);
        ArrayList<Parcelable> amenitySelectionList = getIntent().getParcelableArrayListExtra(SearchResultsActivity.EXTRA_AMENITY_SELECTION_LIST);
        ArrayList<Parcelable> categorySelectionList = getIntent().getParcelableArrayListExtra(SearchResultsActivity.EXTRA_CATEGORY_SELECTION_LIST);

        // Check for null
        ArrayList<ArrayList<Parcelable>> selectionLists = null;
        // All or nothing: if any one list is null, as when no filter has been applied yet, the
        // fragment receives null; when present they are added in brands, amenity, category order.
        if (brandsSelectionList != null && amenitySelectionList != null && categorySelectionList != null) {
            selectionLists = new ArrayList<ArrayList<Parcelable>>();
            selectionLists.add(brandsSelectionList);
            selectionLists.add(amenitySelectionList);
            selectionLists.add(categorySelectionList);
        }

        // Finding the fragment by tag on recreation keeps the existing one and its choices instead
        // of adding a second fragment over it.
        mFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
        if (mFragment == null) {
            mFragment = SearchResultsFilterFragment.newInstance(properties, sortOrder, selectionLists);

            if (mFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fc = fm.beginTransaction();

                fc.add(R.id.layout_root, mFragment, getString(R.string.fragment_tag)).commit();
            }
        }

        ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.search_results_filter_title);
        bar.setLogo(R.drawable.ic_book);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_results_filter_reset, menu);
        return true;
    }

    @Override
    public void onActionBarItemSelected(int itemId) {
        switch (itemId) {
            case R.id.menu_search_results_filter_reset:
                onResetClick();
                break;
        }
    }

    /**
     * The cast relies on mFragment being the SearchResultsFilterFragment that onCreate found or
     * added under the fragment tag.
     */
    private void onResetClick() {
        ((SearchResultsFilterFragment)mFragment).reset();
    }

}
