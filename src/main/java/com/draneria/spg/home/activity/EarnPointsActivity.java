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

/**
 * Activity for displaying "About SPG > Earn points" information.
 */
public class EarnPointsActivity extends BaseActivity {

    @Override
    public int getContainerId() {
        return R.id.drawer_layout;
    }

    /**
     * Create an explicit intent to start this activity.
     *
     * @param context   context in which this will be called
     * @param brandInfo stored brand info
     * @return an explicit intent to start this activity
     */
    public static Intent createIntent(Context context, ArrayList<ProgramContent> brandInfo) {
        final Intent intent = new Intent(context, EarnPointsActivity.class);
        // This key must match the one read in onCreate. The list travels as parcelables.
        intent.putExtra("brandInfo", brandInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer_and_frame);
        setNavigationType(NavigationType.UP_BUTTON);

        if (getSupportActionBar() != null)  {
            setActionBarTitle(getResources().getString(R.string.about_spg_earn).toUpperCase());
        }

        Intent intent = getIntent();
        // This is null when the launching intent lacks the extra; the value goes to the fragment
        // unchanged.
        ArrayList<ProgramContent> brandInfo = intent.getParcelableArrayListExtra("brandInfo");

        // Only on first creation. After recreation the framework restores the fragment tagged
        // "SPG_ABOUT_EARN", so adding it again would stack a second copy.
        if (savedInstanceState == null) {

            Fragment acountDetailsFragment = EarnPointsFragment.newInstance(brandInfo, EarnPointsFragment.EarnPointsType.SPG_ABOUT_EARN);

            getFragmentManager().beginTransaction().add(R.id.fragment_root,acountDetailsFragment,"SPG_ABOUT_EARN").commit();


        }
    }
}
