/*
 * Hosts the login fragment and reports a finished login to the caller with RESULT_OK. The fragment
 * drives the flow through callbacks: it asks for a blocking progress dialog, asks for that dialog
 * to be dismissed, and signals completion. Whether the dialog is showing is saved in the instance
 * state, so a recreated activity shows it again. When the launching intent carries both
 * notification extras, they are forwarded as a local broadcast once login completes.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

import java.util.HashMap;

/**
 * Activity handles the user login process
 */
public class LoginActivity extends BaseActivity implements LoginFragment.LoginCompleteListener {

    /**
     * Reused from the fragment manager by tag after recreation, so a second login fragment is not
     * added to layout_root.
     */
    private Fragment contentFragment;
    /**
     * Non-null and showing only while a login is in progress; its state is what
     * onSaveInstanceState records.
     */
    private ProgressDialog progressDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Same as createIntent, but also stores the notification id under pushnotificationid.
     */
    public static Intent createIntentWithNotification(Context context, int notificationId) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("pushnotificationid", notificationId);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    /**
     * Sets RESULT_OK, forwards a pending notification when both extras are present, then finishes;
     * a missing extra skips the broadcast but not the result.
     */
    @Override
    public void onLoginComplete() {
        setResult(Activity.RESULT_OK);
        if (getIntent().hasExtra("notification_extras") && getIntent().hasExtra("notification_alert")) {
            // forward the pending notification as a local broadcast
            Intent intent = createUserLoggedInIntent((String)getIntent().getStringExtra("notification_alert"),
                    (HashMap<String, String>) getIntent().getSerializableExtra("notification_extras"));
            // Sent through LocalBroadcastManager, so only receivers registered within this app get
            // it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout);
        setupNavigationLegacy(false, false);

        // check for existing fragment
        contentFragment = getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
        // On recreation the tagged fragment is reused instead of adding a second one.
        if (contentFragment == null) {
            // didn't find existing fragment, set up the fragment from intent
            contentFragment = LoginFragment.newInstance(getIntent().getStringExtra("member_number"));
            if (contentFragment != null) {
                getFragmentManager().beginTransaction().add(R.id.layout_root, contentFragment, getString(R.string.fragment_tag)).commit();
            }
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.login_my_account).toUpperCase());
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Only a recreated activity can carry key_loggingin; a new dialog is shown because the old
        // one was dismissed in onDestroy.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("key_loggingin") && savedInstanceState.getBoolean("key_loggingin")) {
                onLoginShowDialog();
            }
        }
    }

    /**
     * Returns true without adding items or calling super.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A showing progressDialog is what marks a login as in progress.
        if (progressDialog != null && progressDialog.isShowing()) {
            // Written only while the dialog is showing; onCreate treats an absent key as no login
            // in progress.
            outState.putBoolean("key_loggingin", true);
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field; a touch outside the dialog cannot
     * cancel it.
     */
    @Override
    public void onLoginShowDialog() {
        // Setup indeterminate progress dialog
        // so it cannot be canceled by touching outside
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.login_dialog_busy));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onLoginDismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared after dismissal so a later onSaveInstanceState records no login in progress.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing dialog so its window does not outlive the activity; the field
        // is left set because the instance is going away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
