/*
 * Hosts a SearchResultsFragment for the SearchParameters passed in the starting intent. It keeps
 * those parameters and a dialog-shown flag across recreation. A RESULT_OK for
 * ACTREQUEST_SELECT_HOTEL starts LoginService with the chosen hotel code and dates. The activity
 * then returns RESULT_OK to its caller and finishes. A missing location provider triggers one
 * error dialog.
 */
package com.draneria.spg.stay;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.service.LoginService;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.search.SearchResultsFragment;
import com.draneria.spg.util.AlertDialogFragment;

public class StaysAddNearbySearchResultsActivity extends ThemeableActivity implements
		SearchResultsFragment.SearchResultEventListener {
	
	/**
	 * Results with this request code are handled in onActivityResult; every other code goes to the
	 * superclass.
	 */
	public static final int ACTREQUEST_SELECT_HOTEL = 1;
	private static final String ARG_DIALOG_SHOWING = "dialog_showing";
	
	public static final String EXTRA_QUERY_PARAMETERS = "parameters";
	public static final String EXTRA_RESULT_HOTEL_CODE = "hotel_code";
	public static final String EXTRA_RESULT_DATE_START = "date_start";
	public static final String EXTRA_RESULT_DATE_END = "date_end";
	
	/**
	 * This is set once the error dialog is shown and saved in state, so repeated or
	 * post-recreation onNoLocationProvider calls do not stack more dialogs.
	 */
	private boolean mDialogShowing = false;
	private SearchParameters mSearchParameters;
	
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);
		
		setupNavigationLegacy(false, false);
		
		// Setup an action bar as we need the back button.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.stay_select_hotel);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Retrieve the query parameters 
		if (savedInstanceState == null) {
			// On first creation the parameters must be present in the intent extras; getExtras
			// returning null would throw here.
			mSearchParameters = getIntent().getExtras().getParcelable(EXTRA_QUERY_PARAMETERS);
		} else {
			mSearchParameters = savedInstanceState.getParcelable(EXTRA_QUERY_PARAMETERS);
			mDialogShowing = savedInstanceState.getBoolean(ARG_DIALOG_SHOWING, false);
		}
		

		/* If no search results exist, start a new search; otherwise, re-use old results */
		Fragment newFragment = getFragmentManager().findFragmentByTag(SearchResultsFragment.class.getSimpleName());
		if (newFragment == null) {
			newFragment = SearchResultsFragment.newInstance(mSearchParameters, null, 
					3, 2);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.layout_root, newFragment, SearchResultsFragment.class.getSimpleName()).commit();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both values are read back in onCreate when savedInstanceState is non-null.
		outState.putParcelable(EXTRA_QUERY_PARAMETERS, mSearchParameters);
		outState.putBoolean(ARG_DIALOG_SHOWING, mDialogShowing);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onSearchResults(SearchResults propertyList) {
		// Nothing to do.
	}

	@Override
	public void onNoLocationProvider() {

		super.onNoLocationProvider();
		//we tried to search for nearby results but have nowhere to search from
		
		if (!mDialogShowing){
			AlertDialogFragment newFragment = AlertDialogFragment.newInstance(getString(R.string.error_location_service_disabled_header),
					getString(R.string.error_location_service_disabled_body));

			newFragment.show(getFragmentManager(), "error");
			mDialogShowing = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == ACTREQUEST_SELECT_HOTEL) {
			if(resultCode==RESULT_OK){
				Context context = getApplicationContext();
				Intent service = new Intent(context,LoginService.class);
				service.putExtra("action", 2);
				service.putExtra("stay_code", data.getStringExtra(EXTRA_RESULT_HOTEL_CODE));
				// If the date extras are missing they default to 0. room_count is sent as a long,
				// -1L, whatever was chosen.
				service.putExtra("stay_start", data.getLongExtra(EXTRA_RESULT_DATE_START, 0));
				service.putExtra("stay_end", data.getLongExtra(EXTRA_RESULT_DATE_END, 0));
				service.putExtra("room_count", -1L);
				
				context.startService(service);

				// The caller receives RESULT_OK. StaysAddHotelFragment, for example, starts this
				// activity with its ACT_REQUEST_ADD_STAY code.
				setResult(RESULT_OK);
				finish();
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
