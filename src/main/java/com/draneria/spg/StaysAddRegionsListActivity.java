/*
 * Picks one location-selection fragment from the launching intent's tag extra and hosts it in the
 * layout root, setting the action bar title to match the chosen level. The region, country,
 * state/province and city tags map to three fragment classes. State and city share
 * StaysSelectStateOrCityFragment and differ only in title handling and the state-search flag
 * passed in. Country, state and city screens need a SearchParameters parcelable; without it no
 * fragment is added and the screen shows only its title. When a child screen returns RESULT_OK,
 * this activity finishes, forwarding the result only for certain request codes.
 */
package com.draneria.spg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.draneria.spg.fragment.StaysSelectCountryFragment;
import com.draneria.spg.fragment.StaysSelectRegionFragment;
import com.draneria.spg.fragment.StaysSelectStateOrCityFragment;
import com.draneria.shared.model.SearchParameters;

/*
 * Displays region to add stays/filter list-map to
 */
public class StaysAddRegionsListActivity extends ThemeableActivity {
	
	public final static String EXTRA_FRAG_TAG = "grag_tag";
	public final static String EXTRA_IS_STATE_SEARCH = "is_state_search";
	public final static String EXTRA_SEARCH_PARAMETERS = "search_parameters";
	public final static String EXTRA_IS_STAY_SEARCH = "is_stay_search";
	/**
	 * onCreate compares these tag values with equalsIgnoreCase, so "City" and "city" both select
	 * the city screen. The raw tag is also used as the fragment's tag in the fragment manager.
	 */
	public final static String FRAG_TAG_REGION = "region";
	public final static String FRAG_TAG_COUNTRY = "country";
	public final static String FRAG_TAG_STATE_PROVINCE = "state_province";
	public final static String FRAG_TAG_CITY = "city";


	@SuppressWarnings({ "null", "deprecation" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);
		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 2;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fTransaction = fm.beginTransaction();
		String fragTag = getIntent().getStringExtra(EXTRA_FRAG_TAG);
		// create the fragment
		Fragment frag = null;
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.ic_explore));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On recreation the fragment manager restores the fragment added earlier, so this check
		// stops a second copy from being stacked on top of it.
		if (!TextUtils.isEmpty(fragTag) && savedInstanceState == null) {
			boolean isStaySearch = getIntent().getBooleanExtra(EXTRA_IS_STAY_SEARCH, false);

			// set the correct fragment based on tag
			if (fragTag.equalsIgnoreCase(FRAG_TAG_REGION)) {
				frag = StaysSelectRegionFragment.newInstance(isStaySearch);
				getSupportActionBar().setTitle(R.string.stay_add_select_region);
				if (isStaySearch) {
					((SPGApplication) getApplication()).sendOmniture(getClass(), "Stays", "UpcomingStaysAddHotelAdd",
							null, null, null, null, null);
				} else {
					((SPGApplication) getApplication()).sendOmniture(getClass(), "Stays", "BrandsFindAHotel",
							null, null, null, null, null);
				}
			} else if (fragTag.equalsIgnoreCase(FRAG_TAG_COUNTRY)) {
				SearchParameters sp = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
				// A missing SearchParameters leaves frag null, so nothing is committed below.
				if (sp != null)
					frag = StaysSelectCountryFragment.newInstance(sp, isStaySearch);
				if (isStaySearch) {
					getSupportActionBar().setTitle(R.string.stay_add_select_country);
				} else {
					getSupportActionBar().setTitle(R.string.explore_brands_find);
				}
			} else if (fragTag.equalsIgnoreCase(FRAG_TAG_STATE_PROVINCE)) {
				getSupportActionBar().setTitle(R.string.stay_add_select_state);
				boolean isStateSearch = getIntent().getBooleanExtra(EXTRA_IS_STATE_SEARCH, false);
				SearchParameters sp = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
				if (sp != null) {
					frag = StaysSelectStateOrCityFragment.newInstance(sp,
							isStateSearch, isStaySearch);
					// For state lists the generic select-state title is replaced by the country
					// term when one is set.
					String country = sp.getCountryTerm();
					if (!TextUtils.isEmpty(country)) {
						getSupportActionBar().setTitle(country);
					}
				}
			} else if (fragTag.equalsIgnoreCase(FRAG_TAG_CITY)) {
				getSupportActionBar().setTitle(R.string.stay_add_select_city);
				boolean isStateSearch = getIntent().getBooleanExtra(EXTRA_IS_STATE_SEARCH, false);
				SearchParameters sp = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
				if (sp != null) {
					frag = StaysSelectStateOrCityFragment.newInstance(sp,
							isStateSearch, isStaySearch);
					// The country term becomes the title only when this is not a state search and
					// the parameters carry no state, e.g. a city list reached straight from a
					// country; otherwise the generic select-city title stays.
					if (!isStateSearch && TextUtils.isEmpty(sp.getStateTerm())) {
						getSupportActionBar().setTitle(sp.getCountryTerm());
					}
				}
			}
			// commit fragment changes
			if (frag != null) {
				// frag is null when the tag matches none of the four values or the parameters were
				// missing, and in that case the transaction is never committed.
				fTransaction.add(R.id.layout_root, frag, fragTag);
				fTransaction.commit();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// pass the result on for these request codes
			if (requestCode == 201 || requestCode == 200 || requestCode == 203) {
				setResult(RESULT_OK);
			}
			finish();
			return;
		}
		// Non-OK results, such as a cancelled child, keep this screen open and go to the base
		// class handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActionBarItemSelected(int id) {
		switch (id) {
		// handle up button as going back
		case android.R.id.home:
			StaysAddRegionsListActivity.this.finish();
			break;
		}
	}

}
