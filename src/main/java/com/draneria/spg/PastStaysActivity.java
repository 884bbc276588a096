/*
 * Displays the past stays screen from its layout, with the action bar set up for up navigation.
 * Pressing home only finishes the screen, which returns to the screen below it.
 */
package com.draneria.spg;

import android.os.Bundle;

import android.support.v7.app.ActionBar;

public class PastStaysActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_past_stays);
		
		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 0;
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.past_stays);
		actionBar.setLogo(R.drawable.ic_my_spg_pressed);
	}
	
	@Override
	public void onActionBarItemSelected(int menuItem) {
		switch (menuItem) {
			case android.R.id.home:
				finish();
				break;
		}
		
	}
}
