/*
 * Shows and edits the user's settings held in the app's shared preferences file. getSavedSettings
 * reads every key with defaults, updateUserSettings copies those values onto the toggles and
 * checkboxes, and saveSettings writes them back through getSelectedSettings and applies the chosen
 * server. The sign-in/sign-out label follows whether a user id is stored, and it is refreshed on
 * activity creation, on resume, after sign-out and when a user-update broadcast arrives. A
 * receiver registered in onResume and unregistered in onPause carries those broadcasts. Clearing
 * search history deletes through the content resolver on a background task.
 */
package com.draneria.spg.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlator.tools.DebugTools;
import com.torlator.tools.PlatformSpecificImplementationFactory;
import com.torlator.tools.SharedPreferenceSaver;
import com.draneria.spg.LoginActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.model.Settings;
import com.draneria.spg.provider.RecentSearchesDBHelper;
import com.draneria.shared.service.LoginService;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;

public class SettingsFragment extends BaseFragment implements AlertDialogFragment.OnDialogButtonClickListener {
	
	private static final String TAG = SettingsFragment.class.getSimpleName();
	
	/**
	 * Sizes both rate-preference arrays in getSavedSettings to match the three key pairs below.
	 */
	private static final int NUM_RATE_PREFERENCES = 3;
	
	/**
	 * Keys into the shared preferences file; saveSettings writes the boolean and server keys,
	 * while the rate-preference keys are only read here.
	 */
	public static final String PREF_REMEMBER_ME_BOOL = "bRememberMe";
	public static final String PREF_UPCOMING_STAY_NOTIF_BOOL = "bUpcomingStayNotif";
	public static final String PREF_WELCOME_NOTIF_BOOL = "bWelcomeNotif";
	public static final String PREF_LOCAL_EXPERIENCE_BOOL = "bLocalExperience";
	public static final String PREF_METRIC_DISTANCE_BOOL = "bMetricDistance";
	public static final String PREF_METRIC_TEMPERATURE_BOOL = "bMetricTemp";
	public static final String PREF_DEBUG_SERVER_INT = "iDebugServer";
	public static final String PREF_RATE_PREFERENCES1 = "sRatePreferences1";
	public static final String PREF_RATE_PREFERENCES2 = "sRatePreferences2";
	public static final String PREF_RATE_PREFERENCES3 = "sRatePreferences3";
	public static final String PREF_RATE_PREFERENCES_SET_NUMBER1 = "sRatePreferencesSetNumber1";
	public static final String PREF_RATE_PREFERENCES_SET_NUMBER2 = "sRatePreferencesSetNumber2";
	public static final String PREF_RATE_PREFERENCES_SET_NUMBER3 = "sRatePreferencesSetNumber3";
	
	/**
	 * Request code for the login screen, matched again in onActivityResult.
	 */
	private static final int REQUEST_LOGIN = 0;
	
    /**
     * Dialog tags let handlePositiveClick and handleNegativeClick tell the sign-out confirmation
     * from the remember-me warning.
     */
    private static final String FRAGMENT_DIALOG_TAG_SIGN_OUT = "dialog_sign_out";
    private static final String FRAGMENT_DIALOG_REMEMBER_ME_WARN = "remember_me_warn";
	
	private BroadcastReceiver mLocalUserUpdateReceiver;
	
	TextView mSignoutButton;
	TextView mFacebookButton;
	
	Button mEditAccountButton;

	ToggleButton mRememberMe;
	ToggleButton mUpcomingStayNotification;
	ToggleButton mWelcomeNotification;
	TextView mKilometersText;
	CheckBox mKilometers;
	TextView mMilesText;
	CheckBox mMiles;

	private Spinner mDebugServer;
	
	/**
	 * Set false only while updateUserSettings checks the toggles from stored values, so a
	 * programmatic check of remember-me does not raise the warning dialog.
	 */
	protected boolean mShouldPrompt = true;
	
	@Override
	public void onActivityCreated(Bundle savedState) {
	    super.onActivityCreated(savedState);
        changeSignoutButton();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeated on each resume because the login state may have changed while another screen
		// was in front.
		changeSignoutButton();
		// Paired with the unregister in onPause; each resume builds a fresh receiver.
		registerLocalUserUpdateReceiver();
	}
	
	@Override
	public void onPause() {
		unregisterLocalUserUpdateReceiver();
		super.onPause();
	}
	
	private void changeSignoutButton() {
	    // The label offers sign-out when a user id is stored and sign-in otherwise.
	    if (isLoggedIn(R.id.txt_sign_out)) {
	        mSignoutButton.setText(R.string.settings_sign_out);
	    } else {
	        mSignoutButton.setText(R.string.settings_sign_in);
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
		
		mFacebookButton = (TextView) v.findViewById(R.id.txt_facebook_login);

		mSignoutButton = (TextView) v.findViewById(R.id.txt_sign_out);
		mSignoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginClick(v);
			}
		});

		mUpcomingStayNotification = (ToggleButton) v.findViewById(R.id.toggle_upcoming_stay_notification);
		mWelcomeNotification = (ToggleButton) v.findViewById(R.id.toggle_welcome_notification);
		mRememberMe = (ToggleButton) v.findViewById(R.id.toggle_keep_logged_in);
		mMiles = (CheckBox) v.findViewById(R.id.cbx_miles);
		mKilometers = (CheckBox) v.findViewById(R.id.cbx_kilometers);
		mMilesText = (TextView) v.findViewById(R.id.txt_miles);
		mKilometersText = (TextView) v.findViewById(R.id.txt_kilometers);
		TextView clearSearchHistory = (TextView) v.findViewById(R.id.txt_clear_search_history);
		clearSearchHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsFragment.this.onClearSearchHistoryClick();
			}
		});
		
		mDebugServer = (Spinner) v.findViewById(R.id.spn_server);
		// The spinner becomes visible only in debuggable builds, yet getSelectedSettings reads its
		// selection in every build.
		if (DebugTools.isDebuggable(getActivity())) {
			mDebugServer.setVisibility(View.VISIBLE);
		}
		
		// Update checkbox
		updateUserSettings();
		
		// Manage metric settings
		mMiles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps one unit checked at a time: CompoundButton notifies only on a real state
				// change, so the mirrored setChecked in the other listener ends the chain instead
				// of looping.
				mKilometers.setChecked(!isChecked);
			}
		});
		
		mKilometers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMiles.setChecked(!isChecked);
			}
		});
		
		mMilesText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a unit's label toggles its checkbox, which then unchecks the other
				// through the listeners above.
				mMiles.toggle();
			}
		});
		
		mKilometersText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mKilometers.toggle();
			}
		});
		
		// If they enable 'keep me signed in', warn them about it
		mRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Warns only when the user turns the option on; declining sets it back to false in
				// handleNegativeClick, and that unchecking raises no new prompt.
				if (isChecked && mShouldPrompt) {
				    //Show dialog to warn user
					AlertDialogFragment f = AlertDialogFragment.newInstance(
							getString(R.string.login_remember_me_title),
							getString(R.string.login_remember_me_warning),
							R.string.login_remember_me_positive,
							R.string.login_remember_me_negative,
							getId());
					f.show(getFragmentManager(), FRAGMENT_DIALOG_REMEMBER_ME_WARN);
				}
			}
		});
		
		return v;
	}
	
	private void registerLocalUserUpdateReceiver() {
		
		// Refreshes the sign-out label whenever the current user info changes.
		mLocalUserUpdateReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	changeSignoutButton();
	        }
	    };
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);
		// From Android 13 on, a receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mLocalUserUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mLocalUserUpdateReceiver, intentFilter);
		}
	}
	
	private void unregisterLocalUserUpdateReceiver() {
		// Unregisters the receiver made in the matching onResume; unregisterReceiver throws for a
		// receiver that is not registered, so this must stay paired with that call.
		getActivity().unregisterReceiver(mLocalUserUpdateReceiver);
	}
	
	protected void launchBrowser(String url)
    {
	    SPGApplication app = (SPGApplication) getActivity().getApplication();
	    // Calls the application's sendBrowserOmniture hook with this class before handing the URL
	    // to whatever app handles ACTION_VIEW.
	    app.sendBrowserOmniture(getClass());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
	
	public void updateLoginButtonStatus() {
	    if (isLoggedIn(R.id.txt_facebook_login)) {
	        mFacebookButton.setText(R.string.settings_logout_facebook);
	    } else {
	        mFacebookButton.setText(R.string.settings_login_facebook);
	    }
	    
	    mFacebookButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            onLoginClick(v);
	        }
	    });
	}
	
	/**
	 * Disables the remember-me prompt around the setChecked calls, because setChecked fires the
	 * change listeners just as a tap does.
	 */
	private void updateUserSettings() {

		// Get the saved settings
		Settings s = getSavedSettings(getActivity());
		
		// Update UI from the saved settings
		mShouldPrompt = false;
		mUpcomingStayNotification.setChecked(s.upcomingStayNotif);
		mWelcomeNotification.setChecked(s.welcomeNotif);
		mRememberMe.setChecked(s.rememberMe);
		mKilometers.setChecked(s.metricDistance);
		mMiles.setChecked(!s.metricDistance);
		// Applies the stored server index only if it names an existing spinner entry; out of
		// range, the spinner keeps its current selection.
		if (s.debugServer >= 0 && s.debugServer < mDebugServer.getCount()) {
			mDebugServer.setSelection(s.debugServer);
		}
		mShouldPrompt = true;
	}
	
	// The editor is committed by the SharedPreferenceSaver
	@SuppressLint("CommitPrefEdits")
	public void saveSettings() {
		Log.i(TAG, "Saving Settings");
		// The editor is built here, but the commit happens inside the saver.
		SharedPreferenceSaver preferenceSaver = PlatformSpecificImplementationFactory.getSharedPreferenceSaver(getActivity());
		SharedPreferences prefs = 
				getActivity().getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		Settings settings = getSelectedSettings();
		
		editor.putBoolean(PREF_UPCOMING_STAY_NOTIF_BOOL, settings.upcomingStayNotif);
		editor.putBoolean(PREF_WELCOME_NOTIF_BOOL, settings.welcomeNotif);
		editor.putBoolean(PREF_REMEMBER_ME_BOOL, settings.rememberMe);
		editor.putBoolean(PREF_LOCAL_EXPERIENCE_BOOL, settings.enableLocalExperience);
		editor.putBoolean(PREF_METRIC_DISTANCE_BOOL, settings.metricDistance);
		editor.putBoolean(PREF_METRIC_TEMPERATURE_BOOL, settings.metricTemperature);
		editor.putInt(PREF_DEBUG_SERVER_INT, settings.debugServer);
		// Switches the active server through UrlTools at save time.
		UrlTools.setServer(settings.debugServer);
		
		preferenceSaver.savePreferences(editor, true);
	}
	
	private Settings getSelectedSettings() {
		// Starts from the stored values, so those not shown on this screen are kept.
		Settings settings = getSavedSettings(getActivity());
		settings.metricDistance = mKilometers.isChecked();
		settings.debugServer = mDebugServer.getSelectedItemPosition();
		settings.upcomingStayNotif = mUpcomingStayNotification.isChecked();
		settings.welcomeNotif = mWelcomeNotification.isChecked();
		settings.rememberMe = mRememberMe.isChecked();
		return settings;
	}

	public static Settings getSavedSettings(Context context) {
		Settings settings = new Settings();
		SharedPreferences prefs = 
				context.getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		// Defaults for unset keys: both notifications and remember-me on, local experience on,
		// metric distance and temperature off.
		settings.upcomingStayNotif = prefs.getBoolean(PREF_UPCOMING_STAY_NOTIF_BOOL, true);
		settings.welcomeNotif = prefs.getBoolean(PREF_WELCOME_NOTIF_BOOL, true);
		settings.rememberMe = prefs.getBoolean(PREF_REMEMBER_ME_BOOL, true);
		settings.enableLocalExperience = prefs.getBoolean(PREF_LOCAL_EXPERIENCE_BOOL, true);
		settings.metricDistance = prefs.getBoolean(PREF_METRIC_DISTANCE_BOOL, false);
		settings.metricTemperature = prefs.getBoolean(PREF_METRIC_TEMPERATURE_BOOL, false);
		// Unset server index defaults to 0 in debuggable builds and to 1 otherwise, so the
		// spinner's first or second entry is chosen.
		settings.debugServer = prefs.getInt(PREF_DEBUG_SERVER_INT, DebugTools.isDebuggable(context) ? 0 : 1);
		settings.ratePreferences = new int[NUM_RATE_PREFERENCES];
		settings.ratePreferences[0] = prefs.getInt(PREF_RATE_PREFERENCES1, 0);
		settings.ratePreferences[1] = prefs.getInt(PREF_RATE_PREFERENCES2, 0);
		settings.ratePreferences[2] = prefs.getInt(PREF_RATE_PREFERENCES3, 0);
		settings.ratePreferencesSetNumber = new String[NUM_RATE_PREFERENCES];
		settings.ratePreferencesSetNumber[0] = prefs.getString(PREF_RATE_PREFERENCES_SET_NUMBER1, "");
		settings.ratePreferencesSetNumber[1] = prefs.getString(PREF_RATE_PREFERENCES_SET_NUMBER2, "");
		settings.ratePreferencesSetNumber[2] = prefs.getString(PREF_RATE_PREFERENCES_SET_NUMBER3, "");
		return settings;
	}
	
    private boolean isLoggedIn(int service)
    {
        boolean result = false;
		// Only the sign-out button id is recognised; any other id yields false.
		switch (service) {
			case R.id.txt_sign_out: {
				// Logged in means a non-empty user id is stored.
				result = !TextUtils.isEmpty(UserTools.getUserId(getActivity()));
				break;
			}
		}
        return result;
    }
	
	public void onLoginClick(View button) {	
	    // Logged in leads to a sign-out confirmation and logged out to the login screen for a
	    // result; ids other than the sign-out button match neither switch and do nothing.
	    if (isLoggedIn(button.getId())) {
	    	switch(button.getId())
	    	{
	    		case R.id.txt_sign_out:{
	    			signOutUser();
	    			break;
	    		}
	    	}
	    } else {
	    	switch(button.getId())
	    	{
	    		case R.id.txt_sign_out:{
	    			Intent i = new Intent(getActivity(), LoginActivity.class);
	    			startActivityForResult(i, REQUEST_LOGIN);
	    			break;
	    		}
	    	}
	    }
	    
	}
	
    private void signOutUser() {
        final AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                getString(R.string.settings_sign_out), 
                getString(R.string.settings_sign_out_message),
                getId()
        );
        // Only shows the confirmation; the sign-out itself runs in handlePositiveClick once the
        // user confirms.
        newFragment.show(getFragmentManager(), FRAGMENT_DIALOG_TAG_SIGN_OUT);
    }

    @Override
    public void handlePositiveClick(String dialogFragmentTag) {
        if (FRAGMENT_DIALOG_TAG_SIGN_OUT.equals(dialogFragmentTag)) {
	    	// Signs out with the application context, then updates the label right away instead of
	    	// waiting for a broadcast.
	    	UserTools.signOut(getActivity().getApplicationContext());
	    	changeSignoutButton();
        }
    }

    @Override
    public void handleNegativeClick(String dialogFragmentTag) {
        if (FRAGMENT_DIALOG_REMEMBER_ME_WARN.equals(dialogFragmentTag)) {
            // Declining the warning turns remember-me back off; mShouldPrompt stays true, but the
            // listener prompts only on a check, so no dialog follows.
            mRememberMe.setChecked(false);
        }
    }
	
	protected void onAboutDraneriaClick()
	{
		launchBrowser(getText(R.string.link_about_draneria).toString());
	}
	
	protected void onAboutBrandsClick()
	{
		launchBrowser(getText(R.string.link_draneria_brands).toString());
	}
	
	private void onClearSearchHistoryClick() {
		// Runs the delete off the UI thread and passes the resolver as the task's only parameter.
		AsyncClearSearchHistory clearSearchHistory = new AsyncClearSearchHistory();
		clearSearchHistory.execute(
				getActivity().getContentResolver()
				);
	}
	
	/**
	 * Static, so the task holds no reference to the fragment while it runs.
	 */
	private static class AsyncClearSearchHistory extends AsyncTask<ContentResolver, Void, Void> {

        @Override
        protected Void doInBackground(ContentResolver... params) {
        	ContentResolver provider = params[0];
        	if (provider != null) {
        		// Deletes on the recent-search content URI with no selection or selection
        		// arguments.
        		provider.delete(RecentSearchesDBHelper.RecentSearchDB.Search.CONTENT_URI, null, null);
        	}
            return null;
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case REQUEST_LOGIN:
			// Reloads the toggles after the login screen returns, whatever its result code, since
			// stored settings such as remember-me may have changed.
			updateUserSettings();
			break;
		}
			
	}
}
