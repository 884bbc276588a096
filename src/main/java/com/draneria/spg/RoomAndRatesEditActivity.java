/*
 * Hosts the search editing fragment for one hotel, in either edit-search or past-stays mode taken
 * from the intent. The hotel name from the property extra is shown above the fragment. The mode
 * also selects the action bar title. The RESULT keys use the same strings as the matching EXTRA
 * keys.
 */
package com.draneria.spg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.RoomAndRatesEditFragment;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;

public class RoomAndRatesEditActivity extends ThemeableActivity {

	public static final String EXTRA_SEARCH_PARAMTERS = "search_parameters";
	public static final String EXTRA_HOTEL_CODE = "hotel_code";
	public static final String EXTRA_SPG_PROPERTY = "spg_property";
	public static final String EXTRA_MODE = "mode";
	
	public static final String RESULT_SEARCH_PARAMETERS = "search_parameters"; 
	public static final String RESULT_HOTEL_CODE = "hotel_code";
	public static final String RESULT_SPG_PROPERTY = "spg_property";
	
	public static final int MODE_EDIT_SEARCH = 0;
	public static final int MODE_PAST_STAYS_SEARCH = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_and_rates_edit);

		Intent i = getIntent();
		SearchParameters sp = (SearchParameters) i.getParcelableExtra(EXTRA_SEARCH_PARAMTERS);
		String hotelCode = i.getStringExtra(EXTRA_HOTEL_CODE);
		SPGProperty property = i.getParcelableExtra(EXTRA_SPG_PROPERTY);
		// A missing mode extra falls back to MODE_EDIT_SEARCH, so callers need to set it only for
		// the past stays case.
		int mode = i.getIntExtra(EXTRA_MODE, MODE_EDIT_SEARCH);
		
		TextView hotelNameTextView = (TextView) findViewById(R.id.txt_hotel_name);
		// The property is dereferenced without a check, so EXTRA_SPG_PROPERTY is required.
		hotelNameTextView.setText(property.getName());

		// Only on first creation, because a recreated screen keeps the fragment the manager
		// restores.
		if (savedInstanceState == null) {
			Fragment frag = RoomAndRatesEditFragment.newInstance(hotelCode, sp, property, mode);
			if (frag != null) getSupportFragmentManager().beginTransaction().add(R.id.layout_root, frag).commit();
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.edit_search_title);
		actionBar.setLogo(R.drawable.ic_book);
		// In past stays mode this title replaces the default edit search title set just above.
		if (mode == MODE_PAST_STAYS_SEARCH) {
			actionBar.setTitle(R.string.edit_booking_title);
		}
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
