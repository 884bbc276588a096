/*
 * A contact-numbers activity that sets the layout, navigation and an up-enabled action bar with a
 * localized title. The contact content comes from the layout itself. A screen view is recorded
 * each time it resumes.
 */
package com.draneria.spg.support.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;

/**
 * Phone directory that provides the user with SPG guest support as well as
 * Draneria Ambassador support, if applicable.
 */
public class ContactNumbersActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ContactNumbersActivity.class);
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_numbers);
        // Called right after setContentView, so it runs against views that now exist.
        setupNavigation(false, false);
        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            setTitleText(getString(R.string.contact_numbers));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Tracking in onResume records the screen each time the user comes back to it, not only when
     * it is first created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        trackScreen("Contact Numbers");
    }

}
