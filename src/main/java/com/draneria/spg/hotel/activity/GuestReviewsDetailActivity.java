/*
 * Shows guest reviews one per page in a swipeable pager, with a position label, previous and next
 * arrows, and a share menu item. onCreate fills a list sized to the total review count, with the
 * launching review at its position and null at every other index, so the pager can open on that
 * page at once. loadReviews then fetches the hotel's reviews in the background, and showReviews
 * swaps them into the same list, refreshes the adapter and finds the launching review again by id.
 * onPageSelected keeps the label and arrow states in step with the list size, and the arrows and
 * the share action all work from the pager's current item.
 */
package com.draneria.spg.hotel.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.api.ApiRequest;
import com.draneria.shared.api.ApiResult;
import com.draneria.shared.model.BazaarReview;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.ApiResponseUiCallback;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.hotel.fragment.ReviewDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuestReviewsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Inner adapter that reads the activity's reviews list and brandCode directly, so its page
     * count follows that list. Entries stay null until loading succeeds, and a null entry is
     * passed to ReviewDetailFragment.newInstance as it is.
     */
    private class ReviewPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter {
        ReviewPagerAdapter() {
            super(getFragmentManager());
        }

        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public Fragment getItem(int position) {
            BazaarReview review = reviews.get(position);
            return ReviewDetailFragment.newInstance(review, brandCode);
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so pages built
         * from null entries are replaced once the loaded reviews arrive.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private ViewPager pager;
    private TextView positionText;
    private ImageView previousArrow;
    private ImageView nextArrow;
    private ProgressBar progressBar;
    private ReviewPagerAdapter adapter;

    private String hotelCode;
    private String hotelName;
    private String brandCode;
    private BazaarReview review;
    private List<BazaarReview> reviews;

    /**
     * Linear search that compares ids and returns 0 when either argument is null or no id matches.
     * Example: with ids 7, 9 and 12 and a review of id 9, the loop stops at i = 1 and returns 1.
     */
    private int findPositionOf(List<BazaarReview> reviews, BazaarReview review) {
        int position = 0;
        if (reviews != null && review != null) {
            for (int i = 0; i < reviews.size(); i++) {
                if (reviews.get(i).getId() == review.getId()) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * position and totalReviewCount size the list built in onCreate; the launching review is
     * placed only when position is below totalReviewCount.
     */
    public static Intent createIntent(Context context, String brandCode, String hotelCode, String hotelName, BazaarReview review, int position, int totalReviewCount) {
        Intent intent = new Intent(context, GuestReviewsDetailActivity.class);
        intent.putExtra("brandCodeExtra", brandCode);
        intent.putExtra("hotelCodeExtra", hotelCode);
        intent.putExtra("hotelNameExtra", hotelName);
        intent.putExtra("reviewExtra", review);
        intent.putExtra("reviewPositionExtra", position);
        intent.putExtra("reviewCountExtra", totalReviewCount);
        return intent;
    }

    private void loadReviews(String hotelCode) {
        ApiRequest request = new ApiRequest(this,
                ApiRequest.RequestType.REVIEWS, hotelCode);

        GroundControl.uiAgent(this, request)
                .uiCallback(new ApiResponseUiCallback<ApiResult>() {

                    @Override
                    public void onNoResult(String tag) {

                    }

                    @Override
                    public void handleResult(String tag, ApiResult result) {
                        super.handleResult(tag, result);

                        // Show position & arrows and hide progress bar,
                        // regardless of the API result.
                        ViewUtils.setVisibility(View.VISIBLE, positionText,
                                previousArrow, nextArrow);
                        ViewUtils.setVisibility(View.GONE, progressBar);
                    }

                    @Override
                    public void onSuccess(String tag, ApiResult result) {
                        // A null item list leaves the list as onCreate filled it.
                        List<BazaarReview> reviews = result.getItems();
                        if (reviews != null) {
                            showReviews(reviews);
                        }
                    }

                    @Override
                    public void onFailure(String tag, ApiResult result) {

                    }

                    // Every result arrives here first: it is cast to ApiResult and passed to
                    // handleResult, which runs the base handling and then shows the position row
                    // and hides the progress bar.
                    @Override
                    public void onCompletion(String tag, Object obj) {
                        ApiResult result = (ApiResult) obj;
                        handleResult(tag, result);
                    }

                }).execute();
    }

    /**
     * Clears and refills the field's list rather than replacing it, because the adapter reads this
     * same list. onPageSelected is called directly since setCurrentItem does not call it when the
     * index stays the same, and the label must still show the new total.
     */
    private void showReviews(List<BazaarReview> reviews) {
        this.reviews.clear();
        this.reviews.addAll(reviews);
        adapter.notifyDataSetChanged();

        int position = findPositionOf(this.reviews, this.review);
        pager.setCurrentItem(position, false);
        onPageSelected(position);
    }

    /**
     * The current entry can be null while loading, in which case nothing is shared. The message is
     * the formatted share text followed by a link built from the upper-cased brand code, the hotel
     * code and the review id.
     */
    private void shareReview() {
        BazaarReview review = reviews.get(pager.getCurrentItem());
        if (review != null) {
            String message = getString(R.string.reviews_share_copy, hotelName, review.getTitle())
                    + "http://reviews.example"
                    + String.format(Locale.US, "/3523%1$s-en_us/%2$s/review/%3$d/redirect.htm",
                    brandCode.toUpperCase(), hotelCode, review.getId());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);

            startActivity(shareIntent);
        }
    }

    /**
     * The check keeps the index from going below 0.
     */
    private void showPrevious() {
        int position = pager.getCurrentItem();
        if (position > 0) {
            pager.setCurrentItem(position - 1);
        }
    }

    /**
     * With 5 reviews the last index is 4, so from index 4 nothing happens.
     */
    private void showNext() {
        int position = pager.getCurrentItem();
        if (position < reviews.size() - 1) {
            pager.setCurrentItem(position + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    // Called when a page becomes selected
    @Override
    public void onPageSelected(int position) {
        // Position is shown 1-based: index 2 of 5 reviews reads as 3 of 5.
        positionText.setText(getString(R.string.review_position_of_total,
                position + 1, reviews.size()));

        // At either end the arrow is disabled rather than hidden.
        previousArrow.setEnabled(position > 0);
        nextArrow.setEnabled(position < reviews.size() - 1);
    }

    @Override
    public int getRootViewId() {
        return R.id.guest_review_detail_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_reviews_detail);

        setNavigationType(NavigationType.UP_BUTTON);
        setTitle(getString(R.string.ratings_guest_reviews).toUpperCase());
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        brandCode = getIntent().getStringExtra("brandCodeExtra");
        hotelCode = getIntent().getStringExtra("hotelCodeExtra");
        hotelName = getIntent().getStringExtra("hotelNameExtra");
        review = getIntent().getParcelableExtra("reviewExtra");
        int defaultPosition = getIntent().getIntExtra("reviewPositionExtra", 0);
        // Defaults are position 0 and a count of 1, so an intent without these extras yields a
        // one-entry list holding just the review.
        int totalReviewCount = getIntent().getIntExtra("reviewCountExtra", 1);
        reviews = new ArrayList<>(totalReviewCount);
        for (int i = 0; i < totalReviewCount; i++) {
            if (i == defaultPosition) {
                reviews.add(review);
            } else {
                reviews.add(null);
            }
        }

        pager = (ViewPager) findViewById(R.id.guest_reviews_detail_pager);
        positionText = (TextView) findViewById(R.id.review_position);
        previousArrow = (ImageView) findViewById(R.id.previous_arrow);
        nextArrow = (ImageView) findViewById(R.id.next_arrow);
        progressBar = (ProgressBar) findViewById(R.id.review_position_progress);

        adapter = new ReviewPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // The pager opens on the launching review's page without a swipe animation.
        pager.setCurrentItem(defaultPosition, false);

        previousArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });

        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });

        // Load reviews in the background
        loadReviews(hotelCode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_guest_reviews_detail, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed here because onCreate added this activity to the pager as its
        // page change listener.
        pager.removeOnPageChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Share is handled here; every other menu item goes to the base class.
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareReview();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
