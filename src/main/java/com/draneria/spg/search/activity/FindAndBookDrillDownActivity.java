/*
 * Runs the region drill-down form of the booking search, hosting a DestinationSearchListFragment
 * with the same location-settings and near-me handling as FindAndBookActivity. On recreation it
 * sends locales that do not need drill-down back to FindAndBookActivity with near-me off.
 * Otherwise it finds its fragment again by tag so the reset menu item can call reset on it.
 */
package com.draneria.spg.search.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.draneria.shared.tools.LocaleUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.LocationAwareActivity;
import com.draneria.spg.common.dialog.ConfirmDialog;
import com.draneria.spg.common.util.LocationUtils;
import com.draneria.spg.search.fragment.DestinationSearchListFragment;
import com.draneria.spg.search.fragment.LocationSearchFragment;

/**
 * Search activity that drills down into the region selection.
 */
public class FindAndBookDrillDownActivity extends LocationAwareActivity implements ConfirmDialog.ConfirmDialogListener, LocationSearchFragment.LocationSearchListener {

    /**
     * Kept so the reset menu item can reach the fragment. It is set on first creation, or found by
     * tag after recreation.
     */
    private LocationSearchFragment searchFragment;

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, FindAndBookDrillDownActivity.class);
    }

    @Override
    protected void onLocationReceived(Location location) {
        if (location == null) {
            onLocationUnavailable();
        }
    }

    @Override
    public void onDialogButtonClick(final String dialogTag) {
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
                // Reads the current location setting rather than the result code before starting
                // near-me results, as in FindAndBookActivity.
                if (LocationUtils.isLocationEnabled(this)) {
                    startActivity(SearchResultsActivity.createNearMeIntent(this));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setBookingFlow(false, true);
        selectedDrawerItem = 2;

        if (savedInstanceState == null) {
            // The fragment is stored as a LocationSearchFragment, the type that the lookup by tag
            // also casts to on recreation.
            searchFragment = DestinationSearchListFragment.newInstance();
            if (searchFragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.layout_root, searchFragment, getString(R.string.fragment_tag))
                        .commit();
            }

        } else {
            // The redirect opens the regular search without near-me and finishes this activity so
            // it does not stay in the back stack.
            if (!LocaleUtils.requiresDrillDown()) {
                Intent intent = FindAndBookActivity.createIntent(this, false);
                startActivity(intent);
                finish();
            } else {
                searchFragment = (LocationSearchFragment) getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
            }
        }

        /**
         * Fill out the action bar
         */
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            setToolbarTitle(R.string.book);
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
        stopLocationUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so that both items handled here report success; any other item takes the
        // superclass result.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_call_to_book:
                callToBook();
                break;
            case R.id.menu_reset:
                // Reset is delegated to the hosted fragment, which holds the drill-down state.
                searchFragment.reset();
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
    public boolean isNearMeRequested() {
        return getIntent().getBooleanExtra("near_me", false);
    }
}
