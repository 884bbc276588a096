/*
 * Drill-down variant of the find-and-book screen. onCreate hosts a DrillDownFragment from
 * DrillDownFragmentFactory and keeps it in drillDownFragment, then sets up navigation, the action
 * bar and location updates. A "near_me" extra either opens SearchResultsActivity directly or
 * raises the location dialog. That dialog's confirm button opens location settings with request
 * code 1, and onActivityResult retries the launch. The reset menu item is routed to the held
 * fragment's reset, so the field has to be filled on both a fresh start and a recreation.
 */
package com.draneria.spg.search;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.util.AlertDialogBuilder;
import com.draneria.spg.util.DialogListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindAndBookDrillDownActivity extends BaseActivity
        implements SearchCallbacks, DialogListener
{
    private static final Logger logger = LoggerFactory.getLogger(FindAndBookDrillDownActivity.class);
    /**
     * Set in onCreate, either freshly created or looked up after recreation. It is null when the
     * factory returned none or no tagged fragment exists, a case onOptionsItemSelected guards
     * against.
     */
    private DrillDownFragment drillDownFragment;

    @Override
    public int getContentRootId()
    {
        return R.id.drawer_layout;
    }

    @Override
    public void onDialogConfirm(String tag)
    {
        // Only the dialog tagged "location_dialog" opens settings; a null or other tag falls
        // through with no action.
        if ("location_dialog".equalsIgnoreCase(tag))
        {
            // Code 1 ties the return from the settings screen to the re-check in onActivityResult.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
        }
    }

    @Override
    public void onDialogCancel(String tag)
    {
    }

    @Override
    public void notifyLocation(Location l)
    {
        getStatusBarHeight(this);
    }

    @Override
    public void onLocationStopped()
    {
    }

    @Override
    public boolean isNearMeSearch()
    {
        // False unless the launching intent set "near_me", so ordinary launches never show the
        // location dialog.
        return getIntent().getBooleanExtra("near_me", false);
    }

   @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        switch ( requestCode)
        {
            // Returning from the location settings screen
            case 1:
                // Only whether location is now on matters; the result code is ignored, and
                // location still being off leaves this screen showing.
                if (isLocationServiceEnabled())
                {
                    Intent i = new Intent(this, SearchResultsActivity.class);
                    i.putExtra("near_me", true);
                    startActivity(i);
                }
                break;
        }

        // Runs after the switch for every request code, so the base class also receives code 1.
        super.onActivityResult(requestCode, resultCode, intent);
    }



    @Override
    protected void onCreate(final Bundle inState)
    {
        super.onCreate(inState);
        setContentView(R.layout.activity_linear_layout);
        setupNavigationLegacy(false, true);

        drawerPosition = 2;

        // Only a fresh start adds the fragment. After recreation it is restored and found by the
        // same string-resource tag. If the factory returns null, nothing is added and
        // drillDownFragment stays null.
        if (inState == null)
        {
            drillDownFragment = DrillDownFragmentFactory.newInstance();

            if (drillDownFragment != null)
            {
                getFragmentManager().beginTransaction()
                        .add
                                (
                                        R.id.layout_root,
                                        drillDownFragment,
                                        getString(R.string.fragment_tag)
                                )
                        .commit();
            }
        }
        else
        {
            // The cast assumes the fragment under this tag is a DrillDownFragment; the lookup
            // returns null if none was added before.
            drillDownFragment = (DrillDownFragment) getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.book);

        // With no cached fix, location updates are requested with a 3000 value and arrive through
        // notifyLocation.
        if ( getLastLocation() == null )
        {
            logger.debug("Reached Find and Book without lat/long");
            requestLocationUpdates(this, 3000);
        }

        if(isNearMeSearch())
        {
            if (this.isLocationServiceEnabled())
            {
                Intent i = new Intent(this, SearchResultsActivity.class);
                i.putExtra("near_me", true);
                startActivity(i);
            }
            else
            {
                final AlertDialogBuilder builder = new AlertDialogBuilder();
                builder.setTitle(getString(R.string.error_location_service_disabled_header))
                        .setMessage(getString(R.string.error_location_service_disabled_body))
                        .setPositiveButton(R.string.error_location_service_disabled_settings_button)
                        .setListener(this)
                        .build()
                        .show(getFragmentManager(), "location_dialog");
            }
        }


        // Highlights drawer entry 2, matching the drawerPosition set above.
        onNavItemChanged(2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.find_and_book_reset, menu);
        inflater.inflate(R.menu.book_call, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts as true, so the reset and call cases report handled without setting it; only the
        // default branch replaces it with the superclass answer.
        boolean isHandled = true;

        switch (item.getItemId())
        {
            case R.id.menu_reset:
                // Reset does nothing when no fragment was ever attached.
                if (drillDownFragment != null)
                {
                    drillDownFragment.reset();
                }
                break;

            case R.id.menu_call_to_book:
                dialBookingLine();
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long itemId)
    {
        // Reports every drawer selection as handled without acting on it or passing it to the base
        // class.
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Logged on each resume, so every return to this screen counts as a view.
        logFlurryEvent("Find and Book");
    }
}
