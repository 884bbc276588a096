/*
 * Shows the member card screen. In landscape the window goes fullscreen and the action bar is
 * hidden; in portrait the bar shows an up button and the card title. No options menu is shown.
 */
package com.draneria.spg.account;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.WindowManager;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class MySPGCardActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true while the base class's onCreate runs.
        omnitureTrackingEnabled = true;
        super.onCreate(savedInstanceState);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // The fullscreen flag is set before setContentView, in landscape only.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_my_card);

        ActionBar ab = getSupportActionBar();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.my_card);
        }
        else if (ab != null) {
            ab.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public int getContentRootId() {
        return R.id.card_fragment;
    }
}
