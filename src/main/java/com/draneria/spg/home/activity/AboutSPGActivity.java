/*
 * Shows the About SPG screen. onCreate sets the layout, up-button navigation and header title,
 * then places an AboutSPGFragment in the content frame. The two static factories build either a
 * plain intent or a transition intent from a touch event. The transition intent passes the same
 * drawer_layout id that getContainerId returns.
 */
package com.draneria.spg.home.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.misc.AboutSPGFragment;

public class AboutSPGActivity extends BaseActivity {

    /**
     * Create an intent to launch this activity.
     *
     * @param context Context of the caller. It can not be null.
     * @return Intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AboutSPGActivity.class);
    }
    @TargetApi(21)
    public static Intent createIntentWithTransition(Context context, MotionEvent ev) {
        return createTransitionIntent(context, ev, R.id.drawer_layout, AboutSPGActivity.class);
    }
    @Override
    public int getContainerId() {
       return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_spg);
        setNavigationType(NavigationType.UP_BUTTON);

        if (getSupportActionBar() != null) {

            setActionBarTitle(R.string.about_spg_header);
        }

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            final Fragment newFragment = AboutSPGFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.content_frame, newFragment).commit();
        }
    }
}
