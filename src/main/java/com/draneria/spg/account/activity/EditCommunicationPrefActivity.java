/*
 * Lets the user edit email communication preferences for the UserInfo passed in the launching
 * intent, and sends them to the server as a profile update. onCreate reads that UserInfo, wires
 * the save button and attaches an EmailPrefsFragment that holds the form; after recreation the
 * fragment is found again by its tag. onFormChanged sets hasChanges and enables save. Both the
 * save button and the accept branch of the unsaved-changes dialog check connectivity and then call
 * updateProfile. On success, updateProfile stores the UserInfo and finishes with RESULT_OK. Back
 * and the home arrow open that dialog only while hasChanges is set, and declining it finishes with
 * RESULT_CANCELED.
 */
package com.draneria.spg.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.service.request.RequestBuildException;
import com.draneria.shared.service.request.RequestFactory;
import com.draneria.shared.service.request.ServiceRequest;
import com.draneria.shared.service.request.UpdateProfileRequest;
import com.draneria.shared.model.Email;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.NetworkUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.fragment.EmailPrefsFragment;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.ConfirmListener;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.helper.ViewUtils;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;
import com.draneria.spg.common.view.LockableScrollView;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity responsible for updating email settings and user's profile.
 */

public class EditCommunicationPrefActivity extends BaseActivity implements ConfirmListener {

    private EmailPrefsFragment prefFragment;
    /**
     * Set only by onFormChanged, and never reset here. It decides whether back and home leave
     * directly or ask about unsaved changes. It is not written to saved state, so after recreation
     * it starts false again.
     */
    private boolean hasChanges = false;
    private Logger logger = LoggerFactory.getLogger(EditContactInfoActivity.class);
    private Button saveButton;
    /**
     * Read from the intent in onCreate, passed to the request builder, and on success written to
     * account storage.
     */
    private UserInfo userInfo;

    /**
     * The "KEY_EDIT_COMM_PREF" key must match the one onCreate reads with getParcelableExtra, or
     * userInfo arrives null.
     */
    public static Intent createIntent(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, EditCommunicationPrefActivity.class);
        intent.putExtra("KEY_EDIT_COMM_PREF", userInfo);
        return intent;
    }


    /**
     * Callers check the network first. The request is built before any view is touched, so a
     * RequestBuildException only logs and shows a dialog, with the form still usable. Once built,
     * the form is locked in four ways: progress shown, save disabled, fragment container hidden,
     * scroll view locked.
     */
    private void updateProfile() {
        try {
            ArrayList<Email.EmailPreference> prefList = prefFragment.getEmailPreferences();

            // Build email request
            UpdateProfileRequest operation = RequestFactory.buildUpdateProfile(
                    userInfo, prefList);

            // Held in a final local so the anonymous callback can hide it again.
            final View progressView = findViewById(R.id.communication_pref_progress);

            // Show the busy indicator and disable the form
            ViewUtils.setVisibility(View.VISIBLE, progressView);
            ViewUtils.show(progressView);
            ViewUtils.setEnabled(saveButton, false);
            ViewUtils.setVisible(findViewById(R.id.fragment_container), false);

            final LockableScrollView scrollContainer = (LockableScrollView) findViewById(R.id.scroll_container);
            ViewUtils.setEnabled(scrollContainer, false);

            // Execute the operation and wait for result
            GroundControl.uiAgent(this, new ServiceRequest(this, operation))
                    .uiCallback(new UiCallback<ServiceRequest.ServiceResponse>() {
                        // All four locked views are restored before the response is examined, so
                        // the form is usable whatever the outcome. A null response or a failure
                        // without an error shows the generic dialog. A retryable error shows it
                        // only for account errors. Any other failure with an error shows nothing
                        // here.
                        @Override
                        public void onResult(String name, final ServiceRequest.ServiceResponse response) {
                            // Hide the busy indicator and enable all views
                            ViewUtils.setVisibility(View.GONE, progressView);
                            ViewUtils.setEnabled(saveButton, true);
                            ViewUtils.setVisible(findViewById(R.id.fragment_container), true);
                            ViewUtils.setEnabled(scrollContainer, true);

                            super.onResult(name, response);

                            if (response == null) {
                                DialogHelper.showGenericError(EditCommunicationPrefActivity.this);
                            } else if (response.isSuccess()) {
                                // Save user info to shared preferences
                                AccountUtils.saveUserInfo(getApplicationContext(), userInfo);

                                // Call the finish method with the result if there was success
                                finishWithResult(Activity.RESULT_OK, null);
                            } else if (ErrorUtils.isRetryable(response) && response.getError() != null) {

                                // Check for account errors and alert the user if they exist
                                if (ErrorUtils.isAccountError(response)) {
                                    DialogHelper.showGenericError(EditCommunicationPrefActivity.this);
                                }

                            } else if (response.getError() == null) {
                                // If the error is blank, show the generic error message
                                DialogHelper.showGenericError(EditCommunicationPrefActivity.this);
                            }
                        }
                    }).execute();
        } catch (RequestBuildException exception) {
            // This is a non-recoverable error and should be logged for debugging
            logger.error("Error building update profile request", exception);
            DialogHelper.showGenericError(this);
        }
    }

    /**
     * accepted means the user chose to save from the unsaved-changes dialog, so it takes the same
     * network check as the save button. Declining drops the edits.
     */
    @Override
    public void onConfirm(boolean accepted) {
        if (accepted) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                updateProfile();
            } else {
                DialogHelper.showNetworkError(this);
            }
        } else {
            // Discard changes
            this.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Marks the form dirty so back and home ask before leaving, and allows saving.
     */
    @Override
    public void onFormChanged() {
        hasChanges = true;
        ViewUtils.setEnabled(saveButton, true);
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    /**
     * With no edits, back leaves through the default behaviour and no dialog appears.
     */
    @Override
    public void onBackPressed() {

        if (hasChanges) {
            DialogHelper.showUnsavedChanges(this, this);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_communication_pref);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setToolbar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setTitleText(getResources().getString(R.string.edit_comm_pref_title));

            // Show back arrow
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Retrieve userInfo from intent
        userInfo = getIntent().getParcelableExtra("KEY_EDIT_COMM_PREF");

        // Show Save button and initially disable it
        saveButton = (Button) findViewById(R.id.save_changes);
        // Save stays disabled until onFormChanged reports an edit.
        ViewUtils.setEnabled(saveButton, false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(EditCommunicationPrefActivity.this)) {
                    updateProfile();
                } else {
                    DialogHelper.showNetworkError(EditCommunicationPrefActivity.this);
                }
            }
        });

        // Add email prefs fragment if needed
        prefFragment = (EmailPrefsFragment) getFragmentManager().findFragmentByTag("editCommunicationPref");

        // After recreation the FragmentManager re-adds the fragment under "editCommunicationPref",
        // so a new one is built only on first create; adding another would stack two forms in the
        // container.
        if (prefFragment == null) {
            prefFragment = EmailPrefsFragment.newInstance(userInfo);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, prefFragment, "editCommunicationPref").commit();
        }
    }

    /**
     * Home with unsaved changes opens the dialog and consumes the event. Without changes, the
     * activity finishes and the superclass result is returned. Every other item goes straight to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case android.R.id.home: {
                if (hasChanges) {
                    DialogHelper.showUnsavedChanges(this, this);
                    result = true;
                } else {
                    finish();
                    result = super.onOptionsItemSelected(item);
                    break;
                }
            }
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
