/*
 * Shows a hotel's guest ratings and guest reviews as two swipeable tabs, themed by the hotel's
 * brand. It also has a button that opens room rates and a floating button that opens a web page
 * for writing a review. createIntent packs the hotel and search parameters into extras. onCreate
 * reads them back, from the saved state after recreation and otherwise from the intent, and
 * derives the hotel and brand codes that the theme, the pager fragments, the brand color and the
 * review URL all use. onSaveInstanceState writes the same two keys that onCreate reads, so a
 * recreated screen rebuilds from them.
 */
package com.draneria.spg.hotel.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.draneria.shared.model.Property;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.common.brand.BrandInfo;
import com.draneria.spg.common.brand.BrandLookup;
import com.draneria.spg.common.fragment.BaseFragment;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;
import com.draneria.spg.common.util.ThemeUtils;
import com.draneria.spg.common.view.SlidingTabLayout;
import com.draneria.spg.hotel.fragment.RatingsFragment;
import com.draneria.spg.hotel.fragment.ReviewsFragment;
import com.draneria.spg.hotel.util.RateButtonHelper;
import com.draneria.spg.search.activity.RoomAndRatesActivity;

import java.util.HashMap;

public class GuestRatingsAndReviewsActivity extends BaseActivity {

    private FloatingActionButton floatingButton;
    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    private Button viewRatesButton;

    private String brandCode;
    private String hotelCode;
    private Property hotel;
    private SearchParameters searchParameters;

    private int brandColor;

    /**
     * The hotel is cast to Parcelable to pick the Parcelable putExtra overload; the keys "hotel"
     * and "search_parameters" must match the ones onCreate and onSaveInstanceState use.
     */
    public static Intent createIntent(Context context, Property hotel, SearchParameters searchParameters) {
        Intent intent = new Intent(context, GuestRatingsAndReviewsActivity.class);
        intent.putExtra("hotel", (Parcelable) hotel);
        intent.putExtra("search_parameters", searchParameters);
        return intent;
    }

    /**
     * Static adapter that builds the ratings fragment for page 0 and the reviews fragment for page
     * 1 from the codes and name passed in. The context is used only for the titles and is not
     * stored. Being a state pager adapter, it may drop pages that are off screen and build them
     * again through getItem.
     */
    private static class RatingsPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter {

        /**
         * Keyed by page index 0 and 1. Any other index has no title and getPageTitle returns null.
         */
        private HashMap<Integer, String> pageTitles = new HashMap<>(2);
        private String hotelCode;
        private String brandCode;
        private String hotelName;

        public RatingsPagerAdapter(Context context, FragmentManager fragmentManager, String hotelCode, String brandCode, String hotelName) {
            super(fragmentManager);
            // Titles are upper-cased once here rather than on every getPageTitle call.
            pageTitles.put(0, context.getString(R.string.ratings_guest_ratings).toUpperCase());
            pageTitles.put(1, context.getString(R.string.ratings_guest_reviews).toUpperCase());

            this.hotelCode = hotelCode;
            this.brandCode = brandCode;
            this.hotelName = hotelName;
        }

        /**
         * Returns 2. This must stay equal to the number of titles put in the constructor and the
         * cases handled in getItem.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // A position other than 0 or 1 falls through the switch and returns null; getCount
            // keeps the pager to those two.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = RatingsFragment.newInstance(hotelCode, brandCode);
                    break;
                case 1:
                    fragment = ReviewsFragment.newInstance(hotelCode, hotelName, brandCode);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    @Override
    public int getRootViewId() {
        return R.id.drawer_layout;
    }

    /**
     * Only the hotel and search parameters are saved; onCreate derives the hotel and brand codes
     * from the hotel again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("hotel", hotel);
        outState.putParcelable("search_parameters", searchParameters);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        useDrawer = true;

        // After recreation the saved state wins over the launching intent. When no hotel is found,
        // hotelCode and brandCode stay null.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        hotel = bundle.getParcelable("hotel");
        searchParameters = bundle.getParcelable("search_parameters");
        if (hotel != null) {
            hotelCode = hotel.getHotelCode();
            brandCode = hotel.getBrandCode();
        }

        // The theme must be set before setContentView so the inflated views use it, and after the
        // codes above are read because applyTheme chooses the theme from them.
        applyTheme();

        setContentView(R.layout.activity_ratings_reviews);

        setNavigationType(NavigationType.UP_BUTTON);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                setToolbarTitle(getString(R.string.ratings_guest_ratings_and_reviews).toUpperCase());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        pager = (ViewPager) findViewById(R.id.guest_ratings_reviews_pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);

        // The hotel name is read directly from hotel here, so this line needs a hotel in the
        // bundle, unlike the null-guarded code reads above.
        RatingsPagerAdapter adapter = new RatingsPagerAdapter(this,
                getFragmentManager(), hotelCode, brandCode, hotel.getName());
        pager.setAdapter(adapter);
        // Tab styling and the link to the pager happen only when the layout contains the tab
        // strip; the pager is usable without it.
        if (tabLayout != null) {
            tabLayout.setDistributeEvenly(true);
            tabLayout.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(this, R.color.tab_spg_text_color));
            tabLayout.setSelectedIndicatorColors(android.support.v4.content.ContextCompat.getColor(this, R.color.tab_selected_indicator_color));
            tabLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.spg_primary));
            tabLayout.setViewPager(pager);
        }

        viewRatesButton = (Button) findViewById(R.id.btn_view_rates);

        // The brand color found here is used only to tint the floating button below.
        BrandInfo brandInfo = BrandLookup.getBrandInfo(brandCode);

        brandColor = brandInfo.getColor(this);
        if (TextUtils.equals(brandInfo.getCode(), "WI")) {
            // The WI brand uses its link-on-white color instead
            brandColor = android.support.v4.content.ContextCompat.getColor(this, R.color.wi_link_on_white);
        }

        viewRatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open room rates
                openRoomRates();
            }
        });

        RateButtonHelper.bind(this, null, viewRatesButton, hotel, searchParameters);

        floatingButton = (FloatingActionButton) findViewById(R.id.floating_button);

        if (floatingButton != null) {
            floatingButton.setBackgroundTintList(ColorStateList.valueOf(brandColor));
            floatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The review URL is built from the brand and hotel codes when the button is
                    // tapped, opened in the in-app web view, and then the write-review page is
                    // tracked.
                    String url = ApiVersionProvider.getReviewsUrl(GuestRatingsAndReviewsActivity.this, brandCode, hotelCode);
                    startActivity(GenericWebViewActivity.createIntent(GuestRatingsAndReviewsActivity.this, url));

                    trackWriteReview();
                }
            });
        }
    }

    /**
     * Puts a one-off page parameter, tracks the page, then clears the parameters so the
     * WriteReview value is not left set for later tracking calls.
     */
    private void trackWriteReview() {
        OmnitureAnalyticsHelper.putParam("page", "WriteReview", true);
        OmnitureAnalyticsHelper.trackPage(GuestRatingsAndReviewsActivity.class);
        OmnitureAnalyticsHelper.clearParams();
    }

    /**
     * When the brand code is null or empty the theme is looked up by hotel code; otherwise it
     * comes from the brand's info.
     */
    private void applyTheme() {
        BrandInfo brandInfo = TextUtils.isEmpty(brandCode) ? ThemeUtils.getThemeForHotel(this, hotelCode) : BrandLookup.getBrandInfo(brandCode);

        setTheme(brandInfo.getThemeResId());
    }

    /**
     * Does nothing unless both the hotel and the search parameters are present, since
     * RoomAndRatesActivity.createIntent is given both.
     */
    private void openRoomRates() {
        if (hotel != null && searchParameters != null) {
            startActivity(RoomAndRatesActivity.createIntent(this, searchParameters, hotel));
        }
    }

}
