/*
 * Builds the add-a-hotel screen for stays. It shows a no-upcoming-stays message when the stays
 * count is zero and a sign-in prompt when no user id is stored. Two buttons start either a nearby
 * hotel search or a browse-by-region flow. The count comes from the arguments set in newInstance,
 * or from saved state after recreation, and onSaveInstanceState writes it back under the same key.
 * The nearby search needs location services; when they are off, a dialog offers the system
 * location settings through handlePositiveClick. A successful login hides the prompt and asks the
 * hosting StaysActivity to refresh its stays.
 */
package com.draneria.spg.stay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.StaysActivity;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.util.AlertDialogFragment;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class StaysAddHotelFragment extends BaseFragment implements AlertDialogFragment.OnDialogButtonClickListener {
	/**
	 * These are request codes for startActivityForResult; onActivityResult here acts only on
	 * ACTRESULT_LOGIN.
	 */
	private static final int ACTRESULT_LOGIN = 6;
    private static final int ACT_REQUEST_ADD_STAY = 5;
    private static final int ACT_REQUEST_LOCATION_SETTINGS = 7;
    private static final String ARG_STAYS_COUNT = "stays_count";
    private static final String DIALOG_TAG_LOCATION_DISABLED = "location_disabled_dialog";
    
    private TextView mTextNoUpcomingStays, mTextInstructionHeader;
    private Button mBtnSignIn;
    
    /**
     * Because this field is static, every instance of this fragment shares it, and each
     * onCreateView overwrites it.
     */
    static int mStaysCount = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	Bundle args = getArguments();
    	// Saved state takes precedence over the arguments; both hold the count under
    	// ARG_STAYS_COUNT.
    	if (savedInstanceState != null) {
    		args = savedInstanceState;
    	}
    	mStaysCount = args.getInt(ARG_STAYS_COUNT);
    	
        View v = inflater.inflate(R.layout.fragment_stays_add, null);

        // This must run after mStaysCount is read, because setupUIElements chooses the message's
        // visibility from it.
        setupUIElements(v);
        
        v.findViewById(R.id.btn_add_hotel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddHotelClick();
            }
        });
        
        v.findViewById(R.id.btn_add_hotel_by_exploring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddHotelByExploringClick();
            }
        });
        
        return v;
    }

	private void setupUIElements(View v) {
		mTextNoUpcomingStays = (TextView)v.findViewById(R.id.txt_no_upcoming_stays);
		mTextInstructionHeader = (TextView) v.findViewById(R.id.txt_instruction_header);
		mBtnSignIn = (Button) v.findViewById(R.id.btn_sign_in);
		
		mTextNoUpcomingStays.setVisibility(mStaysCount == 0 ? View.VISIBLE : View.GONE);
		
		// Set up the differences for sign-in
		String userId = UserTools.getUserId(getActivity().getApplicationContext());
		// A null or empty user id counts as signed out: the header switches to the no-sign-in text
		// and the sign-in button is shown and wired up.
		if (TextUtils.isEmpty(userId)) {
			mTextInstructionHeader.setText(R.string.stay_add_hotel_information_no_signin); 
			mBtnSignIn.setVisibility(View.VISIBLE);
			mBtnSignIn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                onSignInClick();
	            }
	        });
		} else {
			hideSignInButton();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keep the stays count so it survives a configuration change.
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_STAYS_COUNT, mStaysCount);
	}

	protected void onSignInClick() {
		logFlurryEvent("Sign-in");
		Intent login = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(login, ACTRESULT_LOGIN);
	}
	
    @Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// The cast needs the host to be a StaysActivity. Any other host throws ClassCastException
		// on a successful login.
		if (reqCode == ACTRESULT_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				hideSignInButton();
				((StaysActivity) getActivity()).refreshStays();
			}
		}
	}

	/**
	 * Both the signed-in setup path and the successful-login path end here, so they leave the same
	 * header text.
	 */
	private void hideSignInButton() {
		mTextInstructionHeader.setText(R.string.stay_add_hotel_information); 
		mBtnSignIn.setVisibility(View.GONE);
	}

	protected void onAddHotelClick() {
		// The host must be a BaseActivity, which reports whether location services are enabled.
		if (((BaseActivity)getActivity()).isLocationServiceEnabled()) {
			logFlurryEvent("Add Hotel Near Me");
			
			SearchParameters sp = getNearbySearchParameters();
			Intent i = new Intent(getActivity(), StaysAddNearbySearchResultsActivity.class);
			i.putExtra(StaysAddNearbySearchResultsActivity.EXTRA_QUERY_PARAMETERS,sp);
			startActivityForResult(i,ACT_REQUEST_ADD_STAY);
		} else {
    		// When location is off, no search starts. The dialog's positive button leads to
    		// handlePositiveClick below.
    		AlertDialogFragment dialog = AlertDialogFragment.newInstance(
    				getString(R.string.error_location_service_disabled_header),
    				getString(R.string.error_location_service_disabled_body),
    				R.string.error_location_service_disabled_settings_button,
    				getId());
    		dialog.show(getFragmentManager(), DIALOG_TAG_LOCATION_DISABLED);
		}
	}

	@Override
	public void handlePositiveClick(String dialogFragmentTag) {
		// Go to System Settings for the location
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// onActivityResult does not check this request code, so returning from settings does not
		// start the nearby search by itself.
		startActivityForResult(intent, ACT_REQUEST_LOCATION_SETTINGS);
	}
	
	@Override
	public void handleNegativeClick(String dialogFragmentTag) {
	}
	
	protected void onAddHotelByExploringClick() {
		logFlurryEvent("Add Hotel By Browsing");
	    Intent i = new Intent(getActivity(), StaysAddRegionsListActivity.class);
	    // The browse flow starts at the region level. The stay-search flag makes
	    // StaysAddRegionsListActivity pick the stay variant of its analytics event.
	    i. putExtra(StaysAddRegionsListActivity.EXTRA_FRAG_TAG, 
	    		StaysAddRegionsListActivity.FRAG_TAG_REGION);
	    i. putExtra(StaysAddRegionsListActivity.EXTRA_IS_STAY_SEARCH, true);
	    startActivityForResult(i,ACT_REQUEST_ADD_STAY);
	}
	
	private SearchParameters getNearbySearchParameters() {
		SearchParameters params = new SearchParameters();
		params.addSearchType(1);

		Location location = ((BaseActivity) getActivity())
				.getLastLocation();
		// If there is no last known location, the latitude and longitude terms stay unset.
		if (location != null) {
			params.setLatitudeTerm(Double.toString(location.getLatitude()));
			params.setLongitudeTerm(Double.toString(location.getLongitude()));
		}
		params.setNumRoomsTerm(1);
		params.setNumAdultsTerm(1);
		//search defaults to being for today and tomorrow
		DateTime today = new DateTime(System.currentTimeMillis());
		DateTime tomorrow = new DateTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
		params.setArrivalTerm(DateTools.getSearchDate(today));
		params.setDepartureTerm(DateTools.getSearchDate(tomorrow));
		
		return params;
	}

	/**
	 * Storing the count in the arguments lets onCreateView read it on first creation.
	 */
	public static Fragment newInstance(int staysCount) {
		Fragment fragment = new StaysAddHotelFragment();
		Bundle args = new Bundle();
        args.putInt(ARG_STAYS_COUNT, staysCount);
        fragment.setArguments(args);
		return fragment;
	}

}
