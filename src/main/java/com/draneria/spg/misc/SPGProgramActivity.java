/*
 * Shows the program information layout with a resource title and an up arrow;
 * setupNavigationLegacy gets false for both flags, and the up arrow is enabled separately
 * afterwards.
 */
package com.draneria.spg.misc;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

/**
 * SPGProgram activity
 */
public class SPGProgramActivity extends BaseActivity {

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

        setContentView(R.layout.activity_spg_information);
        setupNavigationLegacy(false, false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.about_spg);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

}
