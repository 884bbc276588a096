/*
 * Starts the browsing flow by mapping the EXTRA_FRAG_TAG string to one selection fragment, on
 * first creation only. It sets the action bar title from that tag, the stay-search flag and the
 * passed search parameters. On each resume it sets an analytics page variable from the brand in
 * those parameters. A RESULT_OK from any child activity closes this one, and only request codes
 * 200, 201 and 203 also pass RESULT_OK back to the caller.
 */
package com.draneria.spg.stay;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

/**
 * A stand alone Activity that handles the following browsing flow:
 * 
 * Regions->Countries->States/Provinces->Cities->Hotels
 * 
 * The parameter "grag_tag" is used to specify the entry point into this flow so that the user can start by selecting
 * by a region, city, state, etc. 
 * 
 * This Activity is intended to be started for a result from another activity therefore it returns 
 * RESULT_OK when the process is complete. 
 */
public class StaysAddRegionsListActivity extends ThemeableActivity {
	
	/**
	 * The key's spelling must match what callers such as StaysAddHotelFragment use when they put
	 * the extra.
	 */
	public static final String EXTRA_FRAG_TAG = "grag_tag";
	public static final String EXTRA_SEARCH_PARAMETERS = "search_parameters";
	public static final String EXTRA_IS_STATE_SEARCH = "is_state_search";
	public static final String EXTRA_IS_STAY_SEARCH = "is_stay_search";
	
	public static final String FRAG_TAG_REGION = "region";
	public static final String FRAG_TAG_COUNTRY = "country";
	public static final String FRAG_TAG_STATE_PROVINCE = "state_province";
	public static final String FRAG_TAG_CITY = "city"; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);
		
		omnitureTrackingEnabled = true;
		setupNavigationLegacy(false, false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String fragTag = getIntent().getStringExtra(EXTRA_FRAG_TAG);
		// After recreation the fragment manager restores the earlier fragment, so one is added
		// only when there is no saved state. A missing or empty tag leaves the layout empty.
		if (!TextUtils.isEmpty(fragTag) && savedInstanceState==null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment fragment = createFragmentByTag(fragTag);
			// A null fragment means an unknown tag, or a country, state or city entry without
			// search parameters; in either case nothing is added.
			if (fragment != null) {
				transaction.add(R.id.layout_root, fragment, fragTag);
				transaction.commit();
			}
		}
	}
	
	@Override
	public void onResume() {
		// The channel is the brand name for the parameters' brand code when parameters were
		// passed, and a fixed default name otherwise.
		SearchParameters sp = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
		String channelName = sp != null ?
				HotelTools.getBrandName(this, sp.getBrandCode())
				: "SPG";
		OmnitureAnalyticsHelper.setVariable("page", channelName, true);
		super.onResume();
	}

	/**
	 * create the fragment based on the specified flow entry point.
	 */
	private Fragment createFragmentByTag(String fragTag) {
		Fragment fragment = null;
		
		// If the extra is absent it defaults to false, which selects the brands variant of the
		// titles and analytics events below.
		boolean isStaySearch = getIntent().getBooleanExtra(EXTRA_IS_STAY_SEARCH, false);
		
		// The comparison ignores case, so "REGION" also selects the region fragment.
		if(fragTag.equalsIgnoreCase(FRAG_TAG_REGION)){
			fragment = StaysSelectRegionFragment.newInstance(isStaySearch);
			getSupportActionBar().setTitle(R.string.stay_add_select_region);
			
			if (isStaySearch) {
				OmnitureAnalyticsHelper.trackSafely(getClass(),
						"Stays",
						"UpcomingStaysAddHotelAdd",
						null, null, null, null);
			} else {
				OmnitureAnalyticsHelper.trackSafely(getClass(),
						"Stays",
						"BrandsFindAHotel", 
						null, null, null, null);
			}
		}
		else if(fragTag.equalsIgnoreCase(FRAG_TAG_COUNTRY)){
			SearchParameters sp = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
			if (sp != null) {
				fragment = StaysSelectCountryFragment.newInstance(sp, isStaySearch);
			}
			
			// Only the stay flow gets the select-country title; brand browsing gets the find
			// title, even when no fragment was created.
			if (isStaySearch) {
				getSupportActionBar().setTitle(R.string.stay_add_select_country);
			} else {
				getSupportActionBar().setTitle(R.string.explore_brands_find);
			}
		}
		else if(fragTag.equalsIgnoreCase(FRAG_TAG_STATE_PROVINCE)){
			// The generic title is set first and replaced by the country term when that term is
			// non-empty.
			getSupportActionBar().setTitle(R.string.stay_add_select_state);
			boolean isStateSearch = getIntent().getBooleanExtra(EXTRA_IS_STATE_SEARCH, false);
			SearchParameters sp = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
			if (sp != null) {
				fragment = StaysSelectStateOrCityFragment.newInstance(sp, isStateSearch, isStaySearch);
				String country = sp.getCountryTerm();
				if (!TextUtils.isEmpty(country)) {
					getSupportActionBar().setTitle(country);
				}
			}
		}
		else if(fragTag.equalsIgnoreCase(FRAG_TAG_CITY)){
			getSupportActionBar().setTitle(R.string.stay_add_select_city);
			boolean isStateSearch = getIntent().getBooleanExtra(EXTRA_IS_STATE_SEARCH, false);
			SearchParameters sp = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
			if (sp != null) {
				fragment = StaysSelectStateOrCityFragment.newInstance(sp, isStateSearch, isStaySearch);
				// The country becomes the title only in a city search with no state term, for
				// example a country browsed straight to its cities.
				if(!isStateSearch && TextUtils.isEmpty(sp.getStateTerm())){
					getSupportActionBar().setTitle(sp.getCountryTerm());
				}
			}
		}
		
		return fragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK finishes this activity whatever the request code. For codes other than
		// 200, 201 and 203 no result is set, so the caller sees the default RESULT_CANCELED.
		if(resultCode == RESULT_OK){
			if(requestCode == 201 ||
					requestCode == 200 ||
					requestCode == 203){
				setResult(RESULT_OK);
			}
			finish();
		}
		else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
