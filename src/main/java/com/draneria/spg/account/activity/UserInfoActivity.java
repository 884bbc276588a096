/*
 * Hosts a customer-details editing fragment and saves its edits through the shared BookingManager
 * session. Each edit in the fragment reaches onChanged, which enables the save button and sets
 * saveEnabled. While that flag is set, back and up navigation show an unsaved-changes dialog
 * instead of leaving. Saving copies the fragment's CustomerInfo into the session and runs a
 * BookingAgent on it. The activity then either finishes with RESULT_OK, or restores the
 * CustomerInfo captured in onCreate and hands the errors back to the fragment. The activity is
 * registered as a session listener only between onResume and onPause.
 */
package com.draneria.spg.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.tools.NetworkUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.fragment.UserInfoFragment;
import com.draneria.spg.book.BookingManager;
import com.draneria.spg.book.agent.BookingAgent;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.fragment.ConfirmDialog;
import com.draneria.spg.common.listener.ConfirmListener;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ValidationTools;
import com.draneria.spg.common.view.ViewUtils;

import java.util.List;

/**
 * This Activity will display a {@link com.draneria.spg.account.fragment.UserInfoFragment} and wiring up the save button
 * to execute a {@link BookingAgent}
 */
public class UserInfoActivity extends BaseActivity implements ConfirmListener {

    /**
     * The session's customer info as it was when the activity was created; it is put back into the
     * session when a save fails, so rejected edits are not kept there.
     */
    private CustomerInfo customerInfo;

    /**
     * True once something has changed and not yet been saved; it survives recreation through the
     * "save_enabled" bundle entry.
     */
    private boolean saveEnabled = false;
    private ValidationTools.ValidationCallback errorDisplay;
    private BookingAgent saveAgent;
    private View progressBar;
    private Button saveButton;

    private UserInfoFragment userInfoFragment;
    private BookingManager bookingSession;

    public static Intent createIntent(Context context){
        return new Intent(context, UserInfoActivity.class);
    }

    /**
     * Answer from the unsaved-changes dialog: true retries the save, or shows the no-network
     * dialog when offline; false leaves through navigateBack without saving.
     */
    @Override
    public void onConfirmed(boolean doDiscard) {
        if (doDiscard) {
            if(NetworkUtils.isNetworkAvailable(this))
                onSaveClick();
            else
                DialogHelper.showNoNetworkDialog(this);
        } else {
            navigateBack(0, null);
        }
    }

    /**
     * Called on each edit; after this, back and up navigation ask before leaving.
     */
    @Override
    public void onChanged() {
        saveEnabled = true;
        ViewUtils.setEnabled(saveButton, true);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onBackPressed() {
        // With pending changes the back press is consumed here and the outcome arrives later in
        // onConfirmed.
        if (saveEnabled) {
            DialogHelper.showUnsavedChangesDialog(this, this);
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);


        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null) {
            setToolbar(toolbar);
        }

        ActionBar actionBar = this.getActionBarCompat();

        // The layout's next button is reused as the save button and relabelled.
        saveButton = (Button) findViewById(R.id.next);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSaveClick();
                }
            });
            saveButton.setText(getString(R.string.save));
        }

        progressBar = findViewById(R.id.progress_bar);
        bookingSession = BookingManager.getInstance();
        customerInfo = bookingSession.getCustomerInfo();

        // On first creation the fragment is added and the flag starts false. After recreation the
        // framework has already restored the fragment, so it is looked up by the same
        // "user_info_fragment" tag instead of adding a second copy.
        if (savedInstanceState == null) {
            userInfoFragment = UserInfoFragment.newInstance();
            saveEnabled = false;
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, userInfoFragment, "user_info_fragment")
                    .commit();
        } else {
            userInfoFragment = (UserInfoFragment)getFragmentManager().findFragmentByTag("user_info_fragment");
            saveEnabled = savedInstanceState.getBoolean("save_enabled", false);
        }

        // The fragment doubles as the ValidationCallback that receives save errors.
        errorDisplay = userInfoFragment;
        ViewUtils.setEnabled(saveButton, saveEnabled);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setToolbarTitle(getString(R.string.book_review_edit_personal_info).toUpperCase());
        }

        if (bookingSession != null) {
            bookingSession.setStep(BookingManager.BookingStep.REVIEW_EDIT_USERINFO);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu stays empty and only the home
        // button is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                // Unsaved changes turn the up button into the same dialog as back; without changes
                // the activity finishes before the superclass sees the item.
                if(saveEnabled)
                {
                    DialogHelper.showUnsavedChangesDialog(this, this);
                    handled = true;
                }
                else
                {
                    finish();
                    handled = super.onOptionsItemSelected(item);
                }

                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onPause(){
        // The session notifies this activity only while it is in the foreground.
        bookingSession.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        bookingSession.registerListener(this);
        // The step is set again on every resume, so it is current after returning from another
        // screen.
        bookingSession.setStep(BookingManager.BookingStep.REVIEW_EDIT_USERINFO);
        super.onResume();
    }

    public void onSaveClick() {
        ViewUtils.setVisibility(View.VISIBLE, progressBar);
        // The edits are written into the session before the agent is built, because the agent is
        // constructed with that session.
        CustomerInfo customer = userInfoFragment.getCustomerInfo();
        bookingSession.setCustomerInfo(customer);
        saveAgent = new BookingAgent(getApplicationContext(), UserInfoFragment.AGENT_TAG, bookingSession);

        GroundControl.uiAgent(this, saveAgent).uiCallback(new AgentListener() {
            @Override
            public void onProgress(String s, Object b) {
                handleProgress(s, (Boolean) b);
            }

            public void handleProgress(String tag, Boolean inProgress) {

            }

            @Override
            public void onCompletion(String s, Object result) {
                handleCompletion(s, (List) result);
            }

            public void handleCompletion(String s, List<ValidationTools.Error> errors) {
                ViewUtils.setVisibility(View.GONE, progressBar);
                // A non-null empty list means success; null and non-empty lists both count as
                // failure. For example, one error is shown only by the fragment; three errors are
                // shown by the fragment and a generic dialog also appears; null shows only the
                // generic error dialog.
                if (errors != null && errors.isEmpty()) {
                    Intent result = new Intent();
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    bookingSession.setCustomerInfo(customerInfo); // Reset cache since errors
                    if (errors != null) {
                        errorDisplay.onErrors(errors);
                        if(errors.size() > 1){
                            ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder()
                                    .setMessage(getString(R.string.EditContactInfo_generic_error))
                                    .build();
                            dialog.show(getFragmentManager(), "error_dialog");
                        }
                    } else {
                        DialogHelper.showErrorDialog(UserInfoActivity.this);
                    }
                }
            }
        }).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated activity keeps the save button state and the
        // back-press guard.
        outState.putBoolean("save_enabled", saveEnabled);
    }
}
