/*
 * Shows the member benefits screen: an activity with up navigation whose frame holds a
 * MemberBenefitsFragment, under a title made from the member text in upper case.
 */
package com.draneria.spg.home.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.misc.MemberBenefitsFragment;

public class MemberBenefitsActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, MemberBenefitsActivity.class);
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer_and_frame);
        setNavigationType(NavigationType.UP_BUTTON);

        if (getSupportActionBar() != null) {
            final String aboutTitle = getResources().getString(R.string.about_spg_member).toUpperCase();
            setActionBarTitle(aboutTitle);
        }
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the earlier fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            final Fragment fragment = MemberBenefitsFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.fragment_root, fragment).commit();
        }
    }

}
