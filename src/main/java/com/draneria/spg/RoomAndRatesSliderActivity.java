/*
 * Hosts a rate range slider fragment for one hotel, seeded from the lowest and highest rates and
 * the current range bounds in the intent. The activity keeps a reference to the fragment so the
 * reset menu item can call resetValues on it. Home finishes the screen. The RESULT keys share
 * their strings with the matching EXTRA keys.
 */
package com.draneria.spg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import com.draneria.spg.fragment.RoomAndRatesSliderFragment;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;

public class RoomAndRatesSliderActivity extends ThemeableActivity {

	public static final String EXTRA_RATE_LOW = "rate_lowest";
	public static final String EXTRA_RATE_HIGH = "rate_highest";
	public static final String EXTRA_RANGE_MIN = "range_min";
	public static final String EXTRA_RANGE_MAX = "range_max";
	public static final String EXTRA_SPG_PROPERTY = "spg_property";
	
	public static final String RESULT_RANGE_MIN = "range_min";
	public static final String RESULT_RANGE_MAX = "range_max";
	public static final String RESULT_SPG_PROPERTY = "spg_property";
	
	private RoomAndRatesSliderFragment mFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout_no_nav);

		Intent i = getIntent();
		SPGRate rateLow = i.getParcelableExtra(EXTRA_RATE_LOW);
		SPGRate rateHigh = i.getParcelableExtra(EXTRA_RATE_HIGH);
		int rangeMin = i.getIntExtra(EXTRA_RANGE_MIN, 0);
		// A missing range bound defaults to 0.
		int rangeMax = i.getIntExtra(EXTRA_RANGE_MAX, 0);
		SPGProperty property = i.getParcelableExtra(EXTRA_SPG_PROPERTY);
		
		// The tag is what lets the fragment be found again. On recreation the field is reloaded
		// from the fragment manager by that tag; without it mFragment would stay null and the
		// reset item would have no fragment to call.
		if(savedInstanceState == null) {
			mFragment = RoomAndRatesSliderFragment.newInstance(property, rateLow, rateHigh, rangeMin, rangeMax);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.layout_root, mFragment, getString(R.string.fragment_tag)).commit();
		}else{
			mFragment = (RoomAndRatesSliderFragment)getSupportFragmentManager().findFragmentByTag(
					getString(R.string.fragment_tag));
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.rate_slider_title);
		actionBar.setLogo(R.drawable.ic_book);
	}

	@Override
	public void onActionBarItemSelected(int menuItem) {
		switch (menuItem) {
			case android.R.id.home:
				finish();
				break;			
			case R.id.menu_reset:
				mFragment.resetValues();
				break;
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.find_and_book_reset, menu);
		// Returning true makes the inflated reset menu visible.
		return true;
	}
}
