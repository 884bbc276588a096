/*
 * Shows the support screen. onCreate sets up the toolbar with an uppercase title and an up button,
 * and onResume adds the support fragment under the tag "supportFragTag" when none is present.
 */
package com.draneria.spg.misc;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class SupportActivity extends BaseActivity {
    public SupportActivity() {
    }

    @Override
    public int getContentRootId() {
        return R.id.activity_support;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Title and up button are applied only when an action bar exists.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(this.getResources().getString(R.string.menu_support).toUpperCase());
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looking the fragment up by tag lets repeated resumes and recreation reuse the existing
        // one instead of replacing it.
        SupportFragment supportFragInst = (SupportFragment) this.getFragmentManager().findFragmentByTag("supportFragTag");
        if (supportFragInst == null) {
            this.getFragmentManager().beginTransaction().replace(R.id.fragment_support, (SupportFragment) SupportFragment.newInstance(), "supportFragTag").commit();
        }

    }
}
