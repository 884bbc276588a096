/*
 * Hosts AddCreditCardFragment so the user can add a card during booking. Save validates the
 * entered card with a BookingAgent run through GroundControl. An empty error list marks the card
 * primary, adds it to the BookingManager wallet and finishes with RESULT_OK. Back with unsaved
 * changes offers the same save path or discards and finishes. The window is marked secure, and the
 * manager is paused and resumed with the activity and set to the payment-edit step.
 */
package com.draneria.spg.book.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.PaymentInfo;
import com.draneria.spg.R;
import com.draneria.spg.account.fragment.AddCreditCardFragment;
import com.draneria.spg.book.BookingManager;
import com.draneria.spg.book.agent.BookingAgent;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.listener.ConfirmListener;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ValidationTools;

import java.util.List;

public class BookingAddCreditCardActivity extends BaseActivity {

    private BookingManager bookingManager;
    private AddCreditCardFragment cardFragment;
    private BookingAgent agent;
    private ValidationTools.ValidationCallback validationView;
    private Button saveButton;

    public static Intent createIntent(Context context) {
         return new Intent(context, BookingAddCreditCardActivity.class);
    }

    /**
     * The card is read from the fragment again rather than reusing the validated instance, then
     * flagged primary before it enters the wallet.
     */
    private void saveCard() {
        CreditCard cc = cardFragment.getCreditCard();
        cc.setPrimary(true);
        bookingManager.getWallet().addCard(cc);
        setResultAndFinish(Activity.RESULT_OK, null);
    }

    private void onSaveClick() {
        // The agent has no validation keys, so what it checks comes from this payment info and the
        // manager's current step.
        agent.setPaymentInfo(new PaymentInfo(cardFragment.getCreditCard()));
        validationView.onSuccess();

        GroundControl.uiAgent(this, agent).uiCallback(new FunctionalAgentListener() {
            public void handleCompletion(String tag, List<ValidationTools.Error> errors) {
                // Empty list means valid, a non-null list goes to the fragment's field errors, and
                // null gets the generic error dialog.
                if (errors != null && errors.isEmpty()) {
                    saveCard();
                } else if (errors != null) {
                    validationView.onErrors(errors);
                } else {
                    DialogHelper.showGenericError(BookingAddCreditCardActivity.this);
                }
            }

            @Override
            public void onCompletion(String tag, Object result) {
                handleCompletion(tag, (List) result);
            }
        }).execute();
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_root;
    }

    @Override
    public void onBackPressed() {
        if (cardFragment.hasChanges()) {
            // Choosing save runs the full validation, so the screen closes only if the card is
            // valid; discarding clears the fragment's edits and finishes without a result.
            DialogHelper.showUnsavedChanges(this, new ConfirmListener() {
                @Override
                public void onSaveChoice(boolean save) {
                    if (save) {
                        onSaveClick();
                    } else {
                        cardFragment.discardChanges();
                        finish();
                    }
                }

                @Override
                public void onEdited() {

                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps card data out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_linear_layout_toolbar_save_button);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
        }
        setNavigationType(NavigationType.UP_BUTTON);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            setToolbarTitle(getString(R.string.add_cc_title).toUpperCase());
            ab.setDisplayHomeAsUpEnabled(true);
        }

        bookingManager = BookingManager.getInstance();

        // Create the cc fragment
        if (savedInstanceState == null) {
            // A new fragment is made only on first creation; after recreation the one restored by
            // tag is reused.
            cardFragment = AddCreditCardFragment.newInstance(false);
            getFragmentManager().beginTransaction().add(R.id.layout_root, cardFragment, "addCreditCard").commit();
        } else {
            cardFragment = (AddCreditCardFragment) getFragmentManager().findFragmentByTag("addCreditCard");
        }
        validationView = cardFragment;

        // Set up the booking agent and manager
        if (bookingManager != null) {
            // The step is set before the agent is built; the agent is created only when the
            // manager singleton exists.
            bookingManager.setStep(BookingManager.BookingStep.REVIEW_EDIT_PAYMENTINFO);
            agent = new BookingAgent(getApplicationContext(), null, bookingManager);
        }

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        bookingManager.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        bookingManager.resume(this);
        // The step is set again on every resume, so it is REVIEW_EDIT_PAYMENTINFO whenever this
        // screen is in front.
        bookingManager.setStep(BookingManager.BookingStep.REVIEW_EDIT_PAYMENTINFO);
    }

}
