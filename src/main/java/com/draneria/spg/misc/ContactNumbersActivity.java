/*
 * Shows the contact numbers layout under an action bar with a resource title and an up arrow, and
 * logs a "Contact Numbers" event through logFlurryEvent each time it resumes, not only on
 * creation.
 */
package com.draneria.spg.misc;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

/**
 * Contact numbers activity
 */
public class ContactNumbersActivity extends BaseActivity {

    /**
     * Content root view id
     */
    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_numbers);
        // Both flags are false here; the up arrow is enabled separately below.
        setupNavigationLegacy(false, false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.contact_numbers));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logFlurryEvent("Contact Numbers");
    }

}
