/*
 * Runs a modal screen where the user picks check-in and check-out dates and returns them as
 * start-of-day epoch milliseconds in the result extras "out_checkin" and "out_checkout". The first
 * dates come from the extras written by createIntent, or from the saved state after recreation,
 * and are handed to the StayCalendarView. The view reports each change through onDatesChanged,
 * which enables the save button and mirrors the dates in the picker. On save, the stay is checked
 * first against the overall maximum and then against the limit for the held RatePreference. The
 * result is returned only when neither check has shown a dialog.
 */
package com.draneria.spg.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.draneria.shared.model.RatePreference;
import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.dialog.ConfirmDialog;
import com.draneria.spg.search.fragment.LongStayDialog;
import com.draneria.spg.search.view.BaseCalendarView;
import com.draneria.spg.search.view.CheckInCheckOutPicker;
import com.draneria.spg.search.view.StayCalendarView;
import com.draneria.spg.support.activity.SupportActivity;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * A Calendar view for days selection
 */
public class CalendarActivity extends BaseActivity implements BaseCalendarView.CalendarListeners.CheckInOutListener {
    private StayCalendarView calendarView;
    private Button saveButton;
    private CheckInCheckOutPicker datePicker;
    /**
     * Rate preference whose stay limit is enforced on save. It may be null, and then only the
     * overall maximum is checked.
     */
    private RatePreference ratePreference;

    /**
     * Dates are normalized through DateUtils.normalize and stored as epoch millis under "checkin"
     * and "checkout". onCreate and onSaveInstanceState use the same keys, so all three must stay
     * in step.
     */
    public static Intent createIntent(Context ctx, DateTime checkInDate, DateTime checkOutDate, RatePreference ratePreference) {
        Intent intent = new Intent(ctx, CalendarActivity.class);
        intent.putExtra("checkin", DateUtils.normalize(checkInDate).getMillis());
        intent.putExtra("checkout", DateUtils.normalize(checkOutDate).getMillis());
        intent.putExtra("ratePreference", ratePreference);
        return intent;
    }

    public static Intent createIntentForPreferences(Context ctx, DateTime checkInDate, DateTime checkOutDate, ArrayList<RatePreference> ratePreferences) {
        return CalendarActivity.createIntent(ctx, checkInDate, checkOutDate, selectPreference(ratePreferences));
    }

    /**
     * Picks the preference whose stay limit applies; cash and points wins over free nights.
     */
    public static RatePreference selectPreference(ArrayList<RatePreference> ratePreferences) {
        // A cash-and-points preference always replaces the current pick, while a free-nights one
        // replaces it only when nothing cash-and-points has been picked. Example: [free nights,
        // cash and points] and [cash and points, free nights] both end on cash and points. With
        // only free-nights entries the last one wins, and null is returned when no entry has
        // either type.
        RatePreference selected = null;
        for (RatePreference preference : ratePreferences) {
            if (preference != null) {
                if (preference.isCashNPoints()) {
                    selected = preference;
                }
                if (preference.isFreeNights() && (selected == null || !selected.isCashNPoints())) {
                    selected = preference;
                }
            }
        }
        return selected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_calendar);
        setBookingFlow(false, false);
        isModal = true;
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            setToolbarTitle(R.string.calendar_dates);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
            bar.setElevation(0.0F);
        }
        // Zero is the "no date" marker. A key that is missing from the saved state or the intent
        // also reads back as 0.
        long mCheckInDate = 0, mCheckOutDate = 0;
        if (savedInstanceState != null) {
            mCheckInDate = savedInstanceState.getLong("checkin", 0);
            mCheckOutDate = savedInstanceState.getLong("checkout", 0);
            this.ratePreference = savedInstanceState.getParcelable("ratePreference");
        } else {
            mCheckInDate = getIntent().getLongExtra("checkin", 0);
            mCheckOutDate = getIntent().getLongExtra("checkout", 0);
            this.ratePreference = getIntent().getParcelableExtra("ratePreference");
        }
        saveButton = (Button) findViewById(R.id.btn_save);
        datePicker = (CheckInCheckOutPicker) findViewById(R.id.calendar_date_picker);
        calendarView = (StayCalendarView) findViewById(R.id.calendar_days);
        if (calendarView != null) {
            calendarView.setCheckInOutListener(this);
        }
        // Turns the zero marker into null so the view gets an unset date; an epoch value of
        // exactly 0 is treated the same way.
        LocalDate checkIn = mCheckInDate == 0 ? null : new LocalDate(mCheckInDate);
        LocalDate checkOut = mCheckOutDate == 0 ? null : new LocalDate(mCheckOutDate);
        calendarView.notifyCheckInOut(checkIn, checkOut);
    }

    /**
     * Compares the raw difference of two epoch-millisecond values, so DateUtils.MAX_STAY must be
     * in the same unit.
     */
    private boolean isStayTooLong(long checkin, long checkout) {
        return (checkout - checkin) > DateUtils.MAX_STAY;
    }

    /**
     * Returns true only when a limit dialog was shown, and false at once for a null preference.
     * Both checks run, so a preference that is both types and over both limits shows the
     * cash-and-points text, because it is assigned last. The day counts 30 and 10 in the messages
     * are literals, separate from the DateUtils constants they describe.
     */
    private boolean showDayLimitIfExceeded(long checkIn, long checkOut, RatePreference preference) {
        if (preference == null) {
            return false;
        }
        boolean exceeded = false;
        String title = null, message = null;
        if (preference.isFreeNights() && (checkOut - checkIn) > DateUtils.MAX_FREE_NIGHTS_STAY) {
            title = getString(R.string.day_limit_title, getString(R.string.day_limit_title_free_night));
            message = getString(R.string.day_limit_message, 30);
        }
        if (preference.isCashNPoints() && (checkOut - checkIn) > DateUtils.MAX_CASH_POINTS_STAY) {
            title = getString(R.string.day_limit_title, getString(R.string.day_limit_title_cash_point));
            message = getString(R.string.day_limit_message, 10);
        }
        // The title is set only when one of the limits matched, so an empty title means nothing
        // was exceeded.
        if (!TextUtils.isEmpty(title)) {
            exceeded = true;
            new ConfirmDialog.ConfirmDialogBuilder().setTitle(title).setMessage(message).setCancelable(true).build().show(getFragmentManager(), "1030");
        }
        return exceeded;
    }

    //region CheckInOutListener
    @Override
    public void onDatesChanged(LocalDate inDate, LocalDate outDate) {
        // Save stays disabled until both dates exist, and onSaveClick relies on this because it
        // dereferences both dates without checks.
        if (inDate == null || outDate == null) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
        if (datePicker != null) {
            datePicker.setDates(inDate, outDate);
        }
    }
    //endregion

    @Override
    public int getLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED, and the exit slides down
        // like a save.
        finish();
        overridePendingTransition(0, R.anim.slide_to_bottom);
    }

    public void onSaveClick(View ignored) {
        // Start of day in the default time zone, so the returned millis line up with the
        // normalized values passed in.
        long checkInDate = calendarView.getCheckInDate().toDateTimeAtStartOfDay().getMillis();
        long checkOutDate = calendarView.getCheckOutDate().toDateTimeAtStartOfDay().getMillis();
        // The overall limit takes priority. The dialog carries an intent to SupportActivity with
        // CLEAR_TOP and SINGLE_TOP, so a running instance is brought forward and the activities
        // above it are cleared.
        if (isStayTooLong(checkInDate, checkOutDate)) {
            Intent destinationIntent = SupportActivity.createIntent(this);
            destinationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String title = getString(R.string.error_invalid_dates);
            String message = getString(R.string.error_long_stay);
            LongStayDialog.newInstance(title, message, destinationIntent).show(getFragmentManager(), "long stay");
        } else if (!showDayLimitIfExceeded(checkInDate, checkOutDate, ratePreference)) {
            Intent intent = new Intent();
            intent.putExtra("out_checkin", checkInDate);
            intent.putExtra("out_checkout", checkOutDate);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.slide_to_bottom);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Unset dates are left out, and onCreate then reads the missing key as 0, which becomes
        // null.
        if (calendarView.getCheckInDate() != null) {
            outState.putLong("checkin", calendarView.getCheckInDate().toDateTimeAtStartOfDay().getMillis());
        }
        if (calendarView.getCheckOutDate() != null) {
            outState.putLong("checkout", calendarView.getCheckOutDate().toDateTimeAtStartOfDay().getMillis());
        }
        outState.putParcelable("ratePreference", ratePreference);
    }
}
