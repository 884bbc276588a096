/*
 * Shows the program information screen from its layout. The action bar gets a title, a logo and up
 * navigation, and selecting home just finishes the screen.
 */
package com.draneria.spg;

import android.os.Bundle;

import android.support.v7.app.ActionBar;

public class SPGProgramActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spg_information);
		
		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 0;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.about_spg);
		actionBar.setLogo(R.drawable.ic_my_spg);	
		actionBar.setDisplayHomeAsUpEnabled(true);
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
