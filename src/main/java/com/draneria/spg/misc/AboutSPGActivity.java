/*
 * Shows the about screen in the drawer layout with an up button, placing AboutSPGFragment into the
 * content frame on first creation. Callers start it through createIntent, or through
 * createIntentWithTransition, which hands the touch point and root view id to BaseActivity's
 * circular reveal intent and is marked for Lollipop and later.
 */
package com.draneria.spg.misc;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;

import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class AboutSPGActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutSPGActivity.class);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createIntentWithTransition(Context context, MotionEvent startingTouchPoint){
        return BaseActivity.createCircularRevealIntent(context, startingTouchPoint, R.id.drawer_layout, AboutSPGActivity.class);
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_spg);
        setupNavigation(ActionBarMode.UP_BUTTON);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.about_spg_header);

        // Only on a fresh start, since the framework fragment manager (getFragmentManager, not the
        // support one) restores the fragment after recreation.
        if (savedInstanceState == null) {
            Fragment fragment = AboutSPGFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commit();
        }
    }
}
