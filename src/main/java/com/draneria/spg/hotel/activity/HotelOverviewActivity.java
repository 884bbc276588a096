/*
 * Shows the overview page for one hotel. Both intent builders pass the hotel and brand codes and
 * search parameters to addPropertyExtras, and createIntentWithParameters also stores the whole
 * Property as a Parcelable under "hotel". onCreate reads that extra into the inherited property
 * field before the superclass runs, then sets the toolbar, drawer and title; the content fragment
 * is built from the inherited search parameters.
 */
package com.draneria.spg.hotel.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.shared.model.Property;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;
import com.draneria.spg.hotel.HotelActivity;
import com.draneria.spg.hotel.fragment.HotelOverviewFragment;

public class HotelOverviewActivity extends HotelActivity {

    public static Intent createIntent(Context context, Property property) {
        // Uses fresh SearchParameters built with a fixed argument and adds no "hotel" extra, so
        // onCreate assigns null to property for intents from this method.
        return addPropertyExtras(new Intent(context, HotelOverviewActivity.class), property.getHotelCode(),
                property.getBrandCode(), new SearchParameters(5));
    }

    public static Intent createIntentWithParameters(Context context, Property property,
                                                    SearchParameters searchParameters) {
        Intent intent = addPropertyExtras(new Intent(context, HotelOverviewActivity.class),
                property.getHotelCode(),
                property.getBrandCode(), searchParameters);

        intent.putExtra("hotel",
                (Parcelable) property);
        return intent;
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that the value is already in place while the
        // superclass's onCreate runs.
        property = getIntent().getParcelableExtra("hotel");

        super.onCreate(savedInstanceState);

        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));

        if (toolbar != null) {
            setToolbar(toolbar);
        }

        setupDrawer(false, false);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            setActionBarTitle(R.string.hotel_overview);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called from onResume, so every return to this screen records another view.
        trackScreen("Hotel Overview");
    }

    @Override
    protected Fragment getContentFragment() {
        return HotelOverviewFragment.newInstance(searchParameters);
    }
}
