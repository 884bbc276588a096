/*
 * Hosts the booking-session alert dialogs raised by the session timer: on first creation it reads
 * the timer type from the intent and shows either the 5-minute pre-warning (type 1) or the
 * session-ended dialog (type 2). While resumed it keeps a BookingSessionAlarmReceiver registered
 * for the booking session alarm broadcast, registering in onResume and when the pre-warning opens,
 * and unregistering in onPause. The dialog reports its button through doPositiveClick, which
 * either returns to the rooms and rates screen or closes this activity.
 */
package com.draneria.spg;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.draneria.spg.fragment.BookingSessionAlertDialogFragment;
import com.draneria.spg.tools.BookingSessionAlarmReceiver;

public class BookingSessionAlarmActivity extends FragmentActivity implements
        BookingSessionAlertDialogFragment.BookingSessionAlertDialogHandler {

    /**
     * Hotel and search extras, passed on to RoomAndRatesActivity when the session has ended.
     */
    public static final String EXTRA_HOTEL_ID       = "hotel_code";
    public static final String EXTRA_HOTEL          = "hotel";
    public static final String EXTRA_SEARCH_PARAMETERS          = "search_parameters";
    public static final String EXTRA_TIMER_TYPE = "expiration_type";

    private static final String TAG = BookingSessionAlarmActivity.class.getSimpleName();

    /**
     * Non-null exactly while the receiver is registered; registerBookingSessionAlarmReceiver and
     * unregisterReceiver keep that pairing.
     */
    private BroadcastReceiver mBookingSessionAlarmReceiver = null;

    /**
     * Dialog currently shown, dismissed before another replaces it.
     */
    private DialogFragment mDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh start shows a dialog; on recreation the fragment manager restores the
        // dialog already shown. A type other than 1 or 2 shows nothing.
        if( savedInstanceState == null) {
            int type = this.getIntent().getExtras().getInt(BookingSessionAlarmActivity.EXTRA_TIMER_TYPE);
            // 1 = pre-warning, 2 = end of session
            if(type == 1){
                showPrewarnDialog();
            } else if(type == 2) {
                showSessionEndedDialog();
            }
        }
    }

    private void showPrewarnDialog(){
        Log.d(TAG, "Dialog: Booking Session has 5 minutes left");
        // Registering here means the pre-warning has a live receiver even before onResume; the
        // null check stops a second registration.
        this.registerBookingSessionAlarmReceiver();
        if(mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
        mDialogFragment = BookingSessionAlertDialogFragment.newInstance(
                getString(R.string.booking_session_alert_title),
                getString(R.string.booking_session_ending_alert_message), this,
                1);
        mDialogFragment.show(getSupportFragmentManager(), "BookingSessionEndingDialog");
    }

    private void showSessionEndedDialog() {
        Log.d(TAG, "Dialog: Booking Session ended");
        if(mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
        mDialogFragment = BookingSessionAlertDialogFragment.newInstance(
                getString(R.string.booking_session_alert_title),
                getString(R.string.booking_session_ended_alert_message), this,
                2);
        mDialogFragment.show(getSupportFragmentManager(), "BookingSessionEndedDialog");
    }

    @Override
    public void onPause() {
        // Goes through the override below, so pausing while nothing is registered does nothing.
        this.unregisterReceiver(mBookingSessionAlarmReceiver);
        super.onPause();
    }

    // timer related definitions
    private void registerBookingSessionAlarmReceiver(){
        if (mBookingSessionAlarmReceiver==null) {
            mBookingSessionAlarmReceiver = BookingSessionAlarmReceiver.newInstance();
            IntentFilter iFilter= new IntentFilter();
            iFilter.addAction(BookingSessionAlarmReceiver.BCAST_BOOKING_SESSION_ALARM);
            this.registerReceiver(mBookingSessionAlarmReceiver, iFilter);
            Log.d(TAG, "+Registered alarm boradcast receiver");
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if(mBookingSessionAlarmReceiver != null) {
            super.unregisterReceiver(receiver);
            mBookingSessionAlarmReceiver = null;
            Log.d(TAG, "-Unregistered alarm boradcast receiver");
        }
    }



    @Override
    public void onResume(){
        this.registerBookingSessionAlarmReceiver();
        super.onResume();
    }

    @Override
    public void doPositiveClick(int dialogType) {
        if(dialogType == 2){
            // return to the rooms and rates screen, clearing the activities above it
            Intent intent = new Intent(this, RoomAndRatesActivity.class);
            intent.putExtra("hotel_code",
                    this.getIntent().getStringExtra(BookingSessionAlarmActivity.EXTRA_HOTEL_ID));
            intent.putExtra("hotel",
                    (Parcelable) this.getIntent().getParcelableExtra(BookingSessionAlarmActivity.EXTRA_HOTEL));
            intent.putExtra("search_parameters",
                    (Parcelable) this.getIntent().getParcelableExtra(BookingSessionAlarmActivity.EXTRA_SEARCH_PARAMETERS));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }
}
