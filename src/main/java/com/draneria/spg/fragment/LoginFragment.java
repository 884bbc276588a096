/*
 * Shows a sign-in form, checks that the username and password fields are filled in, and sends the
 * credentials to LoginService in an Intent that carries a ResultReceiver. The service's answer
 * comes back through LoginReceiver into doLoginComplete. That method also runs on every resume
 * when no login is pending, and whenever the current-user-info broadcast arrives. It calls the
 * host's onLoginComplete when the result code is 0 or a user id is already stored, and otherwise
 * toasts the returned error message. The 'remember me' choice is kept in shared preferences under
 * bRememberMe, and switching it on is saved only after the warning dialog's positive button.
 */
package com.draneria.spg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.FragTools;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.shared.service.LoginService;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Login user to host activity
 * 
 */
@SuppressLint("CommitPrefEdits")
public class LoginFragment extends Fragment implements AlertDialogFragment.OnDialogButtonClickListener {
    // used to store the member number
    private static final String ARG_MEMBER_NUMBER = "member_number";

    /**
     * The same tag is used to show the warning dialog and to recognise it again in
     * handlePositiveClick and handleNegativeClick.
     */
    private static final String FRAGMENT_DIALOG_REMEMBER_ME_WARN = "remember me warn";

    /**
     * The username field
     */
    private EditText mUserName;

    /**
     * The password field
     */
    private EditText mPassword;

    /**
     * The login button
     */
    private Button mBtnLogin;

    /**
     * Join link label
     */
    private TextView mTextJoinLabel;

    /**
     * Activate link
     */
    private TextView mTextActivate;

    /**
     * Join link button
     */
    private TextView mTextJoinButton;

    /**
     * Forgot password link
     */
    private TextView mTextRetrieve;

    /**
     * Privacy link
     */
    private TextView mTextPrivacy;

    /**
     * 'Remember me' checkbox
     */
    private CheckBox mCheckboxRememberMe;

    /**
     * Is login button clicked by user?
     */
    private boolean mLoginIsClicked = false;

    /**
     * A new receiver is created and registered on each resume and unregistered on pause.
     */
    private BroadcastReceiver mLocalUserUpdateReceiver;

    /**
     * Stores memberNumber in the arguments so onCreateView can prefill the username field;
     * onCreateView reads getArguments directly, so instances need to come from this method.
     */
    public static Fragment newInstance(String memberNumber) {
        LoginFragment fragment = new LoginFragment();

        // store member number extra
        Bundle args = new Bundle();
        args.putString(ARG_MEMBER_NUMBER, memberNumber);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // Runs once the host activity exists, so FragTools can check the host against
        // LoginCompleteListener.
        FragTools.enforceCallingInterface(this, LoginCompleteListener.class);
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a container; the fragment manager attaches the returned view to the
        // host layout.
        View v = inflater.inflate(R.layout.fragment_login, null);

        // set up the login button to perform regular login

        mBtnLogin = (Button)v.findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doLogin();
            }
        });

        Button btnCancel = (Button)v.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        mTextJoinLabel = (TextView)v.findViewById(R.id.btn_join);
        mTextJoinLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each link opens an external browser at a base URL from UrlTools plus a path from
                // string resources.
                launchBrowser(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.join_url));
            }
        });

        mTextActivate = (TextView)v.findViewById(R.id.btn_activate);
        mTextActivate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchBrowser(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.activate_url));
            }
        });

        mTextRetrieve = (TextView)v.findViewById(R.id.btn_retrieve_password);
        mTextRetrieve.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchBrowser(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.retrieve_url));
            }
        });

        mTextPrivacy = (TextView)v.findViewById(R.id.btn_privacy);
        mTextPrivacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The privacy link uses the auxiliary base URL rather than the one used by the
                // join, activate and retrieve links.
                launchBrowser(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url));
            }
        });

        // The obligatory login fields

        mUserName = (EditText)v.findViewById(R.id.edit_username);
        // A null or empty member number leaves the username field blank.
        if (!TextUtils.isEmpty(getArguments().getString(ARG_MEMBER_NUMBER))) {
            mUserName.setText(getArguments().getString(ARG_MEMBER_NUMBER));
        }
        mUserName.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-validates on every keystroke, but before the first login click
                // userInputIsValid returns at once, so error marks appear only after an attempt.
                userInputIsValid();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mPassword = (EditText)v.findViewById(R.id.edit_password);
        mPassword.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userInputIsValid();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Create a join label that is underlined

        mTextJoinButton = (TextView)v.findViewById(R.id.txt_join_label);
        // The label's existing text is replaced by an underlined spannable copy so that it reads
        // as a link.
        SpannableString joinLabelString = StringTools.convertToUnderlined(mTextJoinButton.getText());
        mTextJoinButton.setText(joinLabelString, TextView.BufferType.SPANNABLE);

        // Set up the 'join' link to launch the join web site

        mTextJoinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchBrowser(UrlTools.getUsableNetBase(getActivity()) + getString(R.string.join_url));
            }
        });

        // Set up 'remember me' checkbox

        SharedPreferences prefs = getActivity().getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE,
                Context.MODE_PRIVATE);
        // This editor is captured by the checkbox listener below and reused for every unchecked
        // save.
        final SharedPreferences.Editor prefsEditor = prefs.edit();

        mCheckboxRememberMe = (CheckBox)v.findViewById(R.id.checkbox_remember_me);

        v.findViewById(R.id.txt_remember_me).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the label goes through the checkbox's click listener, so the same
                // dialog-or-save logic runs.
                mCheckboxRememberMe.performClick();
            }
        });

        // With no stored preference the box starts checked.
        mCheckboxRememberMe.setChecked(prefs.getBoolean("bRememberMe", true));

        mCheckboxRememberMe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // By the time onClick runs the box has already toggled, so checked means the user
                // just switched it on; that choice is saved only after the warning is accepted,
                // while switching it off is saved at once. The fragment's id is passed so that the
                // dialog can route its button clicks back here.
                if (mCheckboxRememberMe.isChecked()) {
                    AlertDialogFragment f = AlertDialogFragment.newInstance(getString(R.string.login_remember_me_title),
                            getString(R.string.login_remember_me_warning), R.string.login_remember_me_positive,
                            R.string.login_remember_me_negative, LoginFragment.this.getId());
                    f.show(getFragmentManager(), FRAGMENT_DIALOG_REMEMBER_ME_WARN);
                } else {
                    prefsEditor.putBoolean("bRememberMe", mCheckboxRememberMe.isChecked());
                    prefsEditor.commit();
                }
            }
        });

        return v;
    }

    /**
     * @see com.draneria.spg.fragment.AlertDialogFragment.OnDialogButtonClickListener#handlePositiveClick(java.lang.String)
     */
    public void handlePositiveClick(String dialogFragmentTag) {
        // The box is still checked at this point, so true is committed to bRememberMe.
        if (FRAGMENT_DIALOG_REMEMBER_ME_WARN.equals(dialogFragmentTag)) {
            SharedPreferences prefs = getActivity().getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE,
                    Context.MODE_PRIVATE);
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("bRememberMe", mCheckboxRememberMe.isChecked());
            prefsEditor.commit();
        }
    }

    /**
     * @see com.draneria.spg.fragment.AlertDialogFragment.OnDialogButtonClickListener#handleNegativeClick(java.lang.String)
     */
    public void handleNegativeClick(String dialogFragmentTag) {
        if (FRAGMENT_DIALOG_REMEMBER_ME_WARN.equals(dialogFragmentTag)) {
            // Declining only unchecks the box on screen; nothing is written, so the preference
            // keeps its stored value.
            mCheckboxRememberMe.setChecked(false);
        }
    }

    /**
     * Launch a web browser session
     * 
     * @param url
     *            The URL to hit
     */
    protected void launchBrowser(String url) {
        // report the browser launch to Omniture
        ((SPGApplication)((SPGApplication)getActivity().getApplication())).sendBrowserOmniture(getClass());
        // send the user out
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void doLogin() {
        // Set before validating so userInputIsValid actually checks the fields and marks errors.
        mLoginIsClicked = true;

        if (userInputIsValid()) {
            // Asks the host activity to show its dialog 0 as the wait indicator; doLoginComplete
            // dismisses it.
            getActivity().showDialog(0);

            // get the credentials from the interface

            String username = mUserName.getText().toString();
            String password = mPassword.getText().toString().toUpperCase(Locale.US);

            // attempt to login

            Intent load = new Intent(getActivity(), LoginService.class);
            // Only the username is trimmed before sending; the password keeps any spaces.
            load.putExtra("username", username.trim());
            load.putExtra("password", password);
            load.putExtra("action", 0);
            // The receiver holds this fragment weakly and delivers the result on the Handler's
            // thread, here the main thread that runs doLogin.
            load.putExtra("result_receiver", new LoginReceiver(new Handler(), this));
            getActivity().startService(load);
        }
    }

    /**
     * Validate the username field and the password field
     * 
     * @return True if the user's input is valid
     */
    private boolean userInputIsValid() {

        boolean noErrorsFound = true;

        // Before the first login click the fields count as valid and no error marks are touched.
        if (!mLoginIsClicked) {
            return noErrorsFound;
        }

        // Rule: after trimming, the username must be non-empty and contain no space; "ab cd"
        // fails, while " abcd " passes.
        if (mUserName.getText().toString().trim().length() < 1) {
            // empty field
            noErrorsFound = false;
        } else {
            // a username containing spaces is invalid
            if (mUserName.getText().toString().trim().contains(" ")) {
                noErrorsFound = false;
            } else {
                // good so remove the error
                mUserName.setError(null);
            }
        }

        if (!noErrorsFound) {
            // flag current field with error flag
            mUserName.setError(getResources().getString(R.string.login_username_invalid));
        }

        // The password only needs one character and is not trimmed, so a single space passes.
        if (mPassword.getText().toString().length() < 1) {
            noErrorsFound = false;
            mPassword.setError(getString(R.string.login_password_invalid));
        } else {
            mPassword.setError(null);
        }
        return noErrorsFound;
    }

    @Override
    public void onResume() {
        super.onResume();

        // if the service is not pending don't leave the user

        // hanging, give them information one way or the other

        if (!LoginService.isPending()) {
            // Activity.RESULT_OK is -1, not 0, so this call counts as a success only if a user id
            // is already stored; otherwise it only dismisses the wait dialog.
            doLoginComplete(Activity.RESULT_OK, null);
        }
        registerLocalUserUpdateReceiver();
    }

    /**
     * Static, with a weak reference, so a pending login result does not keep a destroyed fragment
     * alive.
     */
    private static class LoginReceiver extends ResultReceiver {
        WeakReference<LoginFragment> mFragmentReference;

        public LoginReceiver(Handler handler, LoginFragment createLoginFragment) {
            super(handler);
            mFragmentReference = new WeakReference<LoginFragment>(createLoginFragment);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // If the fragment has already been collected, the result is dropped.
            if (mFragmentReference != null) {
                LoginFragment loginFragment = mFragmentReference.get();
                if (loginFragment != null) {
                    loginFragment.doLoginComplete(resultCode, resultData);
                }
            }
        }
    }

    public void doLoginComplete(int resultCode, Bundle resultData) {
        Activity activity = getActivity();

        // Does nothing once the fragment is detached or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            // kill the wait dialog 'cause we are done
            try {
                // Throws IllegalArgumentException when dialog 0 was never shown, for example when
                // this runs from onResume without a login click.
                activity.dismissDialog(0);
            } catch (IllegalArgumentException e) {
                // no biggie - means the dialog has gone away
            }

            // Success is result code 0 or a non-empty stored user id; a non-zero code still counts
            // as logged in when an id is stored.
            final String userId = UserTools.getUserId(activity);
            // if login is successful notify the host activity
            if (resultCode == 0 || !TextUtils.isEmpty(userId)) {
                // Notify the listener that login is complete
                LoginCompleteListener listener = FragTools.getListener(this, LoginCompleteListener.class);
                if (listener != null) {
                    listener.onLoginComplete();
                }
            } else {
                // no joy with this login
                if (resultData != null && resultData.containsKey("error_message")) {
                    // A failure with no error_message in the result ends silently.
                    Toast.makeText(activity, resultData.getString("error_message"), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Implemented by the host activity and called once a login is detected as complete.
     */
    public interface LoginCompleteListener {
        public void onLoginComplete();
    }

    class UserProfile {
        public void setString(String key, String value) {
            Log.e("setString", "Key: " + key + " value: " + value);
        }

    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (activity == null) {
            super.onPause();
        } else {
            try {
                // Throws IllegalArgumentException when registration was skipped because the
                // activity was finishing.
                activity.unregisterReceiver(mLocalUserUpdateReceiver);
            } catch (IllegalArgumentException e) {
                // The receiver was not registered
            }
            super.onPause();
        }
    }

    private void registerLocalUserUpdateReceiver() {
        // create the receiver
        mLocalUserUpdateReceiver = new BroadcastReceiver() {
            /**
             * Re-checks the login state when the current user's info is updated.
             */
            @Override
            public void onReceive(Context context, Intent intent) {
                doLoginComplete(Activity.RESULT_OK, null);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);
        // register the receiver using the activity that contains the fragment
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // finally register the receiver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(mLocalUserUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(mLocalUserUpdateReceiver, intentFilter);
            }
        }

    }

}
