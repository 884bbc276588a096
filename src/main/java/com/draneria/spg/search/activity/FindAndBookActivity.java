/*
 * Hosts the booking destination search (a DestinationSearchFragment) under the "book" toolbar
 * title, with call-to-book and reset menu items and handling for "near me" searches. Accepting the
 * dialog tagged "location_dialog" opens the system location settings. On return, near-me results
 * are started if location is now enabled. On recreation, locales that need drill-down are sent to
 * FindAndBookDrillDownActivity, which does the reverse redirect.
 */
package com.draneria.spg.search.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.LocaleUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.LocationAwareActivity;
import com.draneria.spg.common.dialog.ConfirmDialog;
import com.draneria.spg.common.util.LocationUtils;
import com.draneria.spg.search.fragment.DestinationSearchFragment;
import com.draneria.spg.search.fragment.LocationSearchFragment;

/**
 * Contains the destination search fragment and a toolbar.
 */
public class FindAndBookActivity extends LocationAwareActivity
        implements ConfirmDialog.ConfirmDialogListener, LocationSearchFragment.LocationSearchListener {

    /**
     * The same flag is stored under "key_transition" and "near_me", and only "near_me" is read
     * here, by isNearMeRequested.
     */
    public static Intent createIntent(Context ctx, boolean nearBy) {
        Intent booking = new Intent(ctx, FindAndBookActivity.class);
        booking.putExtra("key_transition", nearBy);
        booking.putExtra("near_me", nearBy);
        return booking;
    }

    @Override
    protected void onLocationReceived(Location location) {
        // Only a missing location is acted on; a received location is not used by this activity.
        if (location == null) {
            onLocationUnavailable();
        }
    }

    @Override
    public void onDialogButtonClick(final String dialogTag) {
        // Request code 1 matches the case handled in onActivityResult.
        if ("location_dialog".equalsIgnoreCase(dialogTag)) {
            // back to locations to turn locations on.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
        }
    }

    @Override
    public void onDialogDismissed(final String dialogTag) {
        // DO NOTHING
    }

    @Override
    public int getLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The result code is ignored and the current location setting is read instead, so
                // near-me results open only if the user actually enabled location.
                if (LocationUtils.isLocationEnabled(this)) {
                    startActivity(SearchResultsActivity.createNearMeIntent(this));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);

        setBookingFlow(false, true);
        selectedDrawerItem = 2;

        /**
         * Fill out the action bar
         */
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            setToolbarTitleText(getResources().getString(R.string.book).toUpperCase());
        }

        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores it, and the tag check also prevents a second copy.
        if (savedInstanceState == null) {
            final String tag = DestinationSearchFragment.class.getSimpleName();
            final Fragment existingFragment = getFragmentManager().findFragmentByTag(tag);
            if (existingFragment == null) {

                // A "search_parameters" extra prefills the search; without it a blank search
                // fragment is used.
                final SearchParameters previousSearch = getIntent().getParcelableExtra("search_parameters");
                final Fragment searchFragment = (previousSearch != null) ? DestinationSearchFragment.withParameters(previousSearch) : DestinationSearchFragment.newInstance();

                // Add the fragment to the root layout
                getFragmentManager().beginTransaction().add(R.id.layout_root, searchFragment, tag).commit();
            }
        } else {
            // The drill-down check runs only on recreation. The redirect finishes this activity so
            // it is not left in the back stack.
            if (LocaleUtils.requiresDrillDown()) {
                Intent intent = FindAndBookDrillDownActivity.createIntent(this);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.find_and_book_reset, menu);
        inflater.inflate(R.menu.book_call, menu);
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first location update stops further updates, so at most one update is used per
        // request.
        stopLocationUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only call-to-book is handled here. Any other item, including the reset item inflated
        // above, goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_call_to_book:
                callToBook();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen("Find and Book");
    }

    @Override
    protected void onStop() {
        // Stopping updates in onStop keeps location requests from running while the screen is not
        // visible.
        stopLocationUpdates();
        super.onStop();
    }


    @Override
    public boolean isNearMeRequested() {
        return getIntent().getBooleanExtra("near_me", false);
    }
}
