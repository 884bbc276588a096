/*
 * Runs the booking form step: hosts BookingFormFragment under a secure window and submits the
 * entered payment and contact details through a BookingAgent executed by GroundControl. On first
 * creation it puts a fresh CustomerInfo, with a blank phone, into the inherited bookingManager and
 * initializes its wallet, so the fragment edits that state. On an empty error list the payment
 * becomes a primary card in the wallet and proceedToNextStep moves on. Otherwise loading is hidden
 * and errors go to the fragment or a dialog.
 */
package com.draneria.spg.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PaymentInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.spg.R;
import com.draneria.spg.book.agent.BookingAgent;
import com.draneria.spg.book.fragment.BookingFormFragment;
import com.draneria.spg.common.dialog.ConfirmDialog;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ValidationTools;
import com.draneria.spg.common.view.ViewUtils;

import java.util.List;

/**
 * Activity that displays the booking form with payment information,
 * contact information and the booking submit button.
 */
public class BookingFormActivity extends BookingBaseActivity {

    private BookingFormFragment bookFormFragment;
    private BookingAgent agent;
    private ValidationTools.ValidationCallback validationView;
    private View loadingView;
    private Button nextButton;

    public static Intent createIntent(Context context) {
        return new Intent(context, BookingFormActivity.class);
    }

    /**
     * Create and set up the customer info object to hold all contact info
     * entered by the user.
     */
    private void initCustomerInfo() {
        PhoneNumber phone = new PhoneNumber();
        // The same PhoneNumber instance is given to both the customer info and the manager.
        phone.setType("");

        CustomerInfo customerInfo = new CustomerInfo();
        customerInfo.telephone = phone;

        this.bookingManager.setCustomerInfo(customerInfo);
        this.bookingManager.setPhoneNumber(phone);

        // Runs only on first creation, so recreation leaves the wallet and customer info as they
        // were.
        this.bookingManager.getWallet().init();
    }

    @Override
    public int getRootViewId() {
        return R.id.fragment_container;
    }

    @Override
    protected View getLoadingView() {
        return loadingView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Uses the bookingManager inherited from BookingBaseActivity, with the form fragment's
        // validation keys.
        this.agent = new BookingAgent(getApplicationContext(), BookingFormFragment.VALIDATION_KEYS, bookingManager);
        setContentView(R.layout.activity_book);

        nextButton = (Button) findViewById(R.id.next);
        loadingView = findViewById(R.id.layout_loading);
        ViewUtils.setText(nextButton, R.string.submit);
        ViewUtils.setOnClickListener(nextButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each submit reattaches the manager and the fragment's current payment info, so
                // validation sees the latest input.
                agent.setBookingManager(bookingManager);
                validationView.onSuccess();

                final PaymentInfo paymentInfo = bookFormFragment.getPaymentInfo();
                agent.setPaymentInfo(paymentInfo);

                GroundControl.uiAgent(this, agent).uiCallback(new AgentListener() {
                    public void handleProgress(String tag, Boolean progress) {
                        if (progress) {
                            showLoading(true);
                        }
                    }

                    public void handleCompletion(String tag, List<ValidationTools.Error> errors) {
                        // On success, loading stays visible while the next step starts; the wallet
                        // card is built from the same payment info that was validated.
                        if (errors != null && errors.isEmpty()) {
                            CreditCard cc = new CreditCard(paymentInfo);
                            cc.setPrimary(true);
                            bookingManager.getWallet().addCard(cc);

                            proceedToNextStep(true);
                        } else {
                            showLoading(false);
                            if (errors != null) {
                                validationView.onErrors(errors);
                                // Any non-empty error list also gets the generic dialog on top of
                                // the field errors.
                                if( !errors.isEmpty() ) {
                                    new ConfirmDialog.ConfirmDialogBuilder()
                                            .setMessage(getString(R.string.EditContactInfo_generic_error))
                                            .build().show(getFragmentManager(), "error_dialog");
                                }
                            }
                            else {
                                // A null result, rather than an error list, gets the generic error
                                // dialog.
                                DialogHelper.showGenericError(BookingFormActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onCompletion(String tag, Object result) {
                        handleCompletion(tag, (List) result);
                    }

                    @Override
                    public void onProgress(String tag, Object progress) {
                        handleProgress(tag, (Boolean) progress);
                    }
                }).execute();
            }
        });
        // The fragment is created only on first creation; after recreation the one restored by tag
        // is reused.
        if (savedInstanceState == null) {
            initCustomerInfo();
            bookFormFragment = (BookingFormFragment) BookingFormFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.fragment_container, bookFormFragment, "bookForm").commit();
        } else {
            bookFormFragment = (BookingFormFragment) getFragmentManager().findFragmentByTag("bookForm");
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                setToolbarTitleRes(R.string.review_title);
            }
        }

        // Set after the fragment is resolved; the submit handler reads it only when clicked.
        this.validationView = bookFormFragment;
    }
}
