/*
 * Opens the room and rates list for one hotel. The hotel code, hotel, search parameters and rate
 * preference from the intent are passed straight into a new rates fragment. The action bar offers
 * up navigation, and no options menu is shown.
 */
package com.draneria.spg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import com.draneria.spg.fragment.RoomAndRatesFragment;
import com.draneria.spg.model.RatePreference;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;

public class RoomAndRatesActivity extends BaseActivity {

	public static final String EXTRA_HOTEL_ID = "hotel_code";
	public static final String EXTRA_SEARCH_PARAMETERS = "search_parameters";
	public static final String EXTRA_HOTEL = "hotel";
	public static final String EXTRA_RATE_PREF = "rate_preference";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_and_rates);

		TextView hotelName = (TextView) findViewById(R.id.txt_hotel_name);
		// Hide the hotel name.
		hotelName.setVisibility(View.GONE);

		Intent callingIntent = getIntent();
		String hotelCode = callingIntent.getStringExtra(EXTRA_HOTEL_ID);
		SPGProperty hotel = callingIntent.getParcelableExtra(EXTRA_HOTEL);
		SearchParameters searchParameters = callingIntent.getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
		// getParcelableExtra returns null for any missing extra, and that null is passed on to the
		// fragment unchanged.
		RatePreference ratePref = callingIntent.getParcelableExtra(EXTRA_RATE_PREF);

		// Runs only on first creation, because after a configuration change the fragment manager
		// restores the existing fragment. The null check skips the add if newInstance returns
		// null.
		if (savedInstanceState == null) {
			Fragment frag = RoomAndRatesFragment.newInstance(hotelCode, hotel, searchParameters, ratePref);
			if (frag != null) getSupportFragmentManager().beginTransaction().add(R.id.layout_root, frag).commit();
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.rate_title_rate);
		actionBar.setLogo(R.drawable.ic_book);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// false suppresses the options menu for this screen.
		return false;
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
