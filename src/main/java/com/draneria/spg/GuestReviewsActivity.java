/*
 * Shows a hotel's guest reviews in a single fragment that is built from the launching intent's
 * extras, using the three EXTRA keys declared here. On re-creation the existing fragment is found
 * by tag instead of being rebuilt. The menu's filter item hands control to that fragment.
 */
package com.draneria.spg;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import com.draneria.spg.fragment.GuestReviewsFragment;
import com.draneria.spg.model.BazaarReview;
import com.draneria.shared.model.SPGProperty;

import java.util.ArrayList;

public class GuestReviewsActivity extends ThemeableActivity {
    private GuestReviewsFragment mFragment;
    
    /**
     * Callers put the hotel id, review list and property under these keys; onCreate reads all
     * three back.
     */
    public static final String EXTRA_HOTEL = "hotel";
    public static final String EXTRA_HOTEL_ID = "hotelId";
    public static final String EXTRA_REVIEWS = "reviews";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 1;
        // The lookup comes first, so after re-creation the restored fragment is reused rather than
        // built again from the extras.
        mFragment = (GuestReviewsFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
        if (mFragment == null) {
            String hotelId = getIntent().getStringExtra(EXTRA_HOTEL_ID);
            ArrayList<BazaarReview> reviews = getIntent().getParcelableArrayListExtra(EXTRA_REVIEWS);
            SPGProperty property = getIntent().getParcelableExtra(EXTRA_HOTEL);
            mFragment = GuestReviewsFragment.newInstance(hotelId, false, reviews, property);
            if (mFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.layout_root, mFragment, getString(R.string.fragment_tag)).commit();
            }
        }
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.ratings_guest_reviews);
        actionBar.setLogo(R.drawable.ic_book);
        actionBar.setDisplayHomeAsUpEnabled(true);        
    }

    @Override
    public void onActionBarItemSelected(int item) {
        
        switch (item) {
        case android.R.id.home:
            finish();
            break;
        case R.id.menu_filter_view:
            switchToFilterView();
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.guest_reviews, menu);
        return true;
    }
    
    private void switchToFilterView() {
        // Passes this activity to the fragment, which carries out the switch.
        mFragment.switchToFilterView(this);
    }
}
