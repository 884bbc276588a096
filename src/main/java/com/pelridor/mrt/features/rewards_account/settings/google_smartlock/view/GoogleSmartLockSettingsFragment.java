/*
 * Settings screen for Smart Lock, with a toggle that stores whether Smart Lock is on and a row
 * that deletes a saved password. onCreate builds a Credentials API GoogleApiClient that the
 * activity auto-manages, and onDestroy releases it. Tapping the row requests a password
 * credential. A direct success opens ClearPasswordDialogFragment; RESOLUTION_REQUIRED launches a
 * picker whose result returns to onActivityResult under RC_READ and also opens the dialog.
 * Confirming calls handleDialogFragmentPositiveClick, which deletes mCredential. Analytics events
 * record the page view, toggle changes and the clear tap.
 */
package com.pelridor.mrt.features.rewards_account.settings.google_smartlock.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Settings Fragment used to manage Google Smart Lock
 */

public class GoogleSmartLockSettingsFragment extends MarriottBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    //region Private fields

    private FontableToggleButton mSettingsEnableSmartLockToggleButton;
    private LinearLayout mClearPasswordsLayout;
    private TextView mClearPasswordHintTextView;
    private LinearLayout mGoogleSmartLockDescriptionLayout;

    private static final String TAG = GoogleSmartLockSettingsFragment.class.getSimpleName();
    /**
     * Set once a resolution activity has started and cleared in onActivityResult; while it is set,
     * resolveResult launches nothing.
     */
    private boolean mIsResolving = false;
    /**
     * Request code for the credential picker; onActivityResult reads a credential only when this
     * code comes back.
     */
    private static final int RC_READ = 3;
    private GoogleApiClient mGoogleApiClient;

    /**
     * The most recently obtained credential, from either the direct request or the picker.
     * showDeleteDialog reads it, and it is deleted on confirmation.
     */
    private Credential mCredential;

    //endregion

    //region Constructor

    public GoogleSmartLockSettingsFragment() {
    }

    //endregion

    /**
     * Creates {@link GoogleApiClient}
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enableAutoManage with client id 0 ties connecting and disconnecting to the activity's
        // lifecycle. An activity can auto-manage only one client per id, which is why onDestroy
        // calls stopAutoManage.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .enableAutoManage(getActivity(), 0, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    //region implements MarriottBaseFragment

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
    }

    //endregion

    //region implements onCreateView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View googleSmartLockSettings = inflater.inflate(R.layout.fragment_settings_google_smartlock, container, false);

        // Track page view
        trackGoogleSmartLockSettingsPageView();


        // The views are looked up here, and Android runs onCreateView before onViewCreated, which
        // wires them.
        mSettingsEnableSmartLockToggleButton = (FontableToggleButton) googleSmartLockSettings.findViewById(R.id.settings_google_smartlock_toggle_button);
        mClearPasswordsLayout = (LinearLayout) googleSmartLockSettings.findViewById(R.id.settings_clear_password_layout);
        mClearPasswordHintTextView = (TextView) googleSmartLockSettings.findViewById(R.id.settings_clear_password_hint);
        mGoogleSmartLockDescriptionLayout = (LinearLayout) googleSmartLockSettings.findViewById(R.id.settings_google_smartlock_description_layout);

        return googleSmartLockSettings;
    }

    //endregion

    //region onViewCreated

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These steps run only when touch exploration is on. Each layout gets one description made
        // of two strings joined with ".". The screen title is announced after 100 ms, and focus
        // moves to the description layout after 2000 ms.
        if(AppUtils.isTouchExplorationEnabled(getContext())) {
            mGoogleSmartLockDescriptionLayout.setContentDescription(getString(R.string.settings_google_smartlock_state)+ "." + getString(R.string.settings_google_smartlock_hint));
            mClearPasswordsLayout.setContentDescription(getString(R.string.settings_google_smartlock_clear_password) + "." + getString(R.string.settings_google_smartlock_clear_password_hint, getString(R.string.app_name)));
            AccessibilityUtils.announceDelayed(view, getString(R.string.settings_google_smartlock_title_ada), 100L);
            AccessibilityUtils.requestAccessibilityFocusDelayed(mGoogleSmartLockDescriptionLayout, 2000L);

        }
        // The hint is formatted with the app name, the same string used in the accessibility
        // description above.
        mClearPasswordHintTextView.setText(getString(R.string.settings_google_smartlock_clear_password_hint,getString(R.string.app_name)));
        mClearPasswordsLayout.setOnClickListener(this);
        // Because the listener is attached first, the setChecked below runs onCheckedChanged
        // whenever the stored value differs from the toggle's current state. That logs the
        // matching analytics event and saves the value again.
        mSettingsEnableSmartLockToggleButton.setOnCheckedChangeListener(this);
        mSettingsEnableSmartLockToggleButton.setChecked(AppUtils.isSmartLockEnabled(getActivity()));
    }

    //endregion

    /**
     * Tracks the Google Smart Lock Settings page
     */
    private void trackGoogleSmartLockSettingsPageView() {
        // All link events on this screen use this same page name with the "body" section and
        // differ only in the action label.
        AnalyticsTracker.trackState("Settings|Google Smart Lock");
    }

    /**
     * Tracks the Google Smart Lock when enabled
     */
    private void trackGoogleSmartLockEnabled() {
        AnalyticsTracker.trackLink("Settings|Google Smart Lock",
                "body",
                "Enable Google Smart Lock");
    }

    /**
     * Tracks the Google Smart Lock when disabled
     */
    private void trackGoogleSmartLockDisabled() {
        AnalyticsTracker.trackLink("Settings|Google Smart Lock",
                "body",
                "Disable Google Smart Lock");
    }

    /**
     * Tracks the click to delete saved password on Google Smart Lock
     */
    private void trackClearPasswordClicked() {
        AnalyticsTracker.trackLink("Settings|Google Smart Lock",
                "body",
                "Clear Saved Passwords");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the toggle is handled; any other button that reaches this listener is ignored.
        switch (buttonView.getId()) {
            case R.id.settings_google_smartlock_toggle_button:
                if(isChecked) {
                    trackGoogleSmartLockEnabled();
                } else {
                    trackGoogleSmartLockDisabled();
                }
                // Saves the choice through AppUtils; onViewCreated reads the same setting back to
                // set the toggle.
                AppUtils.setSmartLockEnabled(getActivity(), isChecked);
                break;
        }
    }

    /**
     * Determines if the {@link #mGoogleApiClient} is able to delete a smartlock credential and handles the delete result
     * async network call.
     *
     * @param credential Credenital to be deleted.
     */
    private void deleteCredential(final Credential credential) {
        // The delete runs asynchronously. Success is reported to the user through a notification,
        // while failure is only logged.
        Auth.CredentialsApi.delete(mGoogleApiClient, credential).setResultCallback(
                new ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        // A delete call yields a Status, hence the cast.
                        handleDeleteResult((Status)result);
                    }

                    public void handleDeleteResult(Status result) {
                        if (result.isSuccess()) {
                            Log2.info(TAG, "Credential successfully deleted."+credential.getId());
                            NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                                    .setMessage(getString(R.string.settings_google_smart_lock_delete_password_success))
                                    .build();
                            // Shown with this fragment as the host; request errors below use the
                            // same notification path.
                            NotificationManager2.show(GoogleSmartLockSettingsFragment.this, notification);

                        } else {
                            Log2.info(TAG, "Credential not deleted successfully.");
                        }
                    }
                });
    }

    //region Implements GoogleApiClient.ConnectionCallbacks

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    //endregion

    //region Implements GoogleApiClient.OnConnectionFailedListener

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    //endregion

    //region Implements onClick for call back for user interaction.

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.settings_clear_password_layout:
                // Making the row unclickable stops repeated taps from starting several requests at
                // once; the request callback makes it clickable again.
                mClearPasswordsLayout.setClickable(false);
                trackClearPasswordClicked();
                requestCredentials();
                break;
        }
    }

    //endregion

    //region Private Methods

    /**
     * Determines if the {@link #mGoogleApiClient} is able to request a smartlock credential and handles the request result
     * async network call.
     */
    private void requestCredentials() {
        // Asks only for username and password credentials.
        CredentialRequest mCredentialRequest = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build();

        Auth.CredentialsApi.request(mGoogleApiClient, mCredentialRequest).setResultCallback(
                new ResultCallback() {
                    public void onResult(Result result) {
                        handleRequestResult((CredentialRequestResult)result);
                    }
                    public void handleRequestResult(CredentialRequestResult result) {
                        // Re-enabled on every outcome, so a failed or resolved request leaves the
                        // row usable again.
                        mClearPasswordsLayout.setClickable(true);
                        Status status = result.getStatus();
                        if (result.getStatus().isSuccess()) {
                            Credential credential = result.getCredential();
                            mCredential = credential;
                            // Opens the dialog only if the credential has a non-empty id, as
                            // checked in showDeleteDialog.
                            showDeleteDialog();
                        } else {
                            // Try to resolve the request, which shows a dialog asking which credential to use.
                            if (status != null && status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                                // The picker's choice comes back through onActivityResult with
                                // RC_READ as the request code.
                                resolveResult(status, RC_READ);
                            } else if(status != null && status.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                                // SIGN_IN_REQUIRED and every other failure show the same error
                                // notification.
                                NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                                        .setMessage(getString(R.string.settings_google_smart_lock_saved_password_error))
                                        .build();
                                NotificationManager2.show(GoogleSmartLockSettingsFragment.this, notification);
                            }  else {
                                NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                                        .setMessage(getString(R.string.settings_google_smart_lock_saved_password_error))
                                        .build();
                                NotificationManager2.show(GoogleSmartLockSettingsFragment.this, notification);
                            }
                        }
                    }
                });
    }

    /**
     * Checks that Fragment is currently resolving and launches the result activity to then Activity's {@link #onActivityResult(int, int, Intent)}
     * will be called.
     *
     * @param status Result to be resolved
     * @param request Request code passed to the activity to remember which result you are resolving.
     */
    private void resolveResult(Status status, int request) {
        // This guard prevents a second picker from starting while one is open; onActivityResult
        // resets the flag.
        if (mIsResolving) {
            Log2.warn(TAG, "resolveResult: already resolving.");
            return;
        }
        if (status != null) {
            // Nothing is launched when the status has no resolution or the fragment has no
            // activity, and mIsResolving stays false.
            if (status.hasResolution()) {
                Log2.info(TAG, "STATUS: RESOLVING");
                if (getActivity()!=null) {
                    try {
                        // Started on the activity with the plain request code, so the result
                        // arrives at the activity's onActivityResult; this fragment's
                        // onActivityResult sees it when it is passed on from there.
                        status.startResolutionForResult(getActivity(), request);
                        // The flag is set only after a successful launch. If sending fails, the
                        // exception is logged and a later tap can try again.
                        mIsResolving = true;
                    } catch (IntentSender.SendIntentException e) {
                        Log2.error(TAG, "STATUS: Failed to send resolution.", e);
                    }
                }
            }
        }
    }

    //endregion

    //region inherit from Fragment.

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log2.info(TAG, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

        // Results with other request codes are ignored here, apart from clearing mIsResolving
        // below.
        if (requestCode == RC_READ) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the chosen credential is read from the Credential.EXTRA_KEY extra
                // and follows the same dialog path as a direct success.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                mCredential = credential;
                showDeleteDialog();
            } else {
                Log2.debug(TAG, "Credential Read: NOT OK");
            }

        }
        // Cleared for every result, whatever its request code or outcome, so a cancelled picker
        // does not block the next attempt.
        mIsResolving = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopAutoManage frees the activity's slot for client id 0, so a new instance of this
        // fragment can call enableAutoManage again; disconnect then closes the connection.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }

    //endregion

    //region Delete dialog handling

    /**
     * Called from the {@link #showDeleteDialog()} positive click handler to delete credentials.
     */
    public void handleDialogFragmentPositiveClick() {
        // Deletes whatever mCredential holds at confirmation time, which is the credential whose
        // id the dialog showed.
        deleteCredential(mCredential);
    }

    /**
     * Shows Delete password Dialog Fragment
     */
    public void showDeleteDialog() {
        // A missing credential or an empty id shows no dialog; otherwise the id becomes the
        // dialog's username argument.
        if(mCredential!=null && StringUtils.isNotEmpty(mCredential.getId())) {
            // Shown through the child fragment manager so the dialog's getParentFragment returns
            // this fragment and its positive button can call back here.
            ClearPasswordDialogFragment.newInstance(mCredential.getId())
                    .show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
        }
    }
    //endregion
}
