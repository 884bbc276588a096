/*
 * Edits the signed-in member's contact details (address, email and phone numbers) and sends them
 * as a profile update. The form is a ContactInfoFragment built from the stored UserInfo and reused
 * by tag after recreation; the activity is itself the save button's click listener. Saving checks
 * the network, has the fragment validate, builds a CustomerInfo, copies only the sections the
 * fragment has enabled onto the stored user info, and sends a request carrying those same enabled
 * flags. On success the updated UserInfo is stored and returned under "KEY_USER_INFO" with
 * RESULT_OK. hasChanges survives recreation through the saved-state bundle.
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
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.NetworkUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.fragment.ContactInfoFragment;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.ConfirmListener;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.helper.ViewUtils;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;
import com.draneria.spg.common.view.LockableScrollView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity responsible for updating contact information and user's profile.
 */

public class EditContactInfoActivity extends BaseActivity implements View.OnClickListener, ConfirmListener {

    private Logger logger = LoggerFactory.getLogger(EditContactInfoActivity.class);
    private ContactInfoFragment infoFragment;
    /**
     * True once onFormChanged reports an edit; kept across recreation under "save_enabled". It
     * decides whether back and home ask before leaving.
     */
    private boolean hasChanges = false;
    private Button saveButton;
    /**
     * These three views and the save button are looked up once in onCreate and shared by
     * updateProfile, its callback and its catch block, so each path can restore the same locked
     * state.
     */
    private LockableScrollView scrollContainer;
    private View progressView;
    private View contentContainer;

    /**
     * Carries no extras; the user info comes from account storage in onCreate and updateProfile.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, EditContactInfoActivity.class);
    }

    /**
     * Copy the edited contact info into the stored user info and update the profile on the server.
     *
     * @param customerInfo the edited contact info
     */
    private void updateProfile(final CustomerInfo customerInfo) {

        // Views are locked before the request is built, so the catch block has to undo exactly
        // what the callback undoes, or a build failure would leave the form frozen.
        try {

            // Disable the save button while request is in progress
            ViewUtils.setEnabled(saveButton, false);

            // Show the busy indicator for the form
            ViewUtils.setVisibility(View.VISIBLE, progressView);
            ViewUtils.show(progressView);
            ViewUtils.setVisible(contentContainer, false);
            ViewUtils.setEnabled(scrollContainer, false);
            // Final so the callback can store it on success. Sections the fragment has not enabled
            // keep their stored values.
            final UserInfo userInfo = AccountUtils.getUserInfo(this);

            // Each section is copied only when enabled. For example, with only phone enabled, the
            // stored address and email are sent unchanged alongside the new numbers. Note that
            // customerInfo.zip feeds setPostal.
            if (infoFragment.isAddressEnabled()) {
                userInfo.setAddress1(customerInfo.address1);
                userInfo.setAddress2(customerInfo.address2);
                userInfo.setCity(customerInfo.city);
                userInfo.setState(customerInfo.state);
                userInfo.setPostal(customerInfo.zip);
                userInfo.setCountry(customerInfo.country);
            }

            // Update email
            if (infoFragment.isEmailEnabled()) {
                userInfo.setEmail(customerInfo.email1);
            }

            // Update phone numbers
            if(infoFragment.isPhoneEnabled()){
                userInfo.setPhoneNumbers(customerInfo.phoneNumbers);
            }

            // Build email request
            UpdateProfileRequest operation = RequestFactory.buildUpdateProfile(userInfo,
                    infoFragment.isAddressEnabled(), infoFragment.isEmailEnabled(), infoFragment.isPhoneEnabled(), infoFragment.isPrimaryAddress());

            // Execute the operation and wait for result
            GroundControl.uiAgent(this, new ServiceRequest(this, operation))
                    .uiCallback(new UiCallback<ServiceRequest.ServiceResponse>() {
                        // The busy state is cleared before the response is examined. An email
                        // error makes the fragment reload its contact info. A retryable account
                        // error shows the generic dialog. Other errors that carry an error object
                        // show nothing here. A null response or a failure with no error object
                        // shows the generic dialog.
                        @Override
                        public void onResult(String name, final ServiceRequest.ServiceResponse response) {
                            super.onResult(name, response);
                            // Re-enable the save button
                            ViewUtils.setEnabled(saveButton, true);
                            ViewUtils.setVisibility(View.GONE, progressView);
                            ViewUtils.setVisible(contentContainer, true);
                            ViewUtils.setEnabled(scrollContainer, true);

                            if (response == null) {
                                DialogHelper.showGenericError(EditContactInfoActivity.this);
                            } else if (response.isSuccess()) {
                                // Save user info to shared preferences
                                AccountUtils.saveUserInfo(getApplicationContext(), userInfo);

                                // Return userInfo in intent to activities that accessed EditContactInfo
                                Intent intent = new Intent();
                                // Callers that started this activity for a result read the updated
                                // info from this key.
                                intent.putExtra("KEY_USER_INFO", userInfo);

                                finishWithResult(Activity.RESULT_OK, intent);

                            } else if (response.getError() != null) {
                                // If there was an email error, reload the email
                                if (ErrorUtils.isEmailError(response)) {
                                    infoFragment.reloadContactInfo();
                                } else if (ErrorUtils.isRetryable(response)) {
                                    if (ErrorUtils.isAccountError(response)) {
                                        DialogHelper.showGenericError(EditContactInfoActivity.this);
                                    }
                                }
                            } else {
                                DialogHelper.showGenericError(EditContactInfoActivity.this);
                            }
                        }
                    }).execute();

        } catch (RequestBuildException e) {

            // This is a non-recoverable error and should be logged for debugging
            logger.error("Error building update profile request", e);
            ViewUtils.setEnabled(saveButton, true);
            ViewUtils.setVisibility(View.GONE, progressView);
            ViewUtils.setVisible(contentContainer, true);
            ViewUtils.setEnabled(scrollContainer, true);
            DialogHelper.showGenericError(EditContactInfoActivity.this);
        }
    }

    /**
     * Validation runs only when the network is available, and a failed validation sends no
     * request.
     */
    private void onSaveClicked(){
        if (NetworkUtils.isNetworkAvailable(EditContactInfoActivity.this)) {
            if (infoFragment.validate(true)) {
                updateProfile(infoFragment.buildCustomerInfo());
            }
        } else {
            DialogHelper.showNetworkError(EditContactInfoActivity.this);
        }
    }


    /**
     * Accepting goes through full validation, so an invalid form keeps the user here instead of
     * saving.
     */
    @Override
    public void onConfirm(boolean accepted) {
        if (accepted) {
            onSaveClicked();
        } else {
            this.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onFormChanged() {
        hasChanges = true;
        ViewUtils.setEnabled(saveButton, true);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onBackPressed() {

        if (hasChanges) {
            DialogHelper.showUnsavedChanges(this, this);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the save button registers this listener, so every click here means save.
     */
    @Override
    public void onClick(final View v) {
        onSaveClicked();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_contact_info);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setToolbar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setTitleRes(R.string.EditContactInfo_title);
            // Show back arrow
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        saveButton = (Button) findViewById(R.id.save_changes);
        progressView = findViewById(R.id.edit_contact_progress);
        contentContainer = findViewById(R.id.fragment_container);
        scrollContainer = (LockableScrollView) findViewById(R.id.scroll_container);

        saveButton.setOnClickListener(this);

        // A fresh start has no changes. A recreated one restores the flag written by
        // onSaveInstanceState, and the same value sets the save button's enabled state.
        if (null == savedInstanceState) {
            hasChanges = false;
        } else {
            hasChanges = savedInstanceState.getBoolean("save_enabled", false);
        }
        ViewUtils.setEnabled(saveButton, hasChanges);

        infoFragment = (ContactInfoFragment) getFragmentManager().findFragmentByTag("editContactInfo");

        if (infoFragment == null) {

            // Built from the stored user info only when no fragment was restored under
            // "editContactInfo".
            infoFragment = (ContactInfoFragment) ContactInfoFragment.newInstance(AccountUtils.getUserInfo(this));
            getFragmentManager().beginTransaction().add(R.id.fragment_container, infoFragment, "editContactInfo").commit();
        }
    }

    /**
     * Home with unsaved changes opens the dialog and consumes the event. Otherwise home and every
     * other item are left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case android.R.id.home: {
                if (hasChanges) {
                    DialogHelper.showUnsavedChanges(this, this);
                    result = true;
                } else {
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

    /**
     * Keeps the dirty flag so onCreate can re-enable save and keep the unsaved-changes prompt
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("save_enabled", hasChanges);
    }
}
