/*
 * Shows the amenities fragment for a hotel passed in under the key "hotel", with a fixed
 * upper-case title, and adds the fragment only when not restoring state.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class InStayHotelAmenitiesActivity extends BaseActivity {

    public static Intent newIntent(Context context, SPGProperty thisStaysHotel) {
        Intent intent = new Intent(context, InStayHotelAmenitiesActivity.class);
        // The cast picks the Parcelable overload, matching getParcelableExtra in onCreate.
        intent.putExtra("hotel", (Parcelable) thisStaysHotel);
        return intent;
    }

    private void addAmenitiesFragment(SPGProperty thisStaysHotel) {
        InStayHotelAmenitiesFragment amenitiesFragment = InStayHotelAmenitiesFragment.newInstance(thisStaysHotel);

        getFragmentManager().beginTransaction()
                .add(R.id.content_frame, amenitiesFragment)
                .commit();
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_and_frame);
        setupNavigation(ActionBarMode.UP_BUTTON);

        ActionBar actionBar = getSupportActionBar();
        SPGProperty thisStaysHotel = getIntent().getParcelableExtra("hotel");

        // Uses a plain string resource, so the title does not vary with the hotel's brand.
        actionBar.setTitle(getString(R.string.hotel_hotel_amenities).toUpperCase());


        // After recreation the fragment manager restores the existing fragment; adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            addAmenitiesFragment(thisStaysHotel);
        }

    }

}
