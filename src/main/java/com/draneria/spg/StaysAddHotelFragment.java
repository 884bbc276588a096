/*
 * Shows the add-a-stay screen, with two ways to find a hotel and a sign-in button for signed-out
 * users. onCreateView chooses the texts and button visibility from the user id and the stays
 * count. A successful login returns through onActivityResult, which hides sign-in and asks the
 * StaysActivity host to refresh its stays. Adding a nearby hotel needs location services: when
 * they are on, it opens nearby search results with a one-night, one-room, one-adult query around
 * the last known location; when they are off, it opens an alert whose positive button leads to the
 * system location settings. Exploring opens a region list in stay-search mode instead.
 */
package com.draneria.spg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draneria.spg.fragment.AlertDialogFragment;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.UserTools;

import java.util.Date;

public class StaysAddHotelFragment extends Fragment implements AlertDialogFragment.OnDialogButtonClickListener {

	/**
	 * The same key is used for the creation argument and the saved state, so either bundle can be
	 * read the same way.
	 */
	private static final String ARG_STAYS_COUNT = "stays_count";

	// tag for passing alert dialog data to this class.
	private static final String DIALOG_TAG_LOCATION_DISABLED = "location_disabled_dialog";

	/**
	 * These request codes tag the activities started from here; only ACTRESULT_LOGIN is acted on
	 * in onActivityResult.
	 */
	private static final int ACT_REQUEST_LOCATION_SETTINGS = 7;
	private static final int ACT_REQUEST_ADD_STAY = 5;
	private static final int ACTRESULT_LOGIN = 6; 

	/**
	 * Static, so the count is shared by every instance and is overwritten from the bundle on each
	 * onCreateView.
	 */
	static int mStaysCount = 0;

	private Button mBtnSignIn;
	private TextView mTextNoUpcomingStays;
	private TextView mTextInstructionHeader;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle args = getArguments();
		// Saved state takes priority over the creation arguments, which hold the value given to
		// newInstance.
		if (savedInstanceState != null) args = savedInstanceState;

		// getInt returns 0 when the key is absent, which shows the no-upcoming-stays text for a
		// signed-in user.
		mStaysCount = args.getInt(ARG_STAYS_COUNT); 

		// Inflated without a parent, so the layout parameters on the XML root are not applied.
		View fragmentView = inflater.inflate(R.layout.fragment_stays_add, null);

		mTextNoUpcomingStays = (TextView) fragmentView.findViewById(R.id.txt_no_upcoming_stays);
		mTextInstructionHeader = (TextView) fragmentView.findViewById(R.id.txt_instruction_header);
		mBtnSignIn = (Button) fragmentView.findViewById(R.id.btn_sign_in);


		Context ctx = getActivity().getApplicationContext();
		String userId = UserTools.getUserId(ctx);
		// An empty or null user id is treated as signed out.
		if (TextUtils.isEmpty(userId)) {
			mTextNoUpcomingStays.setVisibility(View.VISIBLE);
			mTextInstructionHeader.setText(R.string.stay_add_hotel_information_no_signin);
			mBtnSignIn.setVisibility(View.VISIBLE);
			mBtnSignIn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onSignInClick();
				}
			});
		} else {
			// When signed in, the no-stays message shows only for a count of zero; for example, 0
			// shows it and 3 hides it.
			mTextNoUpcomingStays.setVisibility(mStaysCount == 0 ? View.VISIBLE : View.GONE);
			hideSignInButton();

		}



		fragmentView.findViewById(R.id.btn_add_hotel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddHotelClick();
			}
		});

		fragmentView.findViewById(R.id.btn_add_hotel_by_exploring).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddHotelByExploringClick();
			}
		});


		return fragmentView;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_STAYS_COUNT, mStaysCount);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	protected void onSignInClick() {
		Intent signIn = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(signIn,ACTRESULT_LOGIN);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login changes the screen; getActivity() is cast to StaysActivity, so
		// this fragment must be hosted by one for this path.
		if (requestCode == ACTRESULT_LOGIN && resultCode == Activity.RESULT_OK){
			hideSignInButton();
			((StaysActivity)getActivity()).refreshStays();
		}
	}

	private void hideSignInButton() {
		mTextInstructionHeader.setText(R.string.stay_add_hotel_information);
		mBtnSignIn.setVisibility(View.GONE);
		
	}


	protected void onAddHotelClick() {
		// The host must extend BaseActivity, both for this check and for getLastLocation below.
		boolean bLocationServiceIsEnabled = ((BaseActivity) getActivity()).isLocationServiceEnabled();
		if (bLocationServiceIsEnabled) {
			SearchParameters sp = getNearbySearchParameters();
			
			Intent i = new Intent(getActivity(), StaysAddNearbySearchResultsActivity.class);
			i.putExtra(StaysAddNearbySearchResultsActivity.EXTRA_QUERY_PARAMETERS, sp);
			startActivityForResult(i, ACT_REQUEST_ADD_STAY);
		} else {
			// The dialog gets the settings-button label and this fragment's id; this fragment
			// implements the dialog's click listener below.
			AlertDialogFragment dialog = AlertDialogFragment.newInstance(
					getString(R.string.error_location_service_disabled_header),
					getString(R.string.error_location_service_disabled_body),
					R.string.error_location_service_disabled_settings_button,
					this.getId());
			dialog.show(getFragmentManager(), DIALOG_TAG_LOCATION_DISABLED);
		}
	}


	@Override
	public void handlePositiveClick(String dialogFragmentTag) {
		//only one alert dialog can appear on this class. So, we can ignore the tag 
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Started under request code 7, which onActivityResult does not act on, so returning from
		// settings causes no action here.
		startActivityForResult(intent, ACT_REQUEST_LOCATION_SETTINGS);

	}

	@Override
	public void handleNegativeClick(String dialogFragmentTag) {
		//nothing to do here
	}

	protected void onAddHotelByExploringClick() {
		Intent i = new Intent(getActivity(), StaysAddRegionsListActivity.class);
		// Passes "region" under grag_tag and flags the list as a stay search.
		i.putExtra("grag_tag", "region");
		i.putExtra("is_stay_search",true);
		startActivityForResult(i,ACT_REQUEST_ADD_STAY);

	}

	private SearchParameters getNearbySearchParameters() {
		//one room, one adult, from today to tomorrow, around the last known location
		SearchParameters params = new SearchParameters();
		params.addSearchType(1);

		Location location = ((BaseActivity)getActivity()).getLastLocation();
		// With no last known location, no coordinates are set, leaving only the room, adult and
		// date terms.
		if (location != null){
			params.setLatitudeTerm(Double.toString(location.getLatitude()));
			params.setLongitudeTerm(Double.toString(location.getLongitude()));
		}
		params.setNumRoomsTerm(1);
		params.setNumAdultsTerm(1);
		Date today = new Date(System.currentTimeMillis());
		// Tomorrow is now plus DateUtils.DAY_IN_MILLIS (86,400,000 ms), so the search covers a
		// single night starting today.
		Date tomorrow = new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
		params.setArrivalTerm(DateTools.getSearchDate(today));
		params.setDepartureTerm(DateTools.getSearchDate(tomorrow));
		return params;
	}

	
	/**
	 * Create a new instance of this fragment passing in any arguments
	 * 
	 * @return A new instance of fragment StaysAddHotelFragment.

	 */
	public static Fragment newInstance(int staysCount) {
		// The count is stored in the arguments so it survives when the fragment manager recreates
		// the fragment through the empty constructor.
		Fragment fragment = new StaysAddHotelFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_STAYS_COUNT, staysCount);
		fragment.setArguments(args);
		return fragment;
	}

}
