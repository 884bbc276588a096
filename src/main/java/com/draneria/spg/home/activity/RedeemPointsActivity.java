/*
 * Shows EarnPointsFragment in SPG_ABOUT_REDEEM mode for the program list that createIntent stores
 * under "brandInfo".
 */
package com.draneria.spg.home.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.model.ProgramContent;
import com.draneria.spg.home.fragment.EarnPointsFragment;

import java.util.ArrayList;

public class RedeemPointsActivity extends BaseActivity {

    public static Intent createIntent(Context parentContext, ArrayList<ProgramContent> spgPrograms) {
        Intent intent = new Intent(parentContext, RedeemPointsActivity.class);
        intent.putExtra("brandInfo", spgPrograms);
        return intent;
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer_and_frame);

        setNavigationType(NavigationType.UP_BUTTON);
        // The upper-cased redeem title is set only when the layout provides a toolbar.
        if (getToolbar() != null) {
            setToolbarTitle(getResources().getString(R.string.about_spg_redeem).toUpperCase());
        }

        ArrayList<ProgramContent> spgPrograms = getIntent().getParcelableArrayListExtra("brandInfo");

        // The fragment is added under the SPG_ABOUT_REDEEM tag only on first creation; after
        // recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            Fragment fragment = EarnPointsFragment.newInstance(spgPrograms, EarnPointsFragment.EarnPointsType.SPG_ABOUT_REDEEM);
            getFragmentManager().beginTransaction().add(R.id.fragment_root, fragment, "SPG_ABOUT_REDEEM").commit();
        }
    }
}
