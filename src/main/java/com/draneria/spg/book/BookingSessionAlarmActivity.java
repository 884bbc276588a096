/*
 * Shows a booking session dialog chosen by the "expiration_type" extra: 1 gives a cancelable
 * ending warning and 2 a non-cancelable ended notice. While the activity is resumed it holds one
 * receiver for the booking session alarm action, registered through a null check and released in
 * onPause. The dialog's answer returns through onDialogResult: 2 restarts at the room and rates
 * screen using extras from the launching intent, and any other value finishes the activity.
 */
package com.draneria.spg.book;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;
import com.draneria.spg.search.RoomAndRatesActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookingSessionAlarmActivity extends Activity implements BookingSessionDialogListener {

    private static final Logger logger = LoggerFactory.getLogger(BookingSessionAlarmActivity.class);

    private DialogFragment dialog;

    /**
     * Null means nothing is registered; registerAlarmReceiver and unregisterReceiver both use this
     * to avoid acting twice.
     */
    private BroadcastReceiver alarmReceiver = null;

    private void showEndingDialog() {

        logger.debug("Dialog: Booking Session has 5 minutes left");
        registerAlarmReceiver();
        // An earlier dialog is dismissed first so only one session dialog shows at a time.
        if (dialog != null) {
            dialog.dismiss();
        }
        String message = getString(R.string.booking_session_ending_alert_message);
        dialog = BookingSessionDialog.newInstance(getString(R.string.booking_session_alert_title),
                message, this, 1);
        dialog.show(getFragmentManager(), "BookingSessionEndingDialog");
    }

    private void showEndedDialog() {

        logger.debug("Dialog: Booking Session ended");
        if (dialog != null) {
            dialog.dismiss();
        }
        String message = getString(R.string.booking_session_ended_alert_message);
        dialog = BookingSessionDialog.newInstance(getString(R.string.booking_session_alert_title),
                message, this, 2);
        // The ended notice cannot be dismissed with back, so it closes only through a dialog
        // answer.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "BookingSessionEndedDialog");
    }

    private void registerAlarmReceiver() {
        if (alarmReceiver == null) {
            alarmReceiver = BookingSessionAlarmReceiver.create();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BookingSessionAlarmReceiver.alarmAction);
            registerReceiver(alarmReceiver, filter);
            logger.debug("+Registered alarm broadcast receiver");
        }
    }

    @Override
    public void onDialogResult(int result) {

        Intent intent;
        if (result == 2) {
            // start over from the room and rates screen
            intent = RoomAndRatesActivity.createIntent(getApplicationContext(), (SearchParameters) getIntent().getParcelableExtra("search_parameters"),
                        getIntent().getStringExtra("hotel_code"), (SPGProperty) getIntent().getParcelableExtra("hotel"));
            Intent searchIntent = new Intent(this, RoomAndRatesActivity.class);
            // CLEAR_TOP removes activities above an existing room and rates screen instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only on first creation, so a recreated activity does not add a second dialog.
        if (savedInstanceState == null) {

            int expirationType = getIntent().getExtras().getInt("expiration_type");

            if (expirationType == 1) {
                showEndingDialog();
            } else if (expirationType == 2) {
                showEndedDialog();
            }
        }
    }

    @Override
    public void onPause() {
        unregisterReceiver(alarmReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        registerAlarmReceiver();
        super.onResume();
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Acts only while alarmReceiver is set, so onPause is harmless when nothing is registered,
        // and nulling the field lets onResume register a fresh receiver.
        if (alarmReceiver != null) {
            super.unregisterReceiver(receiver);
            alarmReceiver = null;
            logger.debug("-Unregistered alarm broadcast receiver");
        }
    }
}
