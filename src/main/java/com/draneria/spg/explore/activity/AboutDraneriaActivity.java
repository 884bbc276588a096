/*
 * Shows a static about screen with an up button and the support_about title. Its createIntent
 * gives callers an explicit intent, and the back press is paired with a slide-out-to-the-right
 * transition.
 */
package com.draneria.spg.explore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;

public class AboutDraneriaActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutDraneriaActivity.class);
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_draneria);
        // The title is set only when a support action bar exists, avoiding a null action bar.
        setNavigationType(NavigationType.UP_BUTTON);
        if (getSupportActionBar() != null) {
            setActionBarTitle(getString(R.string.support_about));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the exit animation applies to this activity's
        // finish.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_the_right);
    }
}
