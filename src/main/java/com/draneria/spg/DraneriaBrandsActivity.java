/*
 * Hosts the brand-exploration screen. It sets the layout and navigation, adds an
 * ExploreBrandFragment to the root layout on first creation, and styles the action bar, whose up
 * button closes the activity.
 */
package com.draneria.spg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.ExploreBrandFragment;

public class DraneriaBrandsActivity extends ThemeableActivity {

	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_linear_layout);
		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 0;

		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the earlier one and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			mFragment = ExploreBrandFragment.newInstance(1);

			if (mFragment != null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.layout_root, mFragment).commit();
			}			
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.support_brands);
		actionBar.setLogo(R.drawable.ic_phone_white);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onActionBarItemSelected(int itemId) {
		switch (itemId) {
		// The up arrow enabled in onCreate arrives here as android.R.id.home.
		case android.R.id.home:
			finish();
			break;
		}
	}
	
}
