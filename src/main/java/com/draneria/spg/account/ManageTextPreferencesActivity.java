/*
 * Lets the user choose which mobile numbers may receive text messages and saves that choice to the
 * profile. onCreate keeps only the user's mobile numbers whose country code is on the allowed SMS
 * list and hands them to ManageTextPreferencesFragment. The save button stays disabled until the
 * fragment reports a change through onPreferenceChanged. Saving copies the checkbox states into
 * the phone numbers, sends an update-profile request built from the user info, and on success
 * stores the user info and returns it as the result. When the fragment reports isSaving, the terms
 * dialog is shown first, and its accept button comes back through onConfirmResult.
 */
package com.draneria.spg.account;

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
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.agents.updateprofile.ValidationException;
import com.draneria.shared.agents.updateprofile.UpdateProfileRequestFactory;
import com.draneria.shared.agents.updateprofile.UpdateProfileAgent.UpdateProfileResult;
import com.draneria.shared.agents.updateprofile.UpdateProfileRequest;
import com.draneria.shared.agents.updateprofile.UpdateProfileAgent;
import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.book.SmsCountryCodeManager;
import com.draneria.spg.dialogs.ViewUtils;
import com.draneria.spg.util.DialogHelper;
import com.draneria.spg.util.SaveListener;

import java.util.ArrayList;
import java.util.List;

public class ManageTextPreferencesActivity extends BaseActivity implements SaveListener
{
    ManageTextPreferencesFragment preferencesFragment;
    UserInfo userInfo;
    Button saveButton;
    /**
     * Set by onPreferenceChanged and never cleared here; it decides whether back or up asks to
     * discard changes.
     */
    private boolean hasChanges;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_text_preferences);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            /**
             * Set the ActionBar reference
             */
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.manage_text_pref_title));
        actionBar.setDisplayHomeAsUpEnabled(true);

        List<String> allowedCountryCodes = SmsCountryCodeManager.getInstance().getAllowedSmsCountryCodes(getApplicationContext());

        // The key must match the one written by createIntent; the same UserInfo is later sent in
        // the request and returned on success.
        userInfo = getIntent().getParcelableExtra("KEY_USER_INFO");
        ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
        List<PhoneNumber> userPhoneNumbers = userInfo.getPhoneNumbers();

        for (PhoneNumber userPhoneNumber : userPhoneNumbers)
        {
            // A number is offered only if it is mobile and its country code is in the allowed
            // list. For example, a mobile number whose code is not in the list is left out and
            // never reaches the fragment.
            if (userPhoneNumber.isMobile() && allowedCountryCodes.contains(userPhoneNumber.getPhoneCountryCode()))
                phoneNumbers.add(userPhoneNumber);
        }

        preferencesFragment = (ManageTextPreferencesFragment) ManageTextPreferencesFragment.newInstance(phoneNumbers);
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, preferencesFragment)
                .commit();

        saveButton = (Button) findViewById(R.id.save_changes);
        ViewUtils.setOnClickListener(saveButton, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both branches need the network, since accepting the terms leads to a save, so
                // the check comes before either one.
                if (DeviceHelper.isNetworkAvailable(ManageTextPreferencesActivity.this))
                {
                    if (preferencesFragment.isSaving())
                    {
                        preferencesFragment.showTermsDialog();
                    }
                    else
                    {
                        savePreferences();
                    }
                }
                else
                {
                    DialogHelper.showNoConnectionDialog(ManageTextPreferencesActivity.this);
                }
            }
        });
        // Starts disabled; only onPreferenceChanged enables it.
        ViewUtils.setEnabled(saveButton, false);
    }

    /**
     * Must run after the fragment's view exists, because collectPhoneNumbers reads the adapter and
     * setScrollEnabled casts the layout manager set in the fragment's onViewCreated.
     */
    final void savePreferences()
    {
        // Copies each checkbox state into its phone number's SMS permission before the request is
        // built.
        preferencesFragment.collectPhoneNumbers();

        try
        {
            final View progressView;
            // When the fragment reports isSaving, the progress view inside the terms dialog is
            // used instead of the page one, and the page controls are left as they are.
            if (preferencesFragment.isSaving())
            {
                progressView = findViewById(R.id.text_pref_progress_modal);
            }
            else
            {
                progressView = findViewById(R.id.text_pref_progress);

                /**
                 * Disable controls while processing the call
                 */
                ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), false);
                ViewUtils.setEnabled(saveButton, false);
                preferencesFragment.setScrollEnabled(false);
            }

            ViewUtils.setVisibility(View.VISIBLE, progressView);
            ViewUtils.bringToFront(progressView);

            // The request is built from userInfo, and building it can throw a ValidationException,
            // which is handled below.
            UpdateProfileRequest request = UpdateProfileRequestFactory.createUpdateContactInformationRequest(userInfo, false, false, true, null);

            GroundControl.uiAgent(this, new UpdateProfileAgent(this, request))
                    .uiCallback(new ServiceCallback<UpdateProfileResult, Void>(this)
                    {
                        @Override
                        public void onResult(String requestId, UpdateProfileResult response)
                        {
                            // Controls are re-enabled before the response is checked, so every
                            // outcome leaves the screen usable.
                            ViewUtils.setVisibility(View.GONE, progressView);
                            /**
                             * Enable controls again, after processing the call
                             */
                            ViewUtils.setEnabled(saveButton, true);
                            ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), true);
                            preferencesFragment.setScrollEnabled(true);

                            if (response == null)
                            {
                                DialogHelper.showErrorDialog(ManageTextPreferencesActivity.this);
                            }
                            else if (response.isSuccessful())
                            {
                                // Stores the updated user info locally and returns it under the
                                // same key createIntent uses, so the caller receives the new
                                // preferences.
                                AuthTools.saveUserInfo(getApplicationContext(), userInfo);
                                Intent data = new Intent();
                                data.putExtra("KEY_USER_INFO", userInfo);
                                finishWithResult(RESULT_OK, data);
                            }
                            else if (response.getStatusCode() == 401 && response.getFirstError() != null)
                            {
                                // For a 401, a dialog appears only when the first error code
                                // matches this value ignoring case; other 401 codes show nothing
                                // here.
                                if ("OTA283".equalsIgnoreCase(response.getFirstError().getCode()))
                                    DialogHelper.showErrorDialog(ManageTextPreferencesActivity.this);
                            }
                            else if (response.getFirstError() == null)
                            {
                                // A non-401 failure shows the dialog only when no first error is
                                // present; a failure that carries an error shows nothing here.
                                DialogHelper.showErrorDialog(ManageTextPreferencesActivity.this);
                            }
                        }
                    }).execute();
        }
        catch (ValidationException e)
        {
            log.error("Error building update profile request", e);
            // Both progress views are hidden because either one may have been shown before the
            // request failed to build.
            ViewUtils.setVisibility(View.GONE, findViewById(R.id.text_pref_progress));
            ViewUtils.setVisibility(View.GONE, findViewById(R.id.text_pref_progress_modal));
            ViewUtils.setEnabled(saveButton, true);
            ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), true);
            preferencesFragment.setScrollEnabled(true);
            DialogHelper.showErrorDialog(this);
        }
    }

    @Override
    public int getContentRootId() {return R.id.fragment_container;}

    /**
     * Called from the discard-changes dialog and from the terms accept button. A false result
     * finishes with RESULT_CANCELED and drops the edits. The accept button clears the fragment's
     * isSaving flag before it calls in, so a true result from it takes the save branch.
     */
    @Override
    public void onConfirmResult(boolean result)
    {
        if (result)
        {
            if (preferencesFragment.isSaving())
            {
                preferencesFragment.showTermsDialog();
            }
            else
            {
                if (DeviceHelper.isNetworkAvailable(this))
                {
                    savePreferences();
                }
                else
                {
                    DialogHelper.showNoConnectionDialog(this);
                }
            }
        }
        else
            finishWithResult(RESULT_CANCELED, null);
    }

    @Override
    public void onPreferenceChanged()
    {
        // Any change enables saving and makes back or up ask before discarding.
        ViewUtils.setEnabled(saveButton, true);
        hasChanges = true;
    }

    @Override
    public void onBackPressed()
    {
        if (preferencesFragment.isDialogShowing())
        {
            preferencesFragment.dismissDialog();
            // The terms dialog installed its own toolbar and title, so the screen title is
            // restored after the dialog is dismissed.
            getSupportActionBar().setTitle(getString(R.string.manage_text_pref_title));
        }
        else
        {
            // With unsaved changes the user is asked first, and the answer comes back through
            // onConfirmResult.
            if (hasChanges)
                DialogHelper.showDiscardChangesDialog(this, this);
            else
                super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Mirrors onBackPressed: the dialog is closed first, then unsaved changes are
                // checked, and only otherwise does the default up handling run.
                if (preferencesFragment.isDialogShowing())
                {
                    preferencesFragment.dismissDialog();
                    getSupportActionBar().setTitle(getString(R.string.manage_text_pref_title));
                }
                else if (hasChanges)
                {
                    DialogHelper.showDiscardChangesDialog(this, this);
                }
                else
                    return super.onOptionsItemSelected(item);
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        // Reached only after the dialog was dismissed or the discard prompt was shown, so the
        // event is reported as consumed.
        return true;
    }

    public static Intent createIntent(Context context, UserInfo userInfo)
    {
        Intent intent = new Intent(context, ManageTextPreferencesActivity.class);
        intent.putExtra("KEY_USER_INFO", userInfo);
        return intent;
    }
}
