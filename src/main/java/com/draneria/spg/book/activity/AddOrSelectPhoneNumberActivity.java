/*
 * Hosts AddOrSelectPhoneFragment for the screen type and customer info passed through
 * createIntent, and returns the chosen customer info to the caller as an activity result. In
 * ADD_NEW_PHONE mode, saving briefly puts the fragment's customer info into the shared
 * BookingManager, validates it with a BookingAgent run through GroundControl, and then restores
 * the original. Other modes return the fragment's data without validation. An edit enables Save
 * and makes Back ask about unsaved changes, and the answer comes back through onSaveChoice.
 */
package com.draneria.spg.book.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.tools.NetworkUtils;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingManager;
import com.draneria.spg.book.agent.BookingAgent;
import com.draneria.spg.book.fragment.AddOrSelectPhoneFragment;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.dialog.ConfirmDialog;
import com.draneria.spg.common.listener.ConfirmListener;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ValidationTools;
import com.draneria.spg.common.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AddOrSelectPhoneNumberActivity extends BaseActivity implements ConfirmListener {
    private BookingAgent agent;
    private ValidationTools.ValidationCallback validationView;
    private AddOrSelectPhoneFragment phoneFragment;
    private Button saveButton;
    private boolean hasChanges = false;
    private View progressBar;
    private AddOrSelectPhoneNumberActivity.ScreenType screenType;

    /**
     * The extra keys must match those read in onCreate, and info is cast to Parcelable to be
     * stored.
     */
    public static Intent createIntent(Context context, AddOrSelectPhoneNumberActivity.ScreenType type, CustomerInfo info) {
        Intent intent = new Intent(context, AddOrSelectPhoneNumberActivity.class);
        intent.putExtra("screenType", type);
        intent.putExtra("KEY_CUSTOMER_INFO", (Parcelable) info);
        return intent;
    }

    /**
     * Ends the screen with RESULT_OK and the info under "RESULT_CUSTOMER_INFO".
     */
    private void returnResult(CustomerInfo cInfo){
        Intent data = new Intent();
        data.putExtra("RESULT_CUSTOMER_INFO", (Parcelable) cInfo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void savePhoneNumber() {
        // If this is ADD new phone number
        if (ScreenType.ADD_NEW_PHONE == screenType) {
            final CustomerInfo newCustomerInfo = phoneFragment.getCustomerInfo();
            final CustomerInfo originalCustomerInfo = BookingManager.getInstance().getCustomerInfo();
            // BookingAgent validates what BookingManager holds, so the new info is installed here
            // and the original is put back on completion, whatever the outcome.
            BookingManager.getInstance().setCustomerInfo(newCustomerInfo);
            agent = new BookingAgent(getApplicationContext(), AddOrSelectPhoneFragment.VALIDATION_KEYS, BookingManager.getInstance());
            GroundControl.uiAgent(this, agent).uiCallback(new AgentListener() {

                public void handleProgress(String tag, Boolean progress) {
                    // A false progress value does nothing; the bar is hidden only on completion.
                    if (progress) {
                        ViewUtils.setVisibility(View.VISIBLE, new View[]{progressBar});
                    }
                }

                public void handleCompletion(String tag, List<ValidationTools.Error> errors) {
                    ViewUtils.setVisibility(View.GONE, new View[]{progressBar});
                    BookingManager.getInstance().setCustomerInfo(originalCustomerInfo);
                    // An empty list means success, a null list gets the generic error, and a
                    // non-empty list goes to the fragment, with an extra dialog only when there
                    // are two or more errors.
                    if (errors != null && errors.isEmpty()) {
                        ArrayList<PhoneNumber> list = newCustomerInfo.getPhoneNumbers();
                        if (list != null) {
                            // On success, the entered telephone is appended to the info's phone
                            // list, when that list exists, before it is returned.
                            list.add(newCustomerInfo.telephone);
                        }
                        returnResult(newCustomerInfo);
                    } else if (errors != null) {
                        validationView.onErrors(errors);
                        if( errors.size() > 1 ) {
                            new ConfirmDialog.ConfirmDialogBuilder()
                                    .setMessage(getString(R.string.EditContactInfo_generic_error))
                                    .build().show(getFragmentManager(), "error_dialog");
                        }
                    } else {
                        DialogHelper.showGenericError(AddOrSelectPhoneNumberActivity.this);
                    }
                }

                @Override
                public void onCompletion(String tag, Object result) {
                    // GroundControl delivers untyped objects, and these casts feed the typed
                    // handlers above.
                    handleCompletion(tag, (List) result);
                }

                @Override
                public void onProgress(String tag, Object progress) {
                    handleProgress(tag, (Boolean) progress);
                }
            }).execute();
        }
        else {
            // USE_ANOTHER_NUMBER returns the fragment's info as is.
            CustomerInfo customerInfo = phoneFragment.getCustomerInfo();
            returnResult(customerInfo);
        }
    }



    @Override
    public void onSaveChoice(boolean save) {

        // Answer from the unsaved-changes dialog. Saving needs a connection, and declining
        // finishes with RESULT_CANCELED and no data.
        if (save) {
            if (NetworkUtils.isConnected(this)) {
                savePhoneNumber();
            } else {
                DialogHelper.showNoNetwork(this);
            }
        } else {
            setResultAndFinish(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onEdited() {
        // Once set, the flag is never cleared here, so every later Back press asks first.
        hasChanges = true;
        ViewUtils.setEnabled(saveButton, true);
    }

    @Override
    public int getRootViewId() {
        return 0;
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

        setContentView(R.layout.activity_add_or_select_phone_number);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            setToolbarTitle(getResources().getString(R.string.book_phone_number));
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // screenType may be null if the intent lacks the extra; that null is passed straight to
        // the fragment.
        screenType = (ScreenType) getIntent().getSerializableExtra("screenType");
        CustomerInfo customerInfo = (CustomerInfo) getIntent().getParcelableExtra("KEY_CUSTOMER_INFO");

        progressBar = findViewById(R.id.progress_bar);

        saveButton = (Button) findViewById(R.id.save_changes);
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    savePhoneNumber();
                }
            });
        }
        // Save stays disabled until the first edit.
        ViewUtils.setEnabled(saveButton, false);
        if (savedInstanceState == null) {
            // A new fragment is made only on first creation; after recreation the one restored
            // under the same tag is reused.
            phoneFragment = AddOrSelectPhoneFragment.newInstance(screenType, customerInfo);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, phoneFragment, "addOrSelectPhone").commit();
        } else {
            phoneFragment = (AddOrSelectPhoneFragment) getFragmentManager().findFragmentByTag("addOrSelectPhone");
        }
        validationView = phoneFragment;
    }

    public enum ScreenType {
        ADD_NEW_PHONE,
        USE_ANOTHER_NUMBER,
    }
}
