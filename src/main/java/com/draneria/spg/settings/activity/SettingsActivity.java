/*
 * The settings screen hosts a settings fragment, sets up its toolbar and optionally scrolls to one
 * section the first time it appears. The scroll target goes in as a serializable intent extra from
 * createIntent, is read back in onCreate and is used and cleared in onResume. The fragment is also
 * told to save its settings each time the activity pauses, so edits persist when the user leaves.
 */
package com.draneria.spg.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.settings.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    /**
     * Sections the screen can scroll to on opening. Values travel in the intent as a Serializable
     * extra.
     */
    public enum AutoScrollTarget {
        KEYLESS_SETTINGS
    }

    private AutoScrollTarget autoScrollTarget;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * The extra key written here must match the one onCreate reads, or the target arrives as null
     * and no scroll happens.
     */
    public static Intent createIntent(Context context,
                                      AutoScrollTarget scrollTarget) {
        Intent result = new Intent(context, SettingsActivity.class);
        result.putExtra("key_autoscrolltarget", scrollTarget);
        return result;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fragment_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }

        // Setup runs only when an action bar exists, which with a toolbar present comes from
        // setupToolbar just above.
        ActionBar actionBar = getActionBarCompat();

        if (actionBar != null) {
            // The title is upper-cased with the device's default locale rather than being stored
            // in upper case.
            setTitleText(getResources().getString(R.string.settings)
                    .toUpperCase());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The elevation call is limited to API 21 (Lollipop) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0.0F);
            }
        }

        // Stays null when the activity was started with the plain createIntent, so onResume then
        // skips scrolling.
        autoScrollTarget = (AutoScrollTarget) getIntent()
                .getSerializableExtra("key_autoscrolltarget");
    }

    /**
     * Saving on every pause keeps the stored settings in step with the screen whenever the user
     * leaves it, not only when the activity finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();

        SettingsFragment fragment = (SettingsFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_settings);
        if (fragment != null) {
            fragment.saveSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SettingsFragment fragment = (SettingsFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_settings);
        if (fragment != null) {
            fragment.refreshFacebookButton();
            // autoScrollTarget is cleared after the first scroll, so later resumes keep the
            // user's position.
            if (autoScrollTarget != null) {
                if (autoScrollTarget == AutoScrollTarget.KEYLESS_SETTINGS)
                    fragment.scrollToKeyless();
                autoScrollTarget = null;
            }
        }
    }

}
