/*
 * Shows the rooms and rates of one hotel through RatesFragment, together with a RoomRatesPresenter
 * bound to the window's root view. On first creation the hotel, the search parameters and a rate
 * preference come from the intent; the preference falls back to a default from
 * RatePreferenceProvider. After recreation only the search parameters are restored, and the
 * fragment is found again by its tag. Menu items forward to the fragment to show rate terms or bed
 * types. The presenter calls back here to replace the search parameters or refresh the rates, and
 * the navigation drawer stays locked closed.
 */
package com.draneria.spg.search.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.search.fragment.RatesFragment;
import com.draneria.spg.search.presenter.RoomRatesPresenter;

/**
 * Room and rates activity
 */
public class RoomAndRatesActivity extends BaseActivity
        implements RatesFragment.RoomRatesListener, RoomRatesPresenter.RoomRatesCallback {
    /**
     * Null if newInstance returned null or the tag lookup found nothing; every use below checks
     * for null first.
     */
    RatesFragment ratesFragment;
    /**
     * Set in onCreate, replaced in onSearchParametersLoaded, and written out in
     * onSaveInstanceState, so the presenter is always rebound with the latest value.
     */
    private SearchParameters currentSearchParameters;

    public static Intent createIntent(Context context, SearchParameters searchParameters, Property property) {
        Intent intent = new Intent(context, RoomAndRatesActivity.class);
        intent.putExtra("search_parameters", searchParameters);
        intent.putExtra("hotel", (Parcelable) property);
        return intent;
    }

    /**
     * Creates an intent that starts the flow with the given rate preference.
     *
     * @param context          Context
     * @param searchParameters search parameters
     * @param property         Property
     * @param ratePreference   RatePreference
     * @return Intent
     */
    public static Intent createIntent(Context context, SearchParameters searchParameters,
                                      Property property, RatePreference ratePreference) {
        // Adds rate_preference on top of the basic extras; without this extra onCreate uses the
        // default preference.
        Intent intent = createIntent(context, searchParameters, property);
        intent.putExtra("rate_preference", ratePreference);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.id.layout_root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            String title = getResources().getString(R.string.rate_title_rate).toUpperCase();
            setActionBarTitleText(title);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Elevation 0 removes the action bar's shadow; the call is made only on Lollipop
                // and later.
                ab.setElevation(0.0F);
            }
        }

        // Disable drawer
        configureDrawer((NavigationType) null);

        if (savedInstanceState == null) {
            Intent intent = getIntent();

            Property property = intent.getParcelableExtra("hotel");
            currentSearchParameters = intent.getParcelableExtra("search_parameters");
            RatePreference savedRatePref = intent.getParcelableExtra("rate_preference");
            if (savedRatePref == null) {
                // The default is the preference that the provider returns for the first entry of
                // LOWEST_STANDARD.
                savedRatePref = RatePreferenceProvider.getInstance()
                        .getRatePreference(RatePreference.LOWEST_STANDARD.get(0));
            }

            ratesFragment = RatesFragment.newInstance(property, currentSearchParameters, savedRatePref);

            if (ratesFragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.layout_root, ratesFragment, getString(R.string.fragment_tag)).commit();
            }
        } else {
            currentSearchParameters = savedInstanceState.getParcelable("search_parameters");
            // The fragment manager has already restored the fragment under this tag, so it is
            // looked up rather than created again.
            ratesFragment = (RatesFragment) getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
        }

        // Runs on both creation paths with the current parameters. This activity is passed twice
        // and implements RoomRatesCallback, so onSearchParametersLoaded and refreshRates come back
        // here.
        RoomRatesPresenter.bind(
                currentSearchParameters,
                new RoomRatesPresenter.RoomRatesViewHolder(getWindow().getDecorView().getRootView()),
                this,
                this);

        // Wait with the enter transition until the content is ready.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The transition stays paused until startPostponedEnterTransition is called; nothing
            // in this class calls it.
            postponeEnterTransition();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_rate_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the items handled here report that they consumed the click; other
        // items return the superclass's result.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_rate_terms:
                openRateTerms();
                break;

            case R.id.menu_bed_type:
                openBedTypes();
                break;

            case android.R.id.home:
                // Handle transitions between sub-activities.
                supportFinishAfterTransition();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void openRateTerms() {
        if (ratesFragment != null) {
            ratesFragment.showRateTerms();
        }
    }

    private void openBedTypes() {
        if (ratesFragment != null) {
            ratesFragment.showBedTypes();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen("Select Room/Rates");
    }

    @Override
    public void onSearchParametersLoaded(SearchParameters params) {
        currentSearchParameters = params;
        RoomRatesPresenter.bind(params,
                new RoomRatesPresenter.RoomRatesViewHolder(getWindow().getDecorView().getRootView()), this, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate after recreation; the intent's own search_parameters are not read
        // again on that path.
        outState.putParcelable("search_parameters", currentSearchParameters);
    }

    @Override
    public void refreshRates() {
        if (ratesFragment != null) {
            ratesFragment.refresh();
        }
    }

    @Override
    protected void configureDrawer(NavigationType navigationType) {
        // Expects the layout to contain a drawer_layout view. drawerLayout is an inherited field
        // that is assigned here.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void disableDrawer() {
        // Intentionally empty.
    }
}
