/*
 * Hosts the screen for editing room and rate choices, either for a search or for an existing
 * booking. onCreate reads extras for the search, hotel, mode, rate preference and room options. On
 * a fresh start only, it passes them to RoomAndRatesEditFragment.newInstance. The mode also picks
 * the action bar title.
 */
package com.draneria.spg.search;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;

import java.util.ArrayList;

public class RoomAndRatesEditActivity extends ThemeableActivity
{
    @Override
    public int getContentRootId()
    {
        return R.id.layout_root;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_layout_toolbar);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
        }

        final Intent i = getIntent();
        final SearchParameters sp = i.getParcelableExtra("search_parameters");
        final String hotelCode = i.getStringExtra("hotel_code");
        // This screen reads the hotel under "spg_property", so callers have to use that key.
        final SPGProperty spgProperty = i.getParcelableExtra("spg_property");
        // A missing mode defaults to 0, which selects the edit-search title below.
        final int changeType = i.getIntExtra("mode", 0);
        final RatePreference ratePreference = i.getParcelableExtra("rate_preference");

        final ArrayList<String> bedTypes = i.getStringArrayListExtra("bed_types");
        final String setNumber = i.getStringExtra("set_number");
        final String country = i.getStringExtra("country");
        // Smoking and wheelchair selections default to 0 when absent, while bedTypes, setNumber,
        // country and bedSelection come back null.
        final int smoking = i.getIntExtra("smoking_selection", 0);
        final int wheelchair = i.getIntExtra("wheelchair_selection", 0);
        final String bedSelection = i.getStringExtra("bed_selection");

        // Recreation restores the earlier fragment, so only a fresh start adds one.
        if (savedInstanceState == null)
        {
            final Fragment fragment = RoomAndRatesEditFragment.newInstance(hotelCode, sp, spgProperty, changeType, ratePreference, bedTypes, setNumber, country, smoking, wheelchair, bedSelection);

            if (fragment != null)
            {
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.layout_root, fragment)
                        .commit();
            }
        }

        // The action bar is set up after the fragment on every creation, since title and up state
        // are not restored with the fragment.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // Mode 1 edits an existing booking, anything else edits a search
        if (changeType == 1)
        {
            ab.setTitle(R.string.edit_booking_title);
        }
        else
        {
            ab.setTitle(R.string.edit_search_title);
        }
    }
}
