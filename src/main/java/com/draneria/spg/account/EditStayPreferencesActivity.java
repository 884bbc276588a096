/*
 * Lets the user edit stay preferences in a fragment and saves them with a profile update that
 * carries only the member number and the preference list. The launching intent bundles a
 * PrefHolder and the UserInfo. The PrefHolder feeds the fragment on a fresh start, and after
 * recreation the fragment is found again by its tag. Saving asks the fragment for its preference
 * list and does nothing when that list is null. Otherwise the form is locked while the agent runs
 * and unlocked when the result or a ValidationException arrives. Preference changes reported by
 * the fragment enable saving and route back and home through the unsaved-changes dialog.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.app.FragmentManager;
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
import com.draneria.shared.agents.updateprofile.UpdateProfileAgent.UpdateProfileResult;
import com.draneria.shared.agents.updateprofile.UpdateProfilePreference;
import com.draneria.shared.agents.updateprofile.UpdateProfileRequest;
import com.draneria.shared.agents.updateprofile.UpdateProfileAgent;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.ui.ViewUtils;
import com.draneria.spg.util.DialogHelper;
import com.draneria.spg.util.SaveListener;
import com.draneria.spg.common.view.LockableScrollView;

import java.io.Serializable;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity to handle updating user stay preferences
 */
public class EditStayPreferencesActivity extends BaseActivity implements SaveListener, EditStayPreferencesFragment.OnPreferenceChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(EditStayPreferencesActivity.class);
    UserInfo userInfo;
    Button saveButton;
    /**
     * Set by onAnyPreferenceChange and never cleared; while true, back and home ask before
     * leaving.
     */
    private boolean dirty = false;

    /**
     * Added under the tag edit_stay_preferences_tag so onCreate can find the restored instance
     * after recreation.
     */
    private EditStayPreferencesFragment preferencesFragment;
    /**
     * Assigned only on a fresh start, from the intent extra, and used to build the fragment.
     */
    private PrefHolder prefHolder;

    /**
     * Both extras go into one Bundle; onCreate reads extra_user_info on every create and
     * extra_spg_pref_holder only when there is no saved state.
     */
    public static Intent createIntent(Context context, PrefHolder prefHolder, UserInfo userInfo) {
        final Intent i = new Intent(context, EditStayPreferencesActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("extra_spg_pref_holder", prefHolder);
        extras.putParcelable("extra_user_info", userInfo);
        i.putExtras(extras);
        return i;
    }

    /**
     * A null list from the fragment ends the method with no request and no dialog, and the form
     * stays as it is. Callers check the network before calling.
     */
    final void savePreferences(){
        ArrayList<UpdateProfilePreference> newPrefs = preferencesFragment.getUpdateProfilePreferenceArray();
        if(newPrefs != null) {
            try {
                final View progressBar = findViewById(R.id.stay_pref_progress);
                ViewUtils.setVisibility(View.VISIBLE, progressBar);
                ViewUtils.animateIn(progressBar);
                ViewUtils.setEnabled(saveButton, false);

                // The fragment's children and the scroll view are disabled so the preferences
                // cannot change while the request runs.
                ViewUtils.setChildrenEnabled(findViewById(R.id.preferences_fragment), false);
                final LockableScrollView scrollContainer = (LockableScrollView)findViewById(R.id.scroll_container);
                ViewUtils.setEnabled(scrollContainer, false);
                // This will only save preferences, no membership info.
                UpdateProfileRequest.Builder requestBuilder = new UpdateProfileRequest.Builder(userInfo.getMemberNumber());
                // The request holds only the member number and newPrefs; build() can throw
                // ValidationException, which goes to the catch block without starting the agent.
                requestBuilder.setPreferences(newPrefs);
                UpdateProfileRequest updateRequest = requestBuilder.build();

                // The agent delivers its UpdateProfileResult to onResult after execute().
                GroundControl.uiAgent(this, new UpdateProfileAgent(this, updateRequest))
                        .uiCallback(new ServiceCallback<UpdateProfileResult, Void>(this) {
                            @Override
                            public void onResult(String s, UpdateProfileResult profileResponse) {
                                // Base handling runs first; then the form is unlocked whatever the
                                // outcome.
                                super.onResult(s, profileResponse);
                                ViewUtils.setVisibility(View.GONE, progressBar);
                                ViewUtils.setEnabled((View) saveButton, true);
                                ViewUtils.setEnabled(scrollContainer, true);
                                ViewUtils.setChildrenEnabled(findViewById(R.id.preferences_fragment), true);
                                // A null result shows the error dialog; success finishes; a 401
                                // with a first error shows the dialog only for code OTA283;
                                // otherwise the dialog shows only when there is no first error.
                                if (profileResponse == null) {
                                    DialogHelper.showErrorDialog(EditStayPreferencesActivity.this);
                                } else if (profileResponse.isSuccessful()) {
                                    // The result intent carries no data and userInfo is not stored
                                    // here; SearchFilterUtils.update still runs after
                                    // finishWithResult returns.
                                    finishWithResult(RESULT_OK, new Intent());
                                    SearchFilterUtils.update(userInfo);
                                } else if (profileResponse.getStatusCode() == 401 && profileResponse.getFirstError()!= null) {
                                    String errorCode = profileResponse.getFirstError().getCode();
                                    if ("OTA283".equalsIgnoreCase(errorCode)) {
                                        DialogHelper.showErrorDialog(EditStayPreferencesActivity.this);
                                    }
                                } else if (profileResponse.getFirstError() == null) {
                                    DialogHelper.showErrorDialog(EditStayPreferencesActivity.this);
                                }
                            }
                        }).execute();
            } catch (ValidationException e) {
                // Logged and reported through mParticle; the views are then looked up again by id,
                // because the try-block locals are out of scope.
                logger.error("Error building update profile request", e);
                MParticle.getInstance().logException(e);
                ViewUtils.setVisibility(View.GONE, findViewById(R.id.stay_pref_progress));
                ViewUtils.setEnabled((View) saveButton, true);
                ViewUtils.setEnabled(findViewById(R.id.scroll_container), true);
                ViewUtils.setChildrenEnabled(findViewById(R.id.preferences_fragment), true);
                DialogHelper.showErrorDialog(EditStayPreferencesActivity.this);
            }
        }


    }


    @Override
    public int getContentRootId() {
        return R.id.edit_preferences_snackbar_view;
    }

    /**
     * Receives the unsaved-changes dialog answer. If true, it saves when the network is up;
     * otherwise the no-connection dialog shows and the screen stays. If false, the screen finishes
     * with RESULT_CANCELED and no data.
     */
    @Override
    public void onConfirmResult(boolean approved) {
        if(approved) {
            if(DeviceHelper.isNetworkAvailable(EditStayPreferencesActivity.this)) {
                savePreferences();
            } else {
                DialogHelper.showNoConnectionDialog(this);
            }
        } else {
            // User does not want to update Stay Preferences, so the changes are dropped.
            finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Forwards the flag unchanged, so true saves and false discards.
     */
    @Override
    public void onSaveDialogClosed(boolean eraseChanges) {
        onConfirmResult(eraseChanges);
    }

    /**
     * Called by the fragment on any preference change; it enables the save button and makes back
     * and home ask before leaving.
     */
    @Override
    public void onAnyPreferenceChange() {
        dirty = true;
        ViewUtils.setEnabled(saveButton, true);
    }

    @Override
    public void onBackPressed() {
        // While dirty, back waits for the dialog answer; otherwise default back handling runs.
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

        setContentView(R.layout.activity_edit_stay_preferences);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.stay_preferences_title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Read on every create, including recreation, because the restored fragment comes back but
        // this field does not.
        userInfo = getIntent().getParcelableExtra("extra_user_info");
        saveButton = (Button)findViewById(R.id.save_changes);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DeviceHelper.isNetworkAvailable(EditStayPreferencesActivity.this)) {
                    savePreferences();
                } else {
                    DialogHelper.showNoConnectionDialog(EditStayPreferencesActivity.this);
                }
            }
        });
        // Disabled until the fragment reports a change.
        ViewUtils.setEnabled(saveButton, false);
        FragmentManager fragmentManager = getFragmentManager();
        // Fresh start only: the PrefHolder is taken from the intent and a new fragment is added
        // under its tag; doing this on recreation would add a second fragment.
        if(savedInstanceState == null) {
            Serializable preferences = getIntent().getSerializableExtra("extra_spg_pref_holder");
            prefHolder = (PrefHolder)preferences;
            preferencesFragment = EditStayPreferencesFragment.newInstance(prefHolder, userInfo);
            fragmentManager.beginTransaction()
                    .add(R.id.preferences_fragment, preferencesFragment, "edit_stay_preferences_tag")
                    .commit();
        } else {
            // The fragment manager restores the tagged fragment, so it is looked up rather than
            // created again.
            preferencesFragment = (EditStayPreferencesFragment) fragmentManager.findFragmentByTag("edit_stay_preferences_tag");
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When dirty, home shows the dialog and consumes the event; otherwise it falls
                // through to the base handling.
                final boolean needsConfirm = dirty;
                if(needsConfirm)   {
                    DialogHelper.showUnsavedChangesDialog(this, this);
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

}
