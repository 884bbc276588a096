/*
 * Hosts the login fragment and reacts to its callbacks. It shows a progress dialog while a login
 * runs, and on success marks the account logged in, sets RESULT_OK and finishes. The fragment is
 * added once under the fragment_tag string, seeded with the optional "member_number" extra. When
 * the launching intent carries both notification extras and a notification alert, a logged-in
 * broadcast built from them is sent locally before finishing. A login in progress survives
 * recreation through a saved-state flag, so the dialog reappears.
 */
package com.draneria.spg.account.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.draneria.shared.tools.AccountUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.LoginFragment;
import com.draneria.spg.common.activity.BaseActivity;

import java.util.HashMap;

/**
 * Activity which contains the login fragment.
 */
public class LoginActivity extends BaseActivity implements LoginFragment.LoginCompleteListener {


    /**
     * Member progress indicator
     */
    private ProgressDialog progressDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent createIntent(Context context, int pushNotificationId) {
        return new Intent(context, LoginActivity.class).putExtra("pushnotificationid", pushNotificationId);
    }

    /**
     * Stores the flag under "show_message_for_booking".
     */
    public static Intent createIntent(Context context, boolean showMessageForBooking) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("show_message_for_booking", showMessageForBooking);
        return intent;
    }

    @Override
    public int getContainerId() {
        return R.id.drawer_layout;
    }

    /**
     * Show progress
     */
    public void showProgress() {
        // Builds a new dialog on each call. onSaveInstanceState treats a showing dialog as a
        // login in progress, so hideProgress clears the reference.
        progressDialog = new ProgressDialog(this);
        // Cancelling by touching outside is turned off, so the dialog stays until hideProgress or
        // onDestroy dismisses it.
        progressDialog.setMessage(getText(R.string.login_dialog_busy));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Login Success
     */
    public void onLoginSuccess() {

        // The account is marked logged in before the result is set and any broadcast goes out, so
        // receivers see the logged-in state.
        AccountUtils.onLoggedIn(this);
        setResult(Activity.RESULT_OK);

        // Broadcast pending push notification if we have one
        if (getIntent().hasExtra("notification_extras") && getIntent().hasExtra("notification_alert")) {
            // Sent only when both "notification_extras" and "notification_alert" are present; the
            // extras map is read back as a serialized HashMap.
            Intent intent = com.draneria.spg.BaseActivity.createUserLoggedInIntent(getIntent().getStringExtra("notification_alert"),
                    (HashMap) getIntent().getSerializableExtra("notification_extras"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        finish();

    }

    /**
     * Hide progress
     */
    public void hideProgress() {
        // The dialog is not dismissed once the activity is finishing or destroyed. In that case
        // the reference is also kept, and onDestroy dismisses it instead.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The fragment's show and dismiss callbacks map straight onto showProgress and hideProgress.
     */
    @Override
    public void onLoginShowDialog() {
        showProgress();
    }

    @Override
    public void onLoginComplete() {
        onLoginSuccess();
    }

    @Override
    public void onLoginDismissDialog() {
        hideProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);

        setupDrawer(false, false);

        // The fragment is added only when none is registered under the tag, so recreation keeps
        // the restored one.
        if (getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag)) == null) {
            Fragment fragment = LoginFragment.newInstance(getIntent().getStringExtra("member_number"));
            if (fragment != null) {
                getFragmentManager().beginTransaction().add(R.id.layout_root, fragment, getString(R.string.fragment_tag)).commit();
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setTitleText(getString(R.string.login_my_account).toUpperCase());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Handle orientation change while in progress
        if (savedInstanceState != null) {
            // The flag is written only while the dialog was showing, so the dialog is rebuilt only
            // for a login that was still in progress.
            if (savedInstanceState.containsKey("key_loggingin") && savedInstanceState.getBoolean("key_loggingin")) {
                showProgress();
            }
        }

    }

    /**
     * Returns true without inflating anything, so no options appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Disable menu options
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A showing dialog marks a login in progress for onCreate to restore.
        if (progressDialog != null && progressDialog.isShowing()) {
            outState.putBoolean("key_loggingin", true);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
