/*
 * Hosts the find-and-book search screen. onCreate sets up drawer navigation and the action bar,
 * and asks for location updates when no last location is known. It then adds a FindAndBookFragment
 * under the SearchFragment simple-name tag, seeded from a "search_parameters" extra when one is
 * present. A "near_me" launch either opens SearchResultsActivity at once or shows a location
 * dialog. Confirming that dialog opens system location settings with request code 1, and
 * onActivityResult uses that code to retry the near-me results launch.
 */
package com.draneria.spg.search;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.util.AlertDialogBuilder;
import com.draneria.spg.util.DialogListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Find and book activity.
 *
 */
public class FindAndBookActivity extends BaseActivity implements SearchCallbacks, DialogListener
{
    private static final Logger logger = LoggerFactory.getLogger(FindAndBookActivity.class);

    /**
     * Builds the launch intent; the boolean travels as the "key_transition" extra.
     */
    public static Intent newIntent(final Context context, final boolean transitionFromLaunch)
    {
        final Intent intent = new Intent(context, FindAndBookActivity.class);
        intent.putExtra("key_transition", transitionFromLaunch);
        return intent;
    }

    @Override
    public int getContentRootId()
    {
        return R.id.drawer_layout;
    }

    @Override
    public void onDialogConfirm(String tag)
    {
        // Only the location dialog raised in onCreate leads to the settings screen, and calling
        // equalsIgnoreCase on the literal means a null tag simply returns false.
        if ("location_dialog".equalsIgnoreCase(tag))
        {
            // Request code 1 is what onActivityResult matches to know the user is back from
            // location settings.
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
        // Defaults to false when the intent has no "near_me" extra, so plain launches skip the
        // near-me branch in onCreate.
        return getIntent().getBooleanExtra("near_me", false);
    }

   @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        switch ( requestCode)
        {
            // Returning from the location settings screen
            case 1:
                // The result code is ignored and location state is checked directly; if location
                // is still off, nothing is launched and the user stays on this screen.
                if (isLocationServiceEnabled())
                {
                    Intent i = new Intent(this, SearchResultsActivity.class);
                    i.putExtra("near_me", true);
                    startActivity(i);
                }
                break;
        }
        // The super call runs for every request code, including 1, so the base class still sees
        // each result.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(final Bundle inState)
    {
        super.onCreate(inState);
        setContentView(R.layout.activity_linear_layout);

        setupNavigationLegacy(false, true);

        // The same position 2 is passed to onNavItemChanged below, so the two stay in step.
        drawerPosition = 2;

        omnitureCategory = "Search";

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.book).toUpperCase());

        // With no cached fix, updates are requested with a 3000 value, and fixes come back through
        // notifyLocation.
        if ( getLastLocation() == null )
        {
            logger.debug("Reached Find and Book without lat/long");
            requestLocationUpdates(this, 3000);
        }

        // A "near_me" launch jumps straight to results when location is on. Otherwise a dialog
        // tagged "location_dialog" offers the settings screen, and its button comes back through
        // onDialogConfirm. The search screen below is still built in both cases.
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


        onNavItemChanged(2);

        // The tag check keeps recreation from adding a second fragment, because the fragment
        // manager restores the one added earlier under the same tag.
        if (getFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName()) == null)
        {
            final SearchParameters sp = getIntent().getParcelableExtra("search_parameters");

            // A passed-in SearchParameters pre-fills the fragment; without it the no-argument
            // factory is used.
            final Fragment loc = (sp != null) ?
                    FindAndBookFragment.newInstance(sp) :
                    FindAndBookFragment.newInstance();

            getFragmentManager().beginTransaction()
                    .add(R.id.layout_root, loc, SearchFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        final MenuInflater inflater = getMenuInflater();
        // Both menu resources inflate into the same Menu, reset items first and then call-to-book.
        inflater.inflate(R.menu.find_and_book_reset, menu);
        inflater.inflate(R.menu.book_call, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isHandled = false;
        switch (item.getItemId())
        {
            case R.id.menu_call_to_book:
                dialBookingLine();
                isHandled = true;
                break;
            default:
                // Every other item, including the reset item, goes to BaseActivity, and its answer
                // is returned.
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Logged on every resume, so coming back from results or settings counts as another view.
        logFlurryEvent("Find and Book");
    }

    @Override
    protected void onStop()
    {
        getStatusBarHeight(this);
        super.onStop();
    }
}
