/*
 * Shows the contact numbers layout under an action bar with a title, a phone logo and an up button
 * that closes the screen.
 */
package com.draneria.spg;

import android.os.Bundle;

import android.support.v7.app.ActionBar;

public class ContactNumbersActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_numbers);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 1;

        // Set the title bar
        ActionBar actionBar = getSupportActionBar();
        setTitle(getString(R.string.contact_numbers));
        actionBar.setLogo(R.drawable.ic_phone_white);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * The home item, produced by the up arrow enabled in onCreate, finishes the activity; other
     * ids are ignored.
     */
    @Override
    public void onActionBarItemSelected(int itemId) {
        switch (itemId) {
        case android.R.id.home:
            finish();
            break;
        }
    }


}
