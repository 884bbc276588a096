/*
 * Shows directions and contact details for a hotel stay. createIntent stores the property's hotel
 * and brand codes through addHotelExtras, plus the confirmation number under "conf_num". onCreate
 * reads that number back into confNumber and sets an upper-cased title. createContentFragment
 * builds the content fragment from the inherited property and confNumber. Location tracking is
 * switched off, but any location update that does arrive is passed on to the content fragment.
 */
package com.draneria.spg.home.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.Property;
import com.draneria.spg.R;
import com.draneria.spg.common.LocationAware;
import com.draneria.spg.home.InStayDirectionsAndContactFragment;
import com.draneria.spg.hotel.HotelActivity;

public class InStayDirectionsAndContactActivity extends HotelActivity {

    private String confNumber;

    @Override
    public int getContainerId() {
        return R.id.drawer_layout;
    }

    /**
     * property must be non-null, because its hotel and brand codes are read directly.
     */
    public static Intent createIntent(Context context, Property property, String confNumber) {
        final Intent intent = addHotelExtras(new Intent(context, InStayDirectionsAndContactActivity.class), property.getHotelCode(),
                property.getBrandCode());

        intent.putExtra("conf_num", confNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationType(NavigationType.UP_BUTTON);

        // Get reference to the action bar to change the title.
        ActionBar actionBar = getSupportActionBar();

        confNumber = getIntent().getStringExtra("conf_num");

        // Retrieve and set the title in caps
        String title = getResources().getString(R.string.hotelOverviewDirectionsAndContact);
        if (actionBar != null) {
            setActionBarTitle(title.toUpperCase());
        }
    }


    @Override
    protected Fragment createContentFragment() {
        return InStayDirectionsAndContactFragment.newInstance(property,confNumber);
    }


    @Override
    protected boolean isLocationTrackingEnabled() {
        return false;
    }

    @Override
    protected void onLocationUpdated(Location location) {
        // Only a content fragment that implements LocationAware receives the location. Any other
        // fragment ignores the update.
        if(contentFragment != null && contentFragment instanceof LocationAware){
            ((LocationAware) contentFragment).onLocationUpdated(location);
        }
    }
}
