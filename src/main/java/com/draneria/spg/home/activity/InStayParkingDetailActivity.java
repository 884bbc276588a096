/*
 * Shows the details of one parking entry. onCreate reads a Transportation object from the
 * "key_parking" extra and sets up-button navigation with an upper-cased title. On a fresh start it
 * adds a ParkingDetailFragment built from that entry, tagged "parking_detail_fragment".
 */
package com.draneria.spg.home.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.Transportation;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.hotel.fragment.ParkingDetailFragment;

public class InStayParkingDetailActivity extends BaseActivity {
    private Transportation parking;

    @Override
    public int getContainerId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_and_frame);

        // getExtras() is used without a check, so the launching intent must carry extras that
        // include key_parking, or this line throws.
        parking = (Transportation) this.getIntent().getExtras().get("key_parking");
        setNavigationType(NavigationType.UP_BUTTON);
        ActionBar actionBar = getSupportActionBar();
        String title = getResources().getString(com.draneria.spg.R.string.transportationParking);
        title = title.toUpperCase();
        if (actionBar != null) {
            setActionBarTitle(title);
        }
        // Skipping this on recreation lets the fragment manager restore the existing fragment
        // instead of adding a second one.
        if (savedInstanceState == null) {
            FragmentManager fm = getFragmentManager();
            Fragment parkingDetailFragment = ParkingDetailFragment.newInstance(parking);
            fm.beginTransaction().add(R.id.fragment_root, parkingDetailFragment, "parking_detail_fragment").commit();
        }
    }

}
