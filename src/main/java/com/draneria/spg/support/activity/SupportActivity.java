/*
 * A support activity that sets up a toolbar and title, then makes sure exactly one support
 * fragment sits in its fragment area. The fragment is found by tag first, so after recreation the
 * restored instance is reused instead of a second one being added.
 */
package com.draneria.spg.support.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.misc.SupportFragment;

public class SupportActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SupportActivity.class);
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.activity_support;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);

        // Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }

        // The title is upper-cased with the default locale and set directly on the action bar,
        // with the up button enabled.
        if(getActionBarCompat() != null) {
            getActionBarCompat().setTitle(getResources().getString(R.string.menu_support).toUpperCase());
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        }

        SupportFragment fragment = (SupportFragment) getFragmentManager()
                .findFragmentByTag("supportFragTag");

        // Only a fresh start has no tagged fragment. On recreation the framework has already
        // restored it, and replacing it again would lose its state.
        if(fragment == null) {
            fragment = (SupportFragment) SupportFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_support, fragment, "supportFragTag")
                    .commit();
        }
    }
}
