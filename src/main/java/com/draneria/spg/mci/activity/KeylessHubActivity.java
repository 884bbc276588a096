/*
 * Shows the keyless list screen. onCreate inflates the layout, switches the base activity to
 * up-button navigation, and sets an upper-cased title when an action bar exists. It adds a
 * KeylessListFragment only on a fresh start. Two static factories build launch intents: one
 * reorders an existing instance to the front, the other asks the base class for a transition that
 * starts from a touch event.
 */
package com.draneria.spg.mci.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.mci.KeylessListFragment;

/**
 * Hub screen that hosts KeylessListFragment under the up-button navigation.
 */
public class KeylessHubActivity extends BaseActivity {

    private Fragment keylessFragment;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, KeylessHubActivity.class);
        // REORDER_TO_FRONT brings an instance already in the task to the front instead of stacking
        // a second copy of this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createIntentWithTransition(Context context, MotionEvent motionEvent) {
        return createTransitionIntent(context, motionEvent, R.id.drawer_layout, KeylessHubActivity.class);
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mci_register);
        setNavigationType(NavigationType.UP_BUTTON);
        currentNavItem = -1;

        if (getSupportActionBar() != null) {
            setActionBarTitle(getString(R.string.mci_keyless).toUpperCase());
        }

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores it by itself, and adding it again would stack a duplicate.
        // keylessFragment is assigned only here, so it stays null after recreation.
        if (savedInstanceState == null) {
            keylessFragment = KeylessListFragment.newInstance();
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, keylessFragment, KeylessListFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
