/*
 * Shows the "why book here" screen. Its uppercase title is set on the toolbar before the toolbar
 * becomes the action bar, the up button is enabled when an action bar exists, and
 * WhyBookHereFragment is added once on a fresh start.
 */
package com.draneria.spg.misc;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class WhyBookHereActivity extends BaseActivity {
    public WhyBookHereActivity() {
    }

  	public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WhyBookHereActivity.class);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_why_book_here);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The title goes on the toolbar itself before setSupportActionBar, and it is skipped
            // when the layout has no toolbar.
            toolbar.setTitle(this.getString(R.string.why_book_here_title).toUpperCase());
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment manager restores the fragment after recreation, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = WhyBookHereFragment.newInstance();
            this.getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
