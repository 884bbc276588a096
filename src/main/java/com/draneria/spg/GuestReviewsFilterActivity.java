/*
 * Shows the review filter and sort screen in a single fragment. The hotel id, reviews, active
 * filters and sort value are taken from the intent when no fragment with the shared tag exists
 * yet. The menu's reset item clears the filter through that fragment.
 */
package com.draneria.spg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import com.draneria.spg.fragment.GuestReviewsFilterFragment;
import com.draneria.spg.model.BazaarReview;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestReviewsFilterActivity extends ThemeableActivity {
    private Fragment mFragment;
    
    public static final String EXTRA_HOTEL_ID = "hotel_id";
    public static final String EXTRA_REVIEWS = "reviews";
    /**
     * Holds a serializable HashMap from Integer to lists of strings; onCreate casts it back to
     * that type.
     */
    public static final String EXTRA_FILTERS = "filters";
    public static final String EXTRA_SORT = "sort";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 1;
        mFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
        if (mFragment == null) {
            String hotelId = getIntent().getStringExtra(EXTRA_HOTEL_ID);
            ArrayList<BazaarReview> reviews = getIntent().getParcelableArrayListExtra(EXTRA_REVIEWS);
            @SuppressWarnings("unchecked")
            HashMap<Integer, ArrayList<String>> activeFilters = (HashMap<Integer, ArrayList<String>>) getIntent().getSerializableExtra(EXTRA_FILTERS);
            // Falls back to 0 when the caller passed no sort value.
            int sort = getIntent().getIntExtra(EXTRA_SORT, 0);
            mFragment = GuestReviewsFilterFragment.newInstance(hotelId, reviews, activeFilters, sort);
            if (mFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.layout_root, mFragment, getString(R.string.fragment_tag)).commit();
            }
        }
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.search_results_filter_title);
        actionBar.setLogo(R.drawable.ic_book);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_results_filter_reset, menu);
        return true;
    }

    @Override
    public void onActionBarItemSelected(int item) {
        
        // Only the reset item is handled here; any other id does nothing.
        switch (item) {
        case R.id.menu_search_results_filter_reset:
            onResetClick();
            break;
        }
        
    }
    
    private void onResetClick() {
        ((GuestReviewsFilterFragment)mFragment).resetFilter();
    }

}
