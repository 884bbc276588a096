/*
 * Lets the user pick a check-in and check-out date and returns them to the caller as epoch
 * milliseconds in the result intent. Callers build the launch intent with getLaunchIntent, and
 * onCreate seeds the picker from its extras. The picker's onDateRangeChanged callback turns the
 * save button on only while both dates are set. onSaveClick either returns RESULT_OK with
 * RESULT_CHECKIN and RESULT_CHECKOUT, or, for stays longer than 90 days, shows a dialog and leaves
 * the activity open.
 */
package com.draneria.spg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.StartActivityDialogFragment;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.view.OnDateRangeChangeListener;
import com.draneria.spg.view.CheckInCheckOutPicker;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

public class CalendarActivity extends BaseActivity implements OnDateRangeChangeListener {
    /**
     * The first two keys are extras read on launch and the last two are result keys written on
     * save; all four carry epoch milliseconds as longs.
     */
    public static final String EXTRA_CHECKIN = "checkin";
    public static final String EXTRA_CHECKOUT = "checkout";
    public static final String RESULT_CHECKIN = "out_checkin";
    public static final String RESULT_CHECKOUT = "out_checkout";

    private CheckInCheckOutPicker mDatePicker;
    private Button                mBtnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_calendar);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 1;
        omnitureTrackingEnabled = true;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.calendar_dates);
        actionBar.setLogo(R.drawable.ic_book);

        // A missing extra reads as 0. The picker is seeded only when both values are positive, so
        // a caller that sends only one date gets the picker's own defaults.
        long checkin = getIntent().getLongExtra(EXTRA_CHECKIN, 0);
        long checkout = getIntent().getLongExtra(EXTRA_CHECKOUT, 0);

        mBtnSave = (Button) findViewById(R.id.btn_save);
        mDatePicker = (CheckInCheckOutPicker) findViewById(R.id.calendar_date_picker);
        if (checkin > 0 && checkout > 0) {
            mDatePicker.setCheckIn(new LocalDate(checkin));
            mDatePicker.setCheckOut(new LocalDate(checkout));
        }
        // The listener is registered after the dates are seeded, so the setCheckIn and setCheckOut
        // calls above cannot reach onDateRangeChanged through it.
        mDatePicker.setOnDateRangeChangeListener(this);

    }

    @Override
    public void onFeedDownloadResult(boolean success, int errorCode, Bundle errorData) {
        super.onFeedDownloadResult(success, errorCode, errorData);
    }

    @Override
    public void onActionBarItemSelected(int itemId) {
    }

    /**
     * Finishes with no enter animation and the slide_to_bottom exit animation.
     * overridePendingTransition has to come right after finish to apply to this transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_to_bottom);
    }

    public void onCancelClick(View view) {
        onBackPressed();
    }

    public void onSaveClick(View view) {
        // Both getters are expected to return dates here, because the save button is enabled only
        // after onDateRangeChanged has seen two non-null dates.
        long check_in = mDatePicker.getCheckIn().toDate().getTime();
        long check_out = mDatePicker.getCheckOut().toDate().getTime();

        // Over the limit, no result is set. Instead the dialog is given an intent for
        // SupportActivity with SINGLE_TOP and CLEAR_TOP.
        if (this.isGreaterThan90Days(check_in, check_out)) {
            Intent intent = new Intent(this, SupportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            StartActivityDialogFragment errorDialog = StartActivityDialogFragment.newInstance(
                    getString(R.string.error_invalid_dates),
                    getString(R.string.error_long_stay),
                    intent);
            errorDialog.show(getSupportFragmentManager(), "long stay");
        } else {
            Intent dates = new Intent();
            dates.putExtra(RESULT_CHECKIN, check_in);
            dates.putExtra(RESULT_CHECKOUT, check_out);
            setResult(RESULT_OK, dates);
            finish();
            overridePendingTransition(0, R.anim.slide_to_bottom);
        }
    }

    /**
     * Compares the raw millisecond gap strictly. 90 × 86,400,000 = 7,776,000,000, so a gap of
     * exactly 90 days is accepted and a gap of 91 days (7,862,400,000) goes to the dialog.
     */
    private boolean isGreaterThan90Days(long check_in, long check_out) {
        long ninetyDaysInMillis = 7776000000L; // 90 days in milliseconds
        return check_out - check_in > ninetyDaysInMillis;
    }

    /**
     * Defaults to today and tomorrow: the current time, then the same calendar advanced by one
     * day.
     */
    public static Intent getLaunchIntent(Context c) {
        Calendar calendar = Calendar.getInstance();
        Date checkin = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        Date checkout = calendar.getTime();

        return getLaunchIntent(c, checkin, checkout);
    }

    /**
     * Both dates pass through DateTools.resetToNoon before being stored as milliseconds under
     * EXTRA_CHECKIN and EXTRA_CHECKOUT.
     */
    public static Intent getLaunchIntent(Context c, Date checkin, Date checkout) {
        Intent intent = new Intent(c, CalendarActivity.class);
        intent.putExtra(CalendarActivity.EXTRA_CHECKIN, DateTools.resetToNoon(checkin).getTime());
        intent.putExtra(CalendarActivity.EXTRA_CHECKOUT, DateTools.resetToNoon(checkout).getTime());

        return intent;
    }

    @Override
    public void onDateRangeSelected(LocalDate firstVisibleDate, LocalDate lastVisibleDate) {
        //no-op
    }

    /**
     * Enables save only when both dates are non-null; clearing either date disables it again.
     */
    @Override
    public void onDateRangeChanged(LocalDate selectedDate1, LocalDate selectedDate2) {
        if (selectedDate1 != null && selectedDate2 != null) {
            mBtnSave.setEnabled(true);
        } else {
            mBtnSave.setEnabled(false);
        }
    }
}
