/*
 * Lets the user edit address, phone numbers and email in a fragment and sends only the changed
 * groups as a profile update. The UserInfo comes in under KEY_USER_INFO. On save the fragment is
 * validated, and its CustomerInfo is copied into that UserInfo group by group according to the
 * fragment's change flags. The request is then built from the UserInfo, the flags and the phones
 * to remove. A successful response stores the UserInfo through AuthTools, returns it under
 * KEY_USER_INFO with RESULT_OK and refreshes SearchFilterUtils. Edits reported by the fragment
 * enable saving and route back and home through the unsaved-changes dialog, whose answer arrives
 * in onConfirmResult.
 */
package com.draneria.spg.account;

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
import com.torlator.brag.util.DeviceHelper;
import com.mparticle.MParticle;
import com.draneria.shared.agents.updateprofile.ValidationException;
import com.draneria.shared.agents.updateprofile.UpdateProfileRequestFactory;
import com.draneria.shared.agents.updateprofile.UpdateProfileAgent.UpdateProfileResult;
import com.draneria.shared.agents.updateprofile.UpdateProfileRequest;
import com.draneria.shared.agents.updateprofile.UpdateProfileAgent;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.ui.ViewUtils;
import com.draneria.spg.util.DialogHelper;
import com.draneria.spg.util.OnChangeListenerInterface;
import com.draneria.spg.util.SaveListener;
import com.draneria.spg.common.view.LockableScrollView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity that allows the user to edit their contact info
 */
public class EditContactInfoActivity extends BaseActivity implements SaveListener, OnChangeListenerInterface {
    private final String formCode = "H";
    /**
     * Updated in place by submitContactInfo before the request is built, so it carries the edited
     * values into the request, AuthTools and the result intent.
     */
    UserInfo userInfo;
    private Logger logger = LoggerFactory.getLogger(EditContactInfoActivity.class);
    /**
     * Reused from the fragment manager after recreation, otherwise created in onCreate; it
     * supplies validation, the edited CustomerInfo, the change flags and the phones to remove.
     */
    EditContactInfoFragment contactFragment;
    Button saveButton;
    /**
     * Set by onFieldChanged and never cleared; while true, back and home ask through the
     * unsaved-changes dialog.
     */
    private boolean dirty = false;

    /**
     * Builds the launch intent; onCreate reads the UserInfo back from KEY_USER_INFO, and the
     * success path returns it under the same key.
     */
    public static Intent createIntent(Context context, UserInfo userInfo) {
        final Intent i = new Intent(context, EditContactInfoActivity.class);
        i.putExtra("KEY_USER_INFO", userInfo);
        return i;
    }

    /**
     * Expects a CustomerInfo that has already passed contactFragment.isValid(); both callers check
     * validity and the network before calling.
     */
    private void submitContactInfo(CustomerInfo finalCI) {
        try {
            final View progressBar = findViewById(R.id.edit_contact_progress);
            ViewUtils.setVisibility(View.VISIBLE, progressBar);
            ViewUtils.animateIn(progressBar);
            ViewUtils.setEnabled(saveButton, false);

            ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), false);
            final LockableScrollView scrollContainer = (LockableScrollView)findViewById(R.id.scroll_container);
            ViewUtils.setEnabled(scrollContainer, false);
            // Each group is copied only when the fragment reports it changed. For example, if only
            // the email was edited, address and phone fields of userInfo keep their old values and
            // only email1 is copied.
            if(contactFragment.isAddressChanged()) {
                userInfo.setAddress1(finalCI.address1);
                userInfo.setAddress2(finalCI.address2);
                userInfo.setCity(finalCI.city);
                userInfo.setState(finalCI.state);
                userInfo.setPostal(finalCI.zip);
                userInfo.setCountry(finalCI.country);
            }
            if(contactFragment.isPhoneChanged()) {
                userInfo.setPhoneNumbers(finalCI.phoneNumbers);    //Phone numbers
            }
            if(contactFragment.isEmailchanged()) {
                userInfo.setEmail(finalCI.email1);     //Email
            }
            // The three change flags and the phones removed in the form are passed along with userInfo, so
            // the request is built from the same checks used for the copies above.
            UpdateProfileRequest updateRequest = UpdateProfileRequestFactory.createUpdateContactInformationRequest(userInfo, contactFragment.isAddressChanged(), contactFragment.isEmailchanged(), contactFragment.isPhoneChanged(), contactFragment.getPhoneNumbersToRemove());

            // The agent runs the request and hands its UpdateProfileResult to onResult; a
            // ValidationException from the factory above skips this and goes to the catch block.
            GroundControl.uiAgent(this, new UpdateProfileAgent(this, updateRequest))
                    .uiCallback(new ServiceCallback<UpdateProfileResult, Void>(this) {
                        @Override
                        public void onResult(String s, UpdateProfileResult profileResponse) {
                            // Base callback handling runs first; then the progress bar is hidden
                            // and the form unlocked whatever the outcome, so the user can correct
                            // and resubmit.
                            super.onResult(s, profileResponse);
                            ViewUtils.setVisibility(View.GONE, progressBar);
                            ViewUtils.setEnabled((View) saveButton, true);
                            ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), true);
                            ViewUtils.setEnabled(scrollContainer, true);
                            // Outcome order: a null result shows the error dialog; success saves
                            // and finishes; a 401 with a first error shows the dialog only for
                            // code OTA283; otherwise the dialog shows only when there is no first
                            // error.
                            if (profileResponse == null) {
                                DialogHelper.showErrorDialog(EditContactInfoActivity.this);
                            } else if (profileResponse.isSuccessful()) {
                                //Update userInfo and SearchFilterUtils
                                AuthTools.saveUserInfo(getApplicationContext(), userInfo);
                                final Intent results = new Intent();
                                // Returned under the key createIntent uses, so the caller reads
                                // the edited UserInfo from the result intent.
                                results.putExtra("KEY_USER_INFO", userInfo);
                                finishWithResult(RESULT_OK, results);
                                // Runs after finishWithResult returns, with the updated userInfo.
                                SearchFilterUtils.update(userInfo);
                            } else if (profileResponse.getStatusCode() == 401 && profileResponse.getFirstError()!= null) {
                                String errorCode = profileResponse.getFirstError().getCode();
                                if ("OTA283".equalsIgnoreCase(errorCode)) {
                                    DialogHelper.showErrorDialog(EditContactInfoActivity.this);
                                }
                            } else if (profileResponse.getFirstError() == null) {
                                DialogHelper.showErrorDialog(EditContactInfoActivity.this);
                            }
                        }
                    }).execute();
        } catch (ValidationException e) {
            // Same recovery as the response path: log, report through mParticle, then unlock the
            // form and show the error dialog.
            logger.error("Error building update profile request", e);
            MParticle.getInstance().logException(e);
            // The try-block locals are out of scope here, so the views are found again by id.
            ViewUtils.setVisibility(View.GONE, findViewById(R.id.edit_contact_progress));
            ViewUtils.setEnabled((View) saveButton, true);
            ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), true);
            ViewUtils.setEnabled(findViewById(R.id.scroll_container), true);
            DialogHelper.showErrorDialog(EditContactInfoActivity.this);
        }

    }


    @Override
    public int getContentRootId() {
        return R.id.fragment_container;
    }

    /**
     * Receives the unsaved-changes dialog answer. If true, it saves only when the network is up
     * and the form is valid; an invalid form just leaves the screen open. If false, the screen
     * finishes with RESULT_CANCELED and no data.
     */
    @Override
    public void onConfirmResult(boolean approved) {
        if(approved) {
            if(DeviceHelper.isNetworkAvailable(EditContactInfoActivity.this)) {
                if(contactFragment.isValid()) {
                    CustomerInfo finalCI = contactFragment.getCustomerInfo();
                    submitContactInfo(finalCI);
                }
            } else {
                DialogHelper.showNoConnectionDialog(this);
            }
        } else {
            // User does not want to edit Contact Info, so the changes are dropped.
            finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Passes the flag straight to onConfirmResult, so true saves and false discards.
     */
    @Override
    public void onSaveDialogClosed(boolean positiveButtonClicked) {
        onConfirmResult(positiveButtonClicked);
    }

    /**
     * Called by the fragment on edits; it enables the save button that onCreate disabled.
     */
    @Override
    public void onFieldChanged() {
        dirty = true;
        ViewUtils.setEnabled(saveButton, true);
    }

    @Override
    public void onBackPressed() {
        // While dirty, back waits for the dialog answer to reach onConfirmResult; otherwise
        // default back handling runs.
        final boolean needsConfirm = dirty;
        if(needsConfirm)   {
            DialogHelper.showUnsavedChangesDialog(this, this);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact_info);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.EditContactInfo_title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Read before the fragment is created so newInstance receives it.
        userInfo = getIntent().getParcelableExtra("KEY_USER_INFO");
        // After recreation the fragment manager has already restored the fragment in the
        // container, so it is reused; a null here means a fresh start.
        contactFragment = (EditContactInfoFragment)getFragmentManager().findFragmentById(R.id.fragment_container);
        final boolean restored = contactFragment != null;
        if (!restored) {
            contactFragment = (EditContactInfoFragment)EditContactInfoFragment.newInstance(userInfo);
        }
        // The click runs the same network and validity checks as the approved path of
        // onConfirmResult.
        saveButton = (Button)findViewById(R.id.save_changes);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DeviceHelper.isNetworkAvailable(EditContactInfoActivity.this)) {
                    if(contactFragment.isValid()) {
                        CustomerInfo finalCI = contactFragment.getCustomerInfo();
                        submitContactInfo(finalCI);
                    }
                } else {
                    DialogHelper.showNoConnectionDialog(EditContactInfoActivity.this);
                }
            }
        });
        // Disabled until onFieldChanged reports an edit.
        ViewUtils.setEnabled(saveButton, false);
        // The fragment is added only when it was newly created, which keeps a second copy out of
        // the container after recreation.
        if (!restored) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, contactFragment).commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When dirty, home shows the dialog and consumes the event; otherwise both
                // branches leave navigation to the base class.
                final boolean needsConfirm = dirty;
                if(needsConfirm)   {
                    DialogHelper.showUnsavedChangesDialog(this, this);
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
        }
        return super.onOptionsItemSelected(item);
    }
}
