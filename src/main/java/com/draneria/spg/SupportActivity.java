/*
 * Shows the support layout under a titled action bar with a phone logo, and closes when the up
 * button is pressed.
 */
package com.draneria.spg;

import android.os.Bundle;

import android.support.v7.app.ActionBar;

public class SupportActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		final ActionBar bar = getSupportActionBar();
		bar.setTitle(R.string.support);
		bar.setLogo(R.drawable.ic_phone_white);
		bar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onActionBarItemSelected(int id) {
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		}
	}
}
