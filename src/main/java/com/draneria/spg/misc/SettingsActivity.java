/*
 * Shows the settings screen with its toolbar as the action bar, and forwards this activity's pause
 * and resume to the settings fragment. An optional auto-scroll target arrives in the intent, is
 * read in onCreate and is consumed on a resume that finds the fragment, where KEYLESS_SETTINGS
 * scrolls to the keyless section.
 */
package com.draneria.spg.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.settings.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    /**
     * The only auto-scroll destination, requested through newIntent.
     */
    public enum AutoScrollTarget {
        KEYLESS_SETTINGS
    }

    /**
     * Holds the intent's target from onCreate until onResume uses it. Null means no scroll.
     */
    private AutoScrollTarget autoScrollTarget = null;
    
    /**
     * target may be null and is stored as a serializable extra under "key_autoscrolltarget".
     */
    public static Intent newIntent(Context context, AutoScrollTarget target) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("key_autoscrolltarget", target);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.fragment_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.settings).toUpperCase());
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // Elevation is zeroed only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0.0F);
        }

        onNavItemChanged(4);
        // A missing extra leaves the field null, so no scroll happens.
        autoScrollTarget = (AutoScrollTarget) getIntent().getSerializableExtra("key_autoscrolltarget");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fragment is found by the same id that getContentRootId returns.
        SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.fragment_settings);

        if (settingsFragment != null) {
            settingsFragment.onActivityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.fragment_settings);

        if (settingsFragment != null) {
            settingsFragment.onActivityResumed();

            // Runs on the first resume only; the target is then cleared, so later resumes keep
            // the user's position.
            if ((autoScrollTarget != null) && (autoScrollTarget == AutoScrollTarget.KEYLESS_SETTINGS)) {
                settingsFragment.scrollToKeyless();
            }
            // The clearing happens only inside the found-fragment branch. If the fragment is
            // absent on a resume, the target survives to the next resume.
            autoScrollTarget = null;
        }
    }
}
