/*
 * Runs a login screen that takes a member name and password, checks them on every keystroke and
 * passes valid input to a LoginController, which reports back through onLoginFinished. The hosting
 * activity acts as LoginCompleteListener: it is asked to show a dialog before the login call and
 * to dismiss it after any result, and it is told when login succeeds. A "remember me" switch is
 * backed by a shared preference, and turning it on is saved only after the user confirms a warning
 * dialog, whose buttons come back through handlePositiveClick and handleNegativeClick. Link labels
 * open web pages, and a locked account leads to callWarningCallback, which either dials a support
 * number or opens a web page.
 */
package com.draneria.spg.account;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.torlator.dialog.FragTools;
import com.torlator.tools.TelephonyTools;
import com.micromobs.android.floatlabel.FloatLabelEditText;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.mci.MciManager;
import com.draneria.spg.search.CallWarningDialogFragment;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.util.HashMap;

@SuppressLint("CommitPrefEdits")
public class LoginFragment extends BaseFragment implements AlertDialogFragment.OnDialogButtonClickListener, CallWarningDialogFragment.CallWarningDialogListener, LoginController.LoginListener
{ private static final String ARG_MEMBER_NUMBER = "member_number";

	private Button mBtnLogin;
	private TextView mTextJoinLabel;
	private TextView mTextActivate;
	private TextView mTextRetrieve;
	private TextView mTextPrivacy;
	private FloatLabelEditText mUserName;
	private FloatLabelEditText mPassword;
	private TextView mLoginError;
	private View mLayoutRememberMe;
	private SwitchCompat mCheckboxRememberMe;
	private boolean mLoginIsClicked = false;
	private LoginController mLoginController;

	/**
	 * Tag used both to show the warning dialog and to recognise its button callbacks, which
	 * compare it ignoring case.
	 */
	private static final String FRAGMENT_DIALOG_REMEMBER_ME_WARN = "remember me warn";

	/**
	 * The member number goes into the fragment arguments, and setupViews reads them with no null
	 * check. A LoginFragment made without this factory has null arguments and fails there.
	 */
	public static Fragment newInstance(String memberNumber)
	{
		LoginFragment fragment = new LoginFragment();
		Bundle 		  args     = new Bundle();
		args.putString(ARG_MEMBER_NUMBER, memberNumber);
		fragment.setArguments(args);
		return(fragment);
	}

	public interface LoginCompleteListener
	{
		void onLoginComplete();
		void onLoginShowDialog();
		void onLoginDismissDialog();
	}

	@Override
	public void onActivityCreated(Bundle savedState)
	{
		super.onActivityCreated(savedState);
		FragTools.enforceCallingInterface(this, LoginCompleteListener.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		loadViews(v);
		setupViews();

		// A new controller is made for each view; savedInstanceState is null on first creation and
		// holds what saveAgents wrote when the fragment is recreated.
		mLoginController = new LoginController(getActivity(), this);
		registerTethers(mLoginController.restoreAgents(savedInstanceState));

		return v;
	}

	private void loadViews(View view)
	{
		mBtnLogin				= (Button) view.findViewById(R.id.btn_login);
		mTextJoinLabel			= (TextView) view.findViewById(R.id.btn_join);
		mTextActivate			= (TextView) view.findViewById(R.id.btn_activate);
		mTextRetrieve 			= (TextView) view.findViewById(R.id.btn_retrieve_password);
		mTextPrivacy			= (TextView) view.findViewById(R.id.btn_privacy);
		mUserName 				= (FloatLabelEditText) view.findViewById(R.id.edit_username);
		mPassword 				= (FloatLabelEditText) view.findViewById(R.id.edit_password);
		mLoginError 			= (TextView) view.findViewById(R.id.login_error);
		mLayoutRememberMe		= view.findViewById(R.id.remember_me);
		mCheckboxRememberMe 	= (SwitchCompat) view.findViewById(R.id.switch_remember_me);
	}
	

	/**
	 * Expects loadViews to have filled every view field, since each listener below dereferences
	 * them.
	 */
	private void setupViews()
	{
		mBtnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doLogin();
				// The keyboard is hidden after every tap, even when doLogin rejects the input.
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mPassword.getWindowToken(),0);
			}
		});
		mTextJoinLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				logFlurryEvent("Join (bottom / second instance)");
				launchBrowser(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.join_url));
				MParticleHelper.onJoinSpg();
			}
		});
		mTextActivate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				logFlurryEvent("Activate Account");
				launchBrowser(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.activate_url));

			}
		});
		mTextRetrieve.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				logFlurryEvent("Retrieve Password");
				launchBrowser(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.retrieve_url));

			}
		});
		mTextPrivacy.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				logFlurryEvent("Privacy Staement");
				launchBrowser(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url));
			}
		});

		// The prefill runs before the text watchers are attached, so it does not trigger
		// validation or error markers.
		if (!TextUtils.isEmpty(getArguments().getString(ARG_MEMBER_NUMBER)))
		{
			mUserName.setText(getArguments().getString(ARG_MEMBER_NUMBER));
		}

		mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					logFlurryEvent("Username or SPG Number");
				}
			}
		});

		// Each field gets its own watcher; any text change reruns validation, which shows or
		// clears the field errors and enables or disables the login button.
		mUserName.addTextChangedListener(getUserInputTextWatcher());
		mPassword.addTextChangedListener(getUserInputTextWatcher());
		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					logFlurryEvent("Password");
				}
			}
		});

		mLayoutRememberMe.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCheckboxRememberMe.performClick();
			}
		});
        // Mode 0 is private mode; the editor is made once here and captured by the switch listener
        // below for later commits.
        final SharedPreferences prefs = getActivity().getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, 0);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        // The switch starts on when the preference has never been written.
        mCheckboxRememberMe.setChecked(prefs.getBoolean("bRememberMe", true));
        mCheckboxRememberMe.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// isChecked already reflects the toggled state here, so true means the user has
				// just switched it on.
				if(mCheckboxRememberMe.isChecked())
				{
					// Turning "remember me" on needs confirmation; the preference is saved in handlePositiveClick
					AlertDialogFragment.newInstance(
							getString(R.string.login_remember_me_title),
							getString(R.string.login_remember_me_warning),
							Integer.valueOf(R.string.login_remember_me_positive),
							Integer.valueOf(R.string.login_remember_me_negative),
							getId()).show(getFragmentManager(), FRAGMENT_DIALOG_REMEMBER_ME_WARN);
				}
				else
				{
					logFlurryEvent("SPG Actviity Details");
					// Turning the switch off needs no confirmation and is stored as false at once.
					prefsEditor.putBoolean("bRememberMe", mCheckboxRememberMe.isChecked());
					prefsEditor.commit();
				}

			}

		});
	}

	private TextWatcher getUserInputTextWatcher()
	{
		return new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				userInputIsValid();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
	}

	@Override
	public void handlePositiveClick(String dialogFragmentTag)
	{
		// Reached only after the warning was shown for switching on, so this stores true.
		if(FRAGMENT_DIALOG_REMEMBER_ME_WARN.equalsIgnoreCase(dialogFragmentTag))
		{
            SharedPreferences prefs = getActivity().getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, 0);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("bRememberMe", mCheckboxRememberMe.isChecked());
            prefsEditor.commit();
		}

	}

	@Override
	public void handleNegativeClick(String dialogFragmentTag)
	{
		// Declining reverts the switch to off without writing, so the stored preference keeps its
		// earlier value.
		if(FRAGMENT_DIALOG_REMEMBER_ME_WARN.equalsIgnoreCase(dialogFragmentTag))
		{
			mCheckboxRememberMe.setChecked(false);
		}
	}

	protected void launchBrowser(String baseUrl)
	{
		OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUrl));
		startActivity(i);
	}

	/**
	 * Does nothing when validation fails; otherwise the listener, if the host provides one, shows
	 * its dialog, and the result arrives asynchronously in onLoginFinished.
	 */
	private void doLogin()
	{
		mLoginIsClicked = true;
		if (userInputIsValid())
		{
			final LoginCompleteListener listener = FragTools
					.getListener(this, LoginCompleteListener.class);

			if (listener != null)	listener.onLoginShowDialog();

			String username = mUserName.getText().toString();
			String password = mPassword.getText().toString();
			mLoginController.login(username, password);

			MParticleHelper.onSignIn();
		}
	}

	/**
	 * Clears the server error text on every call, so an earlier failure message disappears as soon
	 * as the user types. The username is trimmed and must be non-empty with no inner space: "abc "
	 * passes as "abc", but " ab cd " trims to "ab cd" and fails. The password is not trimmed, so a
	 * single space counts as valid.
	 */
	private boolean userInputIsValid()
	{
		boolean noErrorsFound = true;
		mLoginError.setVisibility(View.GONE);
		mLoginError.setError(null);
		mLoginError.setText("");
		if(mUserName.getText().toString().trim().length() < 1)
		{
			noErrorsFound = false;
		}
		else if(mUserName.getText().toString().trim().contains(" "))
		{
			noErrorsFound = false;
		}
		else
		{
			mUserName.setError(null);
		}

		// Both username failures share one message, set after the branch so each failing case gets
		// it.
		if (!noErrorsFound) {
			mUserName.setError((getResources().getString(R.string.login_username_invalid)));
		}

		if(mPassword.getText().toString().length() < 1)
		{
			mPassword.setError(getString(R.string.login_password_invalid));
			noErrorsFound = false;
		}
		else
		{
			mPassword.setError(null);
		}

		// The button is enabled only when both fields pass, which keeps doLogin from being reached
		// with empty input through the button.
		if (noErrorsFound)
		{
			mBtnLogin.setEnabled(true);
		}
		else
		{
			mBtnLogin.setEnabled(false);
		}

		return noErrorsFound;
	}

	@Override
	public void callWarningCallback()
	{
		// Calls only when the device can place calls and a number exists; otherwise it opens the
		// URL from UrlTools.getUrl in a browser.
		String phoneNumber = CallWarningDialogFragment.getUnlockAccountCustomerCareContactNumber();
		if (TelephonyTools.canMakeCalls(getActivity()) && phoneNumber != null)
		{
			TelephonyTools.callPhoneNumberOrToast(getActivity(), phoneNumber);
		}
		else
		{
			String url = UrlTools.getUrl();
			Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			startActivity(i);
		}
	}

	@Override
	public void onLoginFinished(int code, String error)
	{
		LoginCompleteListener listener = FragTools.getListener(this,LoginCompleteListener.class);
		HashMap<String,String> flurryParams = new HashMap<String,String>();

		// 0 = success, 3 = account locked
		if (code == 0 || UserTools.isUserLoggedIn(getActivity()))
		{
			flurryParams.put("Status","Success");
			MciManager mgr = MciManager.getInstance();
			// Queries the registration status on the shared MciManager instance after each
			// successful login, before the host is told.
			mgr.getRegistrationStatus();
			if (listener != null) listener.onLoginComplete();
		}
		else if (code == 3)
		{
			flurryParams.put("Status","Locked");
			CallWarningDialogFragment.createAccountLockedDialog(getActivity(), this);
		}
		else
		{
			flurryParams.put("Status","Fail");
			// A null or empty error from the controller is replaced by the generic temporary-error
			// string, then shown both as visible text and as an error marker.
			if (TextUtils.isEmpty(error))	error = getString(R.string.error_temporary_error);
			mLoginError.setVisibility(View.VISIBLE);
			mLoginError.setText(error);
			mLoginError.setError(error);
		}
		logFlurryEvent("Sign-in",flurryParams);
		// Runs after every outcome, including locked and failed, so the dialog shown in doLogin is
		// always dismissed once the event has been logged.
		if (listener != null) listener.onLoginDismissDialog();
	}


	@Override public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Writes the controller's state into the bundle that onCreateView later passes to
		// restoreAgents.
		mLoginController.saveAgents(outState);
	}
}
