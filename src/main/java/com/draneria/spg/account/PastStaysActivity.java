/*
 * Screen that shows the past-stays layout under an action bar with an up button and the past stays
 * title.
 */
package com.draneria.spg.account;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class PastStaysActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_stays);
        // Runs before getSupportActionBar so the navigation setup is in place when the bar is
        // configured.
        setupNavigationLegacy(false, false);
        // This makes the up button appear
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.past_stays);
    }
}
