/*
 * Shows the ways to redeem points as a brand accordion: createIntent stores the caller's SPGBrand
 * list under "brandInfo", and onCreate reads that list back and hands it to
 * BrandsAccordionFragment with the SPG_ABOUT_REDEEM code, under an up button and an upper-cased
 * title.
 */
package com.draneria.spg.misc;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.home.agents.SPGBrand;

import java.util.ArrayList;

public class RedeemPointsActivity extends BaseActivity {

    public static Intent createIntent(Context context, ArrayList<SPGBrand> data) {
        Intent i = new Intent(context, RedeemPointsActivity.class);
        i.putExtra("brandInfo", data);
        return i;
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

        // toUpperCase() with no argument uses the device's default locale.
        actionBar.setTitle(getResources().getString(R.string.about_spg_redeem).toUpperCase());

        ArrayList<SPGBrand> brandInfo = getIntent().getParcelableArrayListExtra("brandInfo");
        // Added with the tag "SPG_ABOUT_REDEEM" on first creation only; after recreation the
        // framework fragment manager restores it. A missing extra passes null to the fragment.
        if (savedInstanceState == null) {
            Fragment fragment = BrandsAccordionFragment.newInstance(brandInfo, BrandsAccordionFragment.CID_CODES.SPG_ABOUT_REDEEM);

            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment, "SPG_ABOUT_REDEEM")
                    .commit();
        }
    }
}
