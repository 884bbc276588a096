/*
 * Lets the user edit email communication preferences in a fragment and sends them as a profile
 * update. The UserInfo comes in under KEY_EDIT_COMM_PREF and is handed to the fragment. After a
 * successful save it is stored through AuthTools and returned under the same key with RESULT_OK.
 * The save button starts disabled; the fragment's change callback enables it and marks the screen
 * dirty, so back and home then go through the unsaved-changes dialog. The dialog's answer reaches
 * onSaveDialogClosed and onConfirmResult, which either saves after a network check or finishes
 * cancelled.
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
import com.draneria.shared.model.Email;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.ui.ViewUtils;
import com.draneria.spg.util.DialogHelper;
import com.draneria.spg.util.SaveListener;
import com.draneria.spg.common.view.LockableScrollView;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity to handle updating user preferences
 */
public class EditCommunicationPrefActivity extends BaseActivity implements SaveListener, EditCommunicationPrefFragment.onChangeInterface {
    /**
     * Read from the launching intent in onCreate; the same object goes to the fragment, the
     * request factory, AuthTools and the result intent.
     */
    UserInfo userInfo;
    Button saveButton;
    /**
     * dirty is only ever set to true, by onFieldChanged, and never reset. Once it is set, both back
     * and home go through the unsaved-changes dialog instead of leaving.
     */
    private boolean dirty = false;
    private Logger logger = LoggerFactory.getLogger(EditContactInfoActivity.class);

    /**
     * Created and added on a fresh start; after recreation it is looked up in fragment_container,
     * because the fragment manager restores added fragments itself.
     */
    private EditCommunicationPrefFragment prefFragment;

    /**
     * Builds the launch intent; onCreate reads the UserInfo back from KEY_EDIT_COMM_PREF, and the
     * success path reuses that key for the result.
     */
    public static Intent createIntent(Context context, UserInfo userInfo) {
        final Intent i = new Intent(context, EditCommunicationPrefActivity.class);
        i.putExtra("KEY_EDIT_COMM_PREF", userInfo);
        return i;
    }


    /**
     * Reads the edited preferences from the fragment and locks the form while the request runs. It
     * unlocks the form when a response arrives or when the request cannot be built. Callers check
     * network availability first; this method does not.
     */
    final void savePreferences(){

        try {
            ArrayList<Email.EmailPreference> newPrefs = prefFragment.getUserInfo();
            final View progressBar = findViewById(R.id.communication_pref_progress);
            ViewUtils.setVisibility(View.VISIBLE, progressBar);
            ViewUtils.animateIn(progressBar);
            ViewUtils.setEnabled(saveButton, false);

            // The fragment container's children and the scroll view are disabled too, so the form
            // cannot change while the request is in flight.
            ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), false);
            final LockableScrollView scrollContainer = (LockableScrollView)findViewById(R.id.scroll_container);
            ViewUtils.setEnabled(scrollContainer, false);

            // Can throw ValidationException, which skips the agent entirely and lands in the catch
            // block below.
            UpdateProfileRequest request = UpdateProfileRequestFactory.createUpdateEmailCommunicationPrefRequest(userInfo, newPrefs);

            // The agent runs the request and delivers its UpdateProfileResult to onResult once
            // execute() starts it.
            GroundControl.uiAgent(this, new UpdateProfileAgent(this, request))
                    .uiCallback(new ServiceCallback<UpdateProfileResult, Void>(this) {
                        @Override
                        public void onResult(String s, UpdateProfileResult profileResponse) {
                            // The form is unlocked before any outcome is checked, so the user can
                            // retry or edit again whatever happened.
                            ViewUtils.setVisibility(View.GONE, progressBar);
                            ViewUtils.setEnabled((View) saveButton, true);
                            ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), true);
                            ViewUtils.setEnabled(scrollContainer, true);
                            // The ServiceCallback base handling runs after the unlock and before
                            // the outcome checks below.
                            super.onResult(s, profileResponse);
                            // Outcome order: a null result shows the error dialog; success saves
                            // and finishes; a 401 with a first error shows the dialog only for
                            // code OTA283; any other failure shows it only when there is no first
                            // error.
                            if (profileResponse == null) {
                                DialogHelper.showErrorDialog(EditCommunicationPrefActivity.this);
                            } else if (profileResponse.isSuccessful()) {
                                // The same userInfo given to the request factory is stored, then
                                // returned under KEY_EDIT_COMM_PREF so the caller can read it from
                                // the result.
                                AuthTools.saveUserInfo(getApplicationContext(), userInfo);
                                final Intent results = new Intent();
                                results.putExtra("KEY_EDIT_COMM_PREF", userInfo);
                                finishWithResult(RESULT_OK, results);
                                // Runs after finishWithResult returns, with the same userInfo.
                                SearchFilterUtils.update(userInfo);
                            } else if (profileResponse.getStatusCode() == 401 && profileResponse.getFirstError()!= null) {
                                String errorCode = profileResponse.getFirstError().getCode();
                                if ("OTA283".equalsIgnoreCase(errorCode)) {
                                    DialogHelper.showErrorDialog(EditCommunicationPrefActivity.this);
                                }
                            } else if (profileResponse.getFirstError() == null) {
                                DialogHelper.showErrorDialog(EditCommunicationPrefActivity.this);
                            }
                        }
                    }).execute();
        } catch (ValidationException e) {
            // Logged locally and reported through mParticle before the form is unlocked and the
            // error dialog shown.
            logger.error("Error building update profile request", e);
            MParticle.getInstance().logException(e);
            // The try-block locals are out of scope here, so the views are looked up again by id
            // before being unlocked.
            ViewUtils.setVisibility(View.GONE, findViewById(R.id.communication_pref_progress));
            ViewUtils.setEnabled((View) saveButton, true);
            ViewUtils.setChildrenEnabled(findViewById(R.id.fragment_container), true);
            ViewUtils.setEnabled(findViewById(R.id.scroll_container), true);
            DialogHelper.showErrorDialog(EditCommunicationPrefActivity.this);
        }


    }


    @Override
    public int getContentRootId() {
        // This screen has no content root view
        return 0;
    }

    /**
     * Receives the answer from the unsaved-changes dialog. If true and the network is up, it
     * saves; if true with no network, the no-connection dialog shows and the screen stays. If
     * false, the screen finishes with RESULT_CANCELED and no data.
     */
    @Override
    public void onConfirmResult(boolean approved) {
        if(approved) {
            if(DeviceHelper.isNetworkAvailable(EditCommunicationPrefActivity.this)) {
                savePreferences();
            } else {
                DialogHelper.showNoConnectionDialog(this);
            }
        } else {
            // User does not want to update Comm Pref, so the changes are dropped.
            finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * The flag is forwarded unchanged, so true takes the save path of onConfirmResult and false
     * discards the changes.
     */
    @Override
    public void onSaveDialogClosed(boolean eraseChanges) {
        onConfirmResult(eraseChanges);
    }

    /**
     * Called by the fragment on each edit; the first call enables the save button, and later calls
     * change nothing more.
     */
    @Override
    public void onFieldChanged() {
        dirty = true;
        ViewUtils.setEnabled(saveButton, true);
    }

    @Override
    public void onBackPressed() {
        // While dirty, back shows the unsaved-changes dialog and the activity stays until the
        // answer arrives; otherwise default back handling runs.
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

        setContentView(R.layout.activity_edit_communication_pref);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.edit_comm_pref_title));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Read before the fragment is created so newInstance receives it; on recreation it is read
        // again from the same intent.
        userInfo = getIntent().getParcelableExtra("KEY_EDIT_COMM_PREF");
        saveButton = (Button)findViewById(R.id.save_changes);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DeviceHelper.isNetworkAvailable(EditCommunicationPrefActivity.this)) {
                    savePreferences();
                } else {
                    DialogHelper.showNoConnectionDialog(EditCommunicationPrefActivity.this);
                }
            }
        });
        // Starts disabled and only onFieldChanged enables it, so an unchanged form cannot be
        // submitted.
        ViewUtils.setEnabled(saveButton, false);
        // savedInstanceState is null only on a fresh start; adding the fragment on recreation
        // would put a second copy in the container.
        if(savedInstanceState == null) {
            prefFragment = EditCommunicationPrefFragment.newInstance(userInfo);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, prefFragment).commit();
        } else {
            prefFragment = (EditCommunicationPrefFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home mirrors onBackPressed: when dirty it shows the dialog and consumes the event;
        // otherwise it finishes and still falls through to the base handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                final boolean needsConfirm = dirty;
                if(needsConfirm)   {
                    DialogHelper.showUnsavedChangesDialog(this, this);
                    return true;
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
