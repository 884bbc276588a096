/*
 * Shows the detail of one parking transportation entry by hosting a single fragment in the
 * drawer-and-frame layout. The newIntent method stores the entry under "key_parking". The onCreate
 * method casts it back from the extras bundle, sets an upper-cased parking title on the up-button
 * action bar and, on first creation, adds the detail fragment built from that entry.
 */
package com.draneria.spg.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.SPGTransportation;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class InStayParkingDetailActivity extends BaseActivity {

    private SPGTransportation transportation;

    public static Intent newIntent(Context context, SPGTransportation transportation) {
        Intent intent = new Intent(context, InStayParkingDetailActivity.class);
        intent.putExtra("key_parking", transportation);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_and_frame);

        Intent intent = getIntent();
        // Reads the extra through the raw bundle and casts it, so the launching intent must carry
        // an SPGTransportation under "key_parking".
        transportation = (SPGTransportation) intent.getExtras().get("key_parking");

        setupNavigation(ActionBarMode.UP_BUTTON);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.transportationParking).toUpperCase());

        // The fragment is restored by the fragment manager on recreation, so it is only added when
        // savedInstanceState is null.
        if (savedInstanceState == null) {

            FragmentManager fm = getFragmentManager();
            Fragment frag = InStayParkingDetailFragment.newInstance(transportation);

            fm.beginTransaction().add(R.id.content_frame, frag, "parking_detail_fragment").commit();
        }
    }

}
