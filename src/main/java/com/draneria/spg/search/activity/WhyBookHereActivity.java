/*
 * Shows a titled screen with an up button around a single WhyBookHereFragment that is added on the
 * first start only.
 */
package com.draneria.spg.search.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.search.fragment.WhyBookHereFragment;

public class WhyBookHereActivity extends BaseActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, WhyBookHereActivity.class);
    }

    @Override
    public int getDrawerLayoutId() {
        // Returns 0 rather than a layout id, unlike the drawer-layout id the other screens here
        // return.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_book_here);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            // The title is set on the toolbar before it becomes the support action bar.
            toolbar.setTitle(getString(R.string.why_book_here_title).toUpperCase());
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = WhyBookHereFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();
        }
    }
}
