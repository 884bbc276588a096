/*
 * Final review step of a booking, where the user checks the details and submits. The booking state
 * engine arrives as an intent extra and is later carried through saved state. On submit, a
 * UserReservation is built from the engine and sent by a ReservationAgent through GroundControl.
 * While it runs, a loading overlay shows and back presses are blocked. The submitting flag and
 * phone number survive recreation, so a new instance joins the running agent by its identifier
 * instead of sending again. Alarm receivers are unregistered on pause and resumed on resume, and
 * sendBookingRequest posts a separate BookingRequest that broadcasts an account refresh on
 * success.
 */
package com.draneria.spg.book;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.syladex.groundcontrol.tether.AgentTether;
import com.torlator.util.NetworkUtils;
import com.draneria.shared.request.BookingRequest;
import com.draneria.shared.model.RoomList;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.account.AccountActions;
import com.draneria.spg.util.ErrorDialogFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.DialogInterface;

public class BookingReviewActivity extends BaseActivity implements BookingNavigator {
    private static final Logger LOG = LoggerFactory.getLogger(BookingReviewActivity.class);

    /**
     * Holds rate, payment, customer, room and preference data; replaced by onBookingUpdated and
     * saved under "stateEngine" so recreation restores it.
     */
    BookingStateEngine stateEngine; /* package */
    private BookingReviewFragment reviewFragment;

    /**
     * Taken from the fragment on each submit and saved, so a recreated instance rebuilds a
     * reservation with the same number.
     */
    PhoneNumber phoneNumber; /* package */
    /**
     * Rebuilt on every submitReservation call; sendBookingRequest reads it, so submitReservation
     * must have run first.
     */
    private UserReservation reservation;

    RelativeLayout loadingLayout; /* package */

    /**
     * True from a submit until the reservation callback or a failed join clears it; saved across
     * recreation.
     */
    boolean submitting; /* package */
    /** The listener joined to a booking still being sent when the screen was recreated. */
    private AgentTether reservationTether;

    /**
     * The extra key here must match the one read in onCreate on first launch.
     */
    public static Intent createIntent(Context packageContext, BookingStateEngine stateEngine){
        Intent intent = new Intent(packageContext, BookingReviewActivity.class);
        intent.putExtra("stateEngine", stateEngine);
        return intent;
    }

    // Only sent when an auth token is available.
    void sendBookingRequest(final String phone_number) {
        Context context = getApplicationContext();
        String token = AuthTools.getAuthToken(getApplicationContext());

        // With no token nothing is sent and no callback or broadcast happens.
        if (!TextUtils.isEmpty(token)) {
            SPGRate rate = reservation.getRate();
            RoomList roomList = reservation.getRoomList();
            // Arrival and departure strings become epoch milliseconds for the request.
            long startms = DateUtils.parseDate(rate.getArrivalDate()).getMillis();
            long endms = DateUtils.parseDate(rate.getDepartureDate()).getMillis();

            // A null room list counts as one room; a list of three rooms gives room_count 3.
            int room_count = roomList == null ? 1 : roomList.size();

            GroundControl.uiAgent(this,
                    new BookingRequest(context, rate.getHotelCode(), startms, endms,
                            room_count, rate.getRatePlanCode(), rate.getRoomTypeCode(), phone_number))
                    .uiCallback(new FunctionalAgentListener<Boolean, Void>() {
                        @Override
                        public void onCompletion(String request, Boolean success) {
                            // Boolean.TRUE.equals also treats a null result as failure, so no
                            // refresh is broadcast then.
                            if (Boolean.TRUE.equals(success)) {
                                sendBroadcast(new Intent(AccountActions.ACTION_REFRESH));
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Shows the missing-connection dialog and returns false, so the caller neither shows the
     * overlay nor submits.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ErrorDialogFragment.newInstance(
                    getString(R.string.error_internet_connection),
                    getString(R.string.error_internet_connection_missing))
                    .show(getFragmentManager(), "error");
            return false;
        }

        return true;
    }

    final void onSubmitClicked() {
        // Phone and preferences are captured before the checks, so they are kept and saved even
        // when a dialog stops the submit.
        phoneNumber = reviewFragment.getSelectedPhoneNumber();
        stateEngine.setPrefHolder(reviewFragment.getPreferenceHolder());

        if (reviewFragment.isSmsNumberMissing()) {

            ErrorDialogFragment.newInstance(R.string.ok,
                    getString(R.string.book_incomplete_personal_info_title),
                    getString(R.string.book_incomplete_info_message)).show(getFragmentManager(), "error");

        } else {

            if (checkNetworkAvailable()) {
                loadingLayout.setVisibility(View.VISIBLE);

                // The flag is still false here, so submitReservation posts a new agent; setting it
                // first would send it down the join path and post nothing.
                submitReservation();
                // From here the back press is ignored until the answer to the submission comes.
                submitting = true;

            }
        }
    }

    /**
     * Builds the reservation from the engine plus the chosen phone number and preferences, then
     * either joins a running agent or posts a new one.
     */
    private void submitReservation() {

        reservation = new UserReservation();
        reservation.setPaymentInfo(stateEngine.getPaymentInfo());
        reservation.setRate(stateEngine.getRate());
        reservation.setCustomerInfo(stateEngine.getCustomerInfo());
        reservation.setRoomList(stateEngine.getRoomList());

        reservation.setPhoneNumber(phoneNumber);
        reservation.setPreferences(stateEngine.getPrefHolder());


        // Built on both paths because the join path needs its unique identifier to find the agent
        // already running.
        ReservationAgent agent = new ReservationAgent(this, reservation);
        if (submitting) {
            // Recreated while a booking was sent: only join it while it still runs (same URL, same
            // identifier) and post none, as the first may have gone through. Else the review is
            // shown again for the user to decide.
            reservationTether = AgentExecutor.getDefault().attachListener(agent.getUniqueIdentifier(),
                    null, new ReservationCallback(this));
            // No running agent matched, so the overlay is hidden and the flag cleared, leaving the
            // review for the user to resubmit.
            if (reservationTether == null) {
                submitting = false;
                loadingLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Runs with a policy that sets bypass cache, and the result goes to a fresh
        // ReservationCallback.
        GroundControl.uiAgent(this, agent)
                .uiCallback(new ReservationCallback(this))
                .policy(new StandardAgentPolicyBuilder().setBypassCache(true).build())
                .execute();
    }

    // Cancels both booking session alarms for the booked hotel.
    final void cancelSessionAlarms() {
        // Rate and property are read in a chain, so both must be set on the engine before this is
        // called.
        SPGRate rate = stateEngine.getRate();
        SPGProperty property = rate.getProperty();
        String hotelCode = property.getHotelCode();

        SearchParameters searchParameters = stateEngine.getSearchParameters();
        // The two alarms differ only in their first argument, 1 and 2; hotel code, property and
        // search parameters are shared.
        BookingSessionAlarmReceiver.cancelAlarm(this, new BookingAlarmData(
                1, hotelCode, property, searchParameters));
        BookingSessionAlarmReceiver.cancelAlarm(this, new BookingAlarmData(
                2, hotelCode, property, searchParameters));

    }

    /**
     * Yes calls dialBookingLine; No passes a null listener, so the dialog just closes.
     */
    final void showInvalidSubmissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
        builder.setTitle(R.string.error_invalid_booking_submission_title);
        builder.setMessage(R.string.error_invalid_booking_submission_text);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialBookingLine();
            }
        });
        builder.setNegativeButton(R.string.no, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public int getContentRootId() {
        return R.id.fragment_container;
    }

    @Override
    public void onBookingUpdated(BookingStateEngine stateEngine) {
        // Later submits and saved state use this engine, not the one from the intent.
        this.stateEngine = stateEngine;
    }

    @Override
    public void onEditPersonalInfo() {
        Intent intent = stateEngine.editReviewUserInfo(this);
        // NO_HISTORY keeps the edit screen out of the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onEditPaymentInfo() {
        Intent intent = stateEngine.editReviewPaymentInfo(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While submitting the press is dropped, so the screen stays until the callback or a
        // failed join clears the flag.
        if(!submitting){
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book);

        // Looked up before any submit or join can show it.
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (actionBarToolbar != null) {
            setSupportActionBar(actionBarToolbar);
        }

        final ActionBar ab = getSupportActionBar();
        // Assumes an action bar exists even when no toolbar was found.
        ab.setDisplayHomeAsUpEnabled(true);
        final Button next = (Button) findViewById(R.id.next);
        next.setText(R.string.submit);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });

        // First launch takes the engine from the intent and adds the fragment under the tag used
        // to find it after recreation.
        if (savedInstanceState == null) {
            stateEngine = getIntent().getParcelableExtra(
                    "stateEngine");

            reviewFragment = BookingReviewFragment
                    .newInstance(stateEngine);

            // If newInstance gives null, no fragment is added and onSubmitClicked would have no
            // fragment to read.
            if (reviewFragment != null) {
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, reviewFragment,
                                "booking_review_fragment").commit();
            }
            submitting = false;
        } else {
            stateEngine = savedInstanceState.getParcelable("stateEngine");
            reviewFragment = (BookingReviewFragment) getFragmentManager().findFragmentByTag(
                    "booking_review_fragment");
            // A submission in progress is restored so the loading overlay comes back, back
            // presses stay blocked and the booking still being sent is joined below.
            submitting = savedInstanceState.getBoolean("submitting", false);
            // Restored so a join after recreation rebuilds the reservation with the number chosen
            // before.
            phoneNumber = savedInstanceState.getParcelable("phoneNumber");
        }
        // Both launch paths set the review step, and the title comes from the engine.
        stateEngine.setStep(BookingStep.REVIEW);
        ab.setTitle(stateEngine.getFullTitle(this));

        if(submitting) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The destroyed instance's callback was released with it: this one joins the booking
            // if it still runs, and sends none of its own.
            submitReservation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GroundControl.onDestroy releases only what this screen ran, not the listener it joined.
        if (reservationTether != null) {
            reservationTether.release();
        }
    }

    /**
     * Returns true without inflating anything, so the menu has no items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Home finishes the screen directly and is not checked against the submitting flag.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // Paired with resumeAlarms in onResume, so the receiver is registered only while this
        // screen is in the foreground.
        stateEngine.unregisterAlarmReceiver(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        stateEngine.resumeAlarms(this);
        // Reset on every resume as well as in onCreate, so the engine marks review as the current
        // step after returning from the edit screens.
        stateEngine.setStep(BookingStep.REVIEW);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("stateEngine", stateEngine);
        // These three keys must match the ones read in onCreate's restore branch.
        outState.putBoolean("submitting", submitting);
        outState.putParcelable("phoneNumber", phoneNumber);
    }

}
