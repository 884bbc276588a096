/*
 * Opens the room-and-rates screen for one hotel. The static builders pack search parameters, hotel
 * code, hotel and a pass-through flag into extras. onCreate reads these back under the same keys,
 * sets up a toolbar-backed action bar, and adds a RoomAndRatesFragment on a fresh start. A rate
 * preference may arrive as a "rate_preference" extra; without one, the first entry of
 * RatePreference.PREFERENCE_KEYS is looked up. The home button finishes the activity rather than
 * navigating to a parent.
 */
package com.draneria.spg.search;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.RatePreferenceLookup;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

/**
 * Displays rates and rooms.
 *
 */
public class RoomAndRatesActivity extends BaseActivity
{
    private static final String tag = RoomAndRatesActivity.class.getSimpleName();

    /**
     * Builds the intent with pass through mode off.
     *
     * @param context Calling context
     * @param searchParameters Parameters the user searched with
     * @param hotelCode Code of the hotel
     * @param hotel An SPGProperty instance of the hotel whose rates we are looking at.
     * @return Intent ready to be started
     */
    public static Intent createIntent(final Context context, final SearchParameters searchParameters,
          final String hotelCode,
          final SPGProperty hotel)
    {
        // Delegates with passThrough false, so the "edit_pass_through" extra is always present on
        // intents built here.
        return newIntent(context, searchParameters, hotelCode, hotel, false);
    }

    /**
     * Builds the intent and sets whether pass through mode is on.
     *
     * @param passThrough Flag to turn pass through mode on or off
     */
    public static Intent newIntent(final Context context, final SearchParameters searchParameters,
          final String hotelCode,
          final SPGProperty hotel,
          final boolean passThrough)
    {
        final Intent intent = new Intent(context, RoomAndRatesActivity.class);
        intent.putExtra("search_parameters", searchParameters);
        intent.putExtra("hotel_code", hotelCode);
        // The cast selects the Parcelable putExtra overload, matching the getParcelableExtra read
        // in onCreate.
        intent.putExtra("hotel", (Parcelable) hotel);
        // No "rate_preference" extra is set by either builder, so screens started through them use
        // the fallback preference in onCreate.
        intent.putExtra("edit_pass_through", passThrough);
        return intent;
    }

    @Override
    public int getContentRootId()
    {
        return R.id.layout_root;
    }

    @Override
    public void onCreate(final Bundle inState)
    {
        super.onCreate(inState);
        setContentView(R.layout.activity_linear_layout_toolbar);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null)
        {
            // The toolbar becomes the action bar only when the layout has one, and the calls below
            // dereference getSupportActionBar without a null check.
            setSupportActionBar(toolbar);
        }

        final ActionBar actionBar = getSupportActionBar();
        Log.d(tag, "[actionBar not null]");
        actionBar.setTitle(getResources().getString(R.string.rate_title_rate).toUpperCase());
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Zero elevation removes the action bar shadow on Lollipop and later; older versions skip
        // the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            actionBar.setElevation( 0f);
        }

        final Intent intent = getIntent();
        final String hotelCode = intent.getStringExtra("hotel_code");
        final SPGProperty hotel = intent.getParcelableExtra("hotel");
        final SearchParameters searchParameters = intent.getParcelableExtra("search_parameters");
        // Defaults to false when the extra is absent.
        final boolean passThrough = intent.getBooleanExtra("edit_pass_through", false);
        RatePreference ratePreference = intent.getParcelableExtra("rate_preference");

        // Fall back to the first known rate preference
        if (ratePreference == null)
        {
            ratePreference = RatePreferenceLookup.getInstance(getApplicationContext())
                    .getRatePreference(RatePreference.PREFERENCE_KEYS.get(0));
        }

        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate.
        if (inState == null)
        {
            final Fragment f = RoomAndRatesFragment.newInstance(hotelCode, hotel, searchParameters, ratePreference, passThrough);

            // A null from the factory leaves the layout empty instead of being passed into the
            // transaction.
            if (f != null)
            {
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.layout_root, f)
                        .commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Returns true without inflating anything, so the options menu has no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean isHandled;

        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up simply closes this screen and returns to whichever activity started it.
                finish();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        logFlurryEvent("Select Room/Rates");
    }
}
