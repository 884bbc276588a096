/*
 * Lets the user choose review filters across four tabs and returns the chosen filters and
 * selections to the caller. The four selection lists come from the saved state after recreation
 * and otherwise from the launching intent. If any list is missing, the hotel's reviews are fetched
 * and the model is built from them; otherwise it is built at once from a null review list.
 * applyFilters creates the model, installs the pager adapter and links the tabs, so reset and
 * apply do nothing until it has run. onSaveInstanceState stores the current selections under the
 * same keys onCreate reads.
 */
package com.draneria.spg.hotel.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.api.ApiRequest;
import com.draneria.shared.api.ApiResult;
import com.draneria.shared.model.BazaarReview;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.ApiResponseUiCallback;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.view.SlidingTabLayout;
import com.draneria.spg.hotel.model.FilterModel;
import com.draneria.spg.search.fragment.FilterListFragment;
import com.draneria.spg.search.model.FilterSelection;

import java.util.ArrayList;

public class GuestReviewsFilterActivity extends BaseActivity {

    /**
     * Each list is stored under the key that onCreate and onSaveInstanceState read and
     * applyAndReturn writes. If any of the four lists is null, the screen loads filter data from
     * the reviews API using hotelId.
     */
    public static Intent createIntent(Context context, String hotelId, ArrayList<FilterSelection> spgStatusSelections,
                                      ArrayList<FilterSelection> purposeSelections, ArrayList<FilterSelection> ratingSelections,
                                      ArrayList<FilterSelection> languageSelections) {
        Intent intent = new Intent(context, GuestReviewsFilterActivity.class);
        intent.putExtra("hotel_id", hotelId);
        intent.putParcelableArrayListExtra("spgstatus_selection_list", spgStatusSelections);
        intent.putParcelableArrayListExtra("purpose_selection_list", purposeSelections);
        intent.putParcelableArrayListExtra("rating_selection_list", ratingSelections);
        intent.putParcelableArrayListExtra("language_selection_list", languageSelections);
        return intent;
    }

    /**
     * Builds one FilterListFragment per tab from the model's lists, in the order spgStatus,
     * purpose, rating and language.
     */
    private static class FilterPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter {

        private String[] pageTitles;
        private FilterModel filterModel;

        public FilterPagerAdapter(Context context, FragmentManager fragmentManager, FilterModel filterModel) {
            super(fragmentManager);
            this.filterModel = filterModel;
            // getPageTitle indexes this array directly, so it needs at least four entries to cover
            // every page.
            pageTitles = context.getResources()
                    .getStringArray(R.array.reviews_filter_page_titles);
        }

        /**
         * Returns 4. This must match the cases in getItem, the loop bound in resetFilters, and the
         * length of the title array.
         */
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FilterListFragment.newInstance(filterModel.getSpgStatusSelections());
                    break;

                case 1:
                    fragment = FilterListFragment.newInstance(filterModel.getPurposeSelections());
                    break;

                case 2:
                    fragment = FilterListFragment.newInstance(filterModel.getRatingSelections());
                    break;

                case 3:
                    fragment = FilterListFragment.newInstance(filterModel.getLanguageSelections());
                    break;
                // Positions outside 0 to 3 return null; getCount keeps the pager within them.
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position].toUpperCase();
        }

    }

    private ArrayList<FilterSelection> spgStatusSelections;
    private ArrayList<FilterSelection> purposeSelections;
    private ArrayList<FilterSelection> ratingSelections;
    private ArrayList<FilterSelection> languageSelections;
    private FilterModel filterModel;
    private View loadingView;
    private ViewPager pager;

    /**
     * The loading view is shown before the request and hidden in handleResult once the request
     * completes.
     */
    private void loadFilterData(String hotelCode) {
        ViewUtils.setVisibility(View.VISIBLE, loadingView);

        ApiRequest apiRequest = new ApiRequest(this,
                ApiRequest.RequestType.REVIEWS, hotelCode);

        GroundControl.uiAgent(this, apiRequest)
                .uiCallback(new ApiResponseUiCallback<ApiResult>() {
                    @Override
                    public void onSuccess(String tag, ApiResult apiResult) {
                        // The reviews API is used to pull the filter data.
                        applyFilters((ArrayList<BazaarReview>) apiResult.getItems());
                    }

                    // No result and failure both build the model from a null review list, so the
                    // pager and tabs are still set up and reset and apply start working.
                    @Override
                    public void onNoResult(String tag) {
                        applyFilters((ArrayList<BazaarReview>) null);
                    }

                    @Override
                    public void onFailure(String tag, ApiResult apiResult) {
                        applyFilters((ArrayList<BazaarReview>) null);
                    }

                    @Override
                    public void handleResult(String tag, ApiResult apiResult) {
                        super.handleResult(tag, apiResult);
                        ViewUtils.setVisibility(View.GONE, loadingView);
                    }

                    @Override
                    public void onCompletion(String tag, Object obj) {
                        ApiResult apiResult = (ApiResult) obj;
                        handleResult(tag, apiResult);
                    }
                }).execute();
    }

    /**
     * Builds a new model from the reviews, then gives it the selections this activity holds. When
     * loading was started because a list was missing, the missing ones are passed as null. A new
     * adapter replaces any earlier one, and the tabs are linked afterwards so they take the new
     * adapter's titles.
     */
    private void applyFilters(ArrayList<BazaarReview> reviews) {
        filterModel = new FilterModel(reviews);
        filterModel.setSpgStatusSelections(this.spgStatusSelections);
        filterModel.setPurposeSelections(this.purposeSelections);
        filterModel.setRatingSelections(this.ratingSelections);
        filterModel.setLanguageSelections(this.languageSelections);
        filterModel.setListener(this);

        FilterPagerAdapter adapter = new FilterPagerAdapter(this, getFragmentManager(), filterModel);
        pager.setAdapter(adapter);

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        if (tabLayout != null) {
            tabLayout.setDistributeEvenly(true);
            tabLayout.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(this, R.color.tab_spg_text_color));
            tabLayout.setSelectedIndicatorColors(android.support.v4.content.ContextCompat.getColor(this, R.color.tab_selected_indicator_color));
            tabLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.spg_primary));
            tabLayout.setViewPager(pager);
        }
    }

    /**
     * Does nothing until applyFilters has run; until the load finishes, filterModel is null.
     */
    private void resetFilters() {
        if (filterModel == null) {
            return;
        }
        // The model is reset first, then each of the four pages clears its own selections.
        // instantiateItem hands back the fragment the adapter already holds for that page or asks
        // getItem for a new one.
        filterModel.resetFilters();

        for (int pagerIdx = 0; pagerIdx < 4; pagerIdx++) {
            FilterListFragment filterFragment = (FilterListFragment)pager.getAdapter().instantiateItem(pager, pagerIdx);
            if (filterFragment != null) {
                filterFragment.clearSelections();
            }
        }

        // Asks the pager to refresh its pages after the clearing.
        pager.getAdapter().notifyDataSetChanged();
    }

    private void applyAndReturn() {
        if (filterModel == null) {
            return;
        }
        // The result holds the model's combined filters under "filters" plus each selection list
        // under the same keys createIntent writes.
        Intent i = new Intent();
        i.putExtra("filters", filterModel.getFilters());
        i.putExtra("spgstatus_selection_list", filterModel.getSpgStatusSelections());
        i.putExtra("purpose_selection_list", filterModel.getPurposeSelections());
        i.putExtra("rating_selection_list", filterModel.getRatingSelections());
        i.putExtra("language_selection_list", filterModel.getLanguageSelections());
        finishWithResult(RESULT_OK, i);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the live selections from the model into the fields before saving. Without a
        // model, the fields still hold what onCreate read, so those values are saved instead.
        if (filterModel != null) {
            spgStatusSelections = filterModel.getSpgStatusSelections();
            purposeSelections = filterModel.getPurposeSelections();
            ratingSelections = filterModel.getRatingSelections();
            languageSelections = filterModel.getLanguageSelections();
        }
        // Saves the current selections, under the keys onCreate reads back.
        outState.putParcelableArrayList("spgstatus_selection_list", spgStatusSelections);
        outState.putParcelableArrayList("purpose_selection_list", purposeSelections);
        outState.putParcelableArrayList("rating_selection_list", ratingSelections);
        outState.putParcelableArrayList("language_selection_list", languageSelections);
    }

    @Override
    public int getRootViewId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results_filter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                setToolbarTitle(getString(R.string.search_results_title_filter).toUpperCase());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        pager = (ViewPager) findViewById(R.id.filter_pager);
        loadingView = findViewById(R.id.loading);

        // Saved state is read in preference to the intent, so selections changed before recreation
        // are kept.
        if (savedInstanceState != null) {
            spgStatusSelections = savedInstanceState.getParcelableArrayList("spgstatus_selection_list");
            purposeSelections = savedInstanceState.getParcelableArrayList("purpose_selection_list");
            ratingSelections = savedInstanceState.getParcelableArrayList("rating_selection_list");
            languageSelections = savedInstanceState.getParcelableArrayList("language_selection_list");
        } else {
            Bundle extras = getIntent().getExtras();
            spgStatusSelections = extras.getParcelableArrayList("spgstatus_selection_list");
            purposeSelections = extras.getParcelableArrayList("purpose_selection_list");
            ratingSelections = extras.getParcelableArrayList("rating_selection_list");
            languageSelections = extras.getParcelableArrayList("language_selection_list");
        }

        // A single missing list triggers a full reload from the reviews API, using the hotel_id
        // extra from the launching intent.
        if (spgStatusSelections == null || purposeSelections == null
                || ratingSelections == null || languageSelections == null) {
            // Get the list of filter values from the API
            loadFilterData(getIntent().getStringExtra("hotel_id"));
        } else {
            // Apply the filters that we had previously
            applyFilters((ArrayList<BazaarReview>) null);
        }

        // The apply and reset buttons are wired even while loading; both methods return early
        // while the model is null, so taps before the load finishes do nothing.
        Button button = (Button) findViewById(R.id.btn_apply);
        ViewUtils.setButtonClickListener(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAndReturn();
            }
        });

        button = (Button) findViewById(R.id.btn_reset);
        ViewUtils.setButtonClickListener(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });
    }

}
