/*
 * Runs the payment step. It takes the BookingStateEngine from the launching intent, or from saved
 * state after recreation, and shows a PaymentEntryFragment primed from it. On Next it validates
 * the fragment's fields: invalid fields are marked and an error dialog is shown. Otherwise the
 * payment info goes into the engine, and the next step's intent from advanceStep is started. The
 * engine's alarm receiver is registered only between onResume and onPause, and the activity serves
 * the fragment as its PaymentView.
 */
package com.draneria.spg.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.draneria.shared.model.PaymentInfo;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.util.ErrorDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PaymentEntryActivity extends BaseActivity implements PaymentView {
    private PaymentEntryFragment paymentFragment;
    private BookingStateEngine stateEngine;
    private Button nextButton;

    public static Intent createIntent(Context context, BookingStateEngine stateEngine) {
        Intent intent = new Intent(context, PaymentEntryActivity.class);
        // The engine is passed as a parcel, so the started activity works on its own copy.
        intent.putExtra("stateEngine", stateEngine);
        return intent;
    }

    final void validateAndContinue() {

        PaymentInfo paymentInfo = paymentFragment.getPaymentInfo();
        SPGRate rate = stateEngine.getRate();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        // Both rate dates must be in yyyy-MM-dd form, because DateTime.parse throws otherwise.
        DateTime rateExpireDate = DateTime.parse(rate.getExpireDisplayDate(),formatter);
        DateTime rateEffectiveDate = DateTime.parse(rate.getEffectiveDisplayDate(),formatter);

        // Check for valid fields on the page.
        ArrayList<Integer> requiredIds = paymentFragment.getAllViewIds();
        ArrayList<Integer> invalidIds = paymentFragment.validate(PaymentEntryActivity.this,
                paymentInfo);

        // resetComplete is true when at least one required field is invalid.
        // highlightInvalidFields marks those fields as a side effect.
        boolean resetComplete = !BookingStateEngine.highlightInvalidFields(PaymentEntryActivity.this, requiredIds,
                invalidIds);
        String invalidMsg = "";

        // An invalid expiry month or year gets a message that names the rate's date range, from
        // effective to expiry date; other failures use the generic card message.
        if (resetComplete
                && (invalidIds.contains(R.id.spinnerMonth)
                || invalidIds.contains(R.id.spinnerYear))) {
            invalidMsg = getString(R.string.error_credit_card_invalid_dates,
                    DateUtils.formatDateRange(rateEffectiveDate,
                            rateExpireDate));
        }

        // If there are any invalid fields, show an error dialog.
        HashMap<String, String> flurryParams = new HashMap<>();
        if (resetComplete) {
            flurryParams.put("Status", "Fail");
            // Show error dialog
            String errorTitle = getString(R.string.book_invalid_credit_card_title);
            String errorMsg = TextUtils.isEmpty(invalidMsg) ?
                    getString(R.string.book_invalid_credit_card_detail) :
                    invalidMsg;
            ErrorDialogFragment
                    .newInstance(R.string.ok, errorTitle, errorMsg)
                    .show(getFragmentManager(), "error");

        } else {
            paymentFragment.setLastTouched(Activity.RESULT_OK);
            flurryParams.put("Status", "Success");

            // Add the payment info to our stateEngine
            stateEngine.setPaymentInfo(paymentInfo);

            // Move into the next step
            startActivity(stateEngine.advanceStep(this));

            // Reads back from the engine, so this is the payment info just set.
            PaymentInfo storedPaymentInfo = this.getStoredPaymentInfo();
            // Logs the payment step with the card type of the payment info just stored.
            SearchFilterUtils
                    .trackPaymentInfo(storedPaymentInfo.getCardName());

        }

        // An empty member number selects the event that carries the pass or fail status; otherwise
        // a plain event without the status is logged.
        if(TextUtils.isEmpty(AuthTools.getMemberNumber(getApplicationContext())))
            logFlurryEventWithParams("NLI - CC Next (Botttom)", flurryParams);
        else
            logFlurryEvent("Next (Botttom)");
    }

    @Override
    public int getContentRootId() {
        return R.id.fragment_container;
    }

    @Override
    public void setButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    @Override
    public PaymentInfo getStoredPaymentInfo() {
       return  stateEngine.getPaymentInfo();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null)
            setupToolbar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndContinue();
            }
        });

        // On first creation the engine comes from the intent and a new fragment is added. After
        // recreation the engine comes from saved state, and the fragment manager has already
        // restored the fragment under its tag.
        if (savedInstanceState == null) {

            // Establish the state engine, which will persist data between requests
            stateEngine = getIntent().getParcelableExtra("stateEngine");

            // Prime the information from the stateEngine
            paymentFragment = PaymentEntryFragment.newInstance(
                    stateEngine.getPaymentInfo(),
                    stateEngine.getRate().getProperty().getPaymentMethods(),
                    stateEngine.getCustomerInfo(),
                    stateEngine.getRate());
            if (paymentFragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, paymentFragment, "payment_entry_fragment")
                        .commit();
            }
        }
        else {
            stateEngine = savedInstanceState.getParcelable("stateEngine");
            paymentFragment = (PaymentEntryFragment) getFragmentManager().findFragmentByTag("payment_entry_fragment");
        }

        // Set up the action bar as a function of the booking step.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // setStep keeps REVIEW_EDIT_PAYMENTINFO when the user came here to edit from review, so
        // the title built next shows the edit subtitle.
        stateEngine.setStep(BookingStep.PAYMENT);
        actionBar.setTitle(stateEngine.getFullTitle(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
            case android.R.id.home:
            	// Up simply finishes, returning to whichever screen is below in the stack.
            	finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    public void onPause() {
        // Pairs with the registration in resumeAlarms, so no receiver stays registered while
        // paused.
        stateEngine.unregisterAlarmReceiver(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // May open the expiration screen if an alarm passed while paused; otherwise it registers
        // the receiver. The setStep call below then moves this copy from REVIEW, left there by an
        // earlier Next, back to PAYMENT, so a second Next advances again.
        stateEngine.resumeAlarms(this);
        // Mark the payment step as current
        stateEngine.setStep(BookingStep.PAYMENT);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the engine lets the recreated activity restore it, including its payment info and
        // step.
        outState.putParcelable("stateEngine", stateEngine);
   }

}
