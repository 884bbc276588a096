/*
 * Builds the guest ratings and reviews screen: it sets the layout and up-button navigation, reads
 * the hotel code and the parcelable hotel from the intent, then adds the ratings fragment and the
 * reviews fragment to their containers in one transaction. The fragments are added only when no
 * fragment is found under the ratings tag.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;

import java.util.ArrayList;

/**
 * A hotel's guest ratings with its top five reviews below them. Started from the hotel overview
 * with the extras "hotel_code", "brand_code" and "hotel".
 */
public class GuestRatingsAndReviewsActivity extends ThemeableActivity {

    private static final String TAG_RATINGS = "guest_ratings";
    private static final String TAG_REVIEWS = "guest_reviews";

    @Override
    public int getContentRootId() {
        return R.id.layout_root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_ratings_and_reviews);
        setupNavigation(ActionBarMode.UP_BUTTON);

        String hotelCode = getIntent().getStringExtra("hotel_code");
        SPGProperty hotel = getIntent().getParcelableExtra("hotel");

        // After recreation the fragment manager restores both fragments under their tags.
        if (getFragmentManager().findFragmentByTag(TAG_RATINGS) == null) {
            // Only the ratings tag is checked; both fragments are added in the same transaction,
            // so finding one is taken to mean both are there.
            Fragment ratings = new GuestRatingsFragment();
            Bundle args = new Bundle();
            args.putString(GuestRatingsFragment.ARG_HOTEL_ID, hotelCode);
            args.putString(GuestRatingsFragment.ARG_BRAND_CODE, getIntent().getStringExtra("brand_code"));
            ratings.setArguments(args);

            Fragment reviews = GuestReviewsFragment.newInstance(hotelCode, true, null, hotel);

            getFragmentManager().beginTransaction()
                    .add(R.id.layout_ratings, ratings, TAG_RATINGS)
                    .add(R.id.layout_reviews, reviews, TAG_REVIEWS)
                    .commit();
        }

        // The title is set on each creation, not only when the fragments are first added.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.ratings_guest_ratings_and_reviews);
        }
    }
}
