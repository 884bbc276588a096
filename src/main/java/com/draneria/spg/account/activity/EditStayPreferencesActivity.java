/*
 * Edits a member's stay preferences, either inside a booking edit or as a profile update.
 * createIntent packs a PrefHolder, the UserInfo, the host screen and a green-choice flag as intent
 * extras. onCreate reads the host screen first to pick the title, then builds a StayPrefsFragment
 * from those extras on first create, or finds it by tag after recreation. The save path depends on
 * the host screen: BOOKING_EDIT hands off to the fragment's onBookingEditSaved with no request
 * sent. Other screens send the fragment's preferences in an UpdateProfileRequest keyed by
 * membership number and finish with RESULT_OK on success. hasChanges tracks unsaved edits, drives
 * the back/home dialog, and survives recreation.
 */
package com.draneria.spg.account.activity;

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
import com.draneria.shared.service.request.RequestBuildException;
import com.draneria.shared.service.request.ServiceRequest;
import com.draneria.shared.service.request.StayPreference;
import com.draneria.shared.service.request.UpdateProfileRequest;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.NetworkUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.fragment.StayPrefsFragment;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.ConfirmListener;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.helper.HostScreens;
import com.draneria.spg.common.helper.ViewUtils;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;
import com.draneria.spg.common.view.LockableScrollView;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditStayPreferencesActivity extends BaseActivity implements ConfirmListener {

    private static final Logger logger = LoggerFactory.getLogger(EditStayPreferencesActivity.class);

    /**
     * Extra keys written by createIntent and read back by onCreate; the two must stay in step.
     */
    private static final String EXTRA_SPG_PREF_HOLDER = "extra_spg_pref_holder";
    private static final String EXTRA_USER_INFO = "extra_user_info";
    private static final String EXTRA_HOST_SCREEN = "extra_host_screen";
    private static final String EXTRA_GREEN_CHOICE = "extra_green_choice";
    /**
     * Saved-state key for hasChanges.
     */
    private static final String KEY_INFO_CHANGED = "info_changed";
    /**
     * Used both to add the fragment and to find it again after recreation.
     */
    private static final String FRAGMENT_TAG = "edit_stay_preferences_tag";

    private UserInfo userInfo;
    private StayPrefsFragment preferencesFragment;
    /**
     * Read only on first create, to build the fragment. After recreation the restored fragment
     * already holds its own state, so neither this nor greenChoice is reloaded.
     */
    private PrefHolder prefHolder;
    private boolean hasChanges = false;
    private boolean greenChoice;
    /**
     * Read from the extras in onCreate. A missing value is null, which matches neither
     * BOOKING_EDIT nor PROFILE_EDIT, so it gets the booking-review title and the network save
     * path.
     */
    private HostScreens.HostScreen hostScreen;
    private Button saveButton;

    /**
     * Same as the five-argument form, with greenChoice set to false.
     */
    public static Intent createIntent(Context context, PrefHolder holder, UserInfo userInfo, HostScreens.HostScreen hostScreen) {
        return createIntent(context, holder, userInfo, false, hostScreen);
    }

    /**
     * The bundle's entries are merged into the intent extras, and onCreate reads each one back
     * from the intent by the same key.
     */
    public static Intent createIntent(Context context, PrefHolder holder, UserInfo userInfo, boolean greenChoice, HostScreens.HostScreen hostScreen) {
        Intent intent = new Intent(context, EditStayPreferencesActivity.class);
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putSerializable(EXTRA_SPG_PREF_HOLDER, holder);
        fragmentArgs.putParcelable(EXTRA_USER_INFO, userInfo);
        fragmentArgs.putSerializable(EXTRA_HOST_SCREEN, hostScreen);
        fragmentArgs.putBoolean(EXTRA_GREEN_CHOICE, greenChoice);
        intent.putExtras(fragmentArgs);
        return intent;
    }


    /**
     * Callers check the network before calling, even for BOOKING_EDIT, which sends nothing. A null
     * list from the fragment ends the save silently, with no request and no dialog.
     */
    private void savePreferences() {

        if (hostScreen == HostScreens.HostScreen.BOOKING_EDIT) {
            preferencesFragment.onBookingEditSaved();
        } else {
            // gather form elements
            ArrayList<StayPreference> prefList = preferencesFragment.getPreferences();

            if (prefList != null) {
                try {
                    // Final so the callback can hide it. Because it is scoped inside the try, the
                    // catch block looks the views up again.
                    final View progressView = findViewById(R.id.stay_pref_progress);
                    // Show the busy indicator
                    ViewUtils.setVisibility(View.VISIBLE, progressView);
                    ViewUtils.show(progressView);
                    ViewUtils.setEnabled(saveButton, false);
                    // Hide Prefs view
                    ViewUtils.setVisible(findViewById(R.id.preferences_fragment), false);

                    final LockableScrollView scrollContainer = (LockableScrollView) findViewById(R.id.scroll_container);
                    ViewUtils.setEnabled(scrollContainer, false);

                    // Build request
                    UpdateProfileRequest.Builder builder = new UpdateProfileRequest.Builder(userInfo.getMembershipNumber());

                    // Only the membership number and the stay preferences go into this request.
                    builder.setStayPreferences(prefList);

                    // build() can throw after the views are locked, which is why the catch block
                    // unlocks them.
                    UpdateProfileRequest operation = builder.build();

                    // Execute the operation and wait for result
                    GroundControl.uiAgent(this, new ServiceRequest(this, operation))
                            .uiCallback(new UiCallback<ServiceRequest.ServiceResponse>() {
                                // The views are restored before the response is checked. A null
                                // response, or a failure with no error object, shows the generic
                                // dialog. A retryable account error shows it too. Any other error
                                // that carries an error object shows nothing here.
                                @Override
                                public void onResult(String name, final ServiceRequest.ServiceResponse response) {
                                    super.onResult(name, response);
                                    // Hide the busy indicator
                                    ViewUtils.setVisibility(View.GONE, progressView);

                                    ViewUtils.setEnabled(saveButton, true);
                                    ViewUtils.setEnabled(scrollContainer, true);
                                    ViewUtils.setVisible(findViewById(R.id.preferences_fragment), true);

                                    if (response == null) {
                                        DialogHelper.showGenericError(EditStayPreferencesActivity.this);
                                    } else if (response.isSuccess()) {

                                        if (hostScreen == HostScreens.HostScreen.BOOKING_EDIT) {
                                            preferencesFragment.onBookingEditSaved();
                                        } else {
                                            finishWithResult(Activity.RESULT_OK, new Intent());
                                        }
                                    } else if (ErrorUtils.isRetryable(response) && ErrorUtils.isAccountError(response)) {

                                        // Alert the user about account errors
                                        DialogHelper.showGenericError(EditStayPreferencesActivity.this);

                                    } else if (response.getError() == null) {
                                        DialogHelper.showGenericError(EditStayPreferencesActivity.this);
                                    }
                                }
                            }).execute();

                } catch (RequestBuildException exception) {
                    // This is a non-recoverable error and should be logged for debugging
                    logger.error("Error building update profile request", exception);
                    // Undoes the same four view changes as the callback, so a build failure leaves
                    // the form editable.
                    ViewUtils.setVisibility(View.GONE, findViewById(R.id.stay_pref_progress));
                    ViewUtils.setEnabled(saveButton, true);
                    ViewUtils.setEnabled((LockableScrollView) findViewById(R.id.scroll_container), true);
                    ViewUtils.setVisible(findViewById(R.id.preferences_fragment), true);
                    DialogHelper.showGenericError(EditStayPreferencesActivity.this);
                }

            }
        }
    }


    /**
     * Accepting saves through the same network check as the save button; declining drops the edits
     * and finishes with RESULT_CANCELED.
     */
    @Override
    public void onConfirm(boolean accepted) {
        if (accepted) {
            if (NetworkUtils.isNetworkAvailable(EditStayPreferencesActivity.this)) {
                savePreferences();
            } else {
                DialogHelper.showNetworkError(EditStayPreferencesActivity.this);
            }
        } else {
            // Discard changes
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
        return R.id.edit_preferences_snackbar_view;
    }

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

        setContentView(R.layout.activity_edit_stay_preferences);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setToolbar(toolbar);
        }

        // The host screen picks the title and the save path, so read it first
        hostScreen = (HostScreens.HostScreen) getIntent().getSerializableExtra(EXTRA_HOST_SCREEN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only PROFILE_EDIT gets the profile title; every other value, null included, gets the
            // booking-review title.
            if (hostScreen == HostScreens.HostScreen.PROFILE_EDIT) {
                setTitleRes(R.string.stay_preferences_title);
            } else {
                setTitleRes(R.string.book_review_edit_stay_prefs_title);
            }
            // Show back arrow
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Retrieve userInfo from intent
        userInfo = getIntent().getParcelableExtra(EXTRA_USER_INFO);

        saveButton = (Button) findViewById(R.id.save_changes);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(EditStayPreferencesActivity.this)) {
                    savePreferences();
                } else {
                    DialogHelper.showNetworkError(EditStayPreferencesActivity.this);

                }
            }
        });

        // Add fragment if needed
        FragmentManager fragmentManager = getFragmentManager();

        // On first create, the extras are read and the fragment is added. After recreation, the
        // FragmentManager has already re-added it under FRAGMENT_TAG, so it is looked up instead,
        // and hasChanges comes from saved state.
        if (savedInstanceState == null) {

            prefHolder = (PrefHolder) getIntent().getSerializableExtra(EXTRA_SPG_PREF_HOLDER);
            greenChoice = getIntent().getBooleanExtra(EXTRA_GREEN_CHOICE, false);
            hasChanges = false;

            preferencesFragment = StayPrefsFragment.newInstance(prefHolder, userInfo, greenChoice, hostScreen);
            fragmentManager.beginTransaction().add(R.id.preferences_fragment, preferencesFragment, FRAGMENT_TAG).commit();
        } else {

            preferencesFragment = (StayPrefsFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            hasChanges = savedInstanceState.getBoolean(KEY_INFO_CHANGED, false);
        }
        // Save is enabled only while there are unsaved changes.
        ViewUtils.setEnabled(saveButton, hasChanges);
    }

    /**
     * Home with unsaved changes opens the dialog and consumes the event. Otherwise home and every
     * other item go to the superclass.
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
     * Lets onCreate restore the dirty flag and the save button state after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_INFO_CHANGED, hasChanges);
    }
}
