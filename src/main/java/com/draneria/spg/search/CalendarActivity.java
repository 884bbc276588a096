/*
 * Lets the user pick a check-in and check-out and returns them as start-of-day millis once they
 * pass the stay limits. The launch intents carry the initial dates and optionally a rate
 * preference, which decides the night limit checked on save. The save button is enabled only while
 * both dates are set, and the dates survive recreation through the saved state. A stay over the
 * overall maximum offers a route to support, while one over the rate's limit shows a warning and
 * keeps the screen open.
 */
package com.draneria.spg.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.draneria.shared.model.RatePreference;
import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.misc.SupportActivity;
import com.draneria.spg.stay.LongStayDialog;
import com.draneria.spg.view.CheckInCheckOutPicker;
import com.draneria.spg.view.OnDateRangeChangeListener;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CalendarActivity extends BaseActivity implements OnDateRangeChangeListener {

	private CheckInCheckOutPicker datePicker;
	private Button saveButton;
	private RatePreference ratePreference;

	/**
	 * Check-in is moved to noon of its day while check-out passes unchanged, and no preference is
	 * sent, so no rate limit applies on save.
	 */
	public static Intent getLaunchIntent(Context context, DateTime checkIn, DateTime checkOut) {
		Intent intent = new Intent(context, CalendarActivity.class);
		intent.putExtra("checkin", checkIn.withHourOfDay(12).getMillis());
		intent.putExtra("checkout", checkOut.getMillis());
		return intent;
	}

	/**
	 * Both dates are normalized by DateUtils, and the preference is sent for the limit check on
	 * save.
	 */
	public static Intent getLaunchIntent(Context context, DateTime checkIn, DateTime checkOut, RatePreference ratePreference) {
		Intent intent = new Intent(context, CalendarActivity.class);
		intent.putExtra("checkin", DateUtils.normalize(checkIn).getMillis());
		intent.putExtra("checkout", DateUtils.normalize(checkOut).getMillis());
		intent.putExtra("ratePreference", ratePreference);
		return intent;
	}

	public static Intent getLaunchIntent(Context context, DateTime checkIn, DateTime checkOut, ArrayList<RatePreference> preferences) {
		RatePreference selectedPreference = pickBestRatePreference(preferences);
		return getLaunchIntent(context, checkIn, checkOut, selectedPreference);
	}

	/**
	 * Cash-and-points wins over free nights: the last cash-and-points entry is kept, and a
	 * free-nights entry only replaces a choice that is not cash-and-points. For example, [free A,
	 * cash B, free C] gives A, then B, then stays B. Nulls are skipped, and with neither kind or
	 * an empty list the result is null. The list itself must not be null.
	 */
	public static RatePreference pickBestRatePreference(ArrayList<RatePreference> preferences) {
		RatePreference better = null;
		for (RatePreference rp : preferences) {
			if (rp != null) {
				if (rp.isCashNPoints()) {
					better = rp;
				}
				if (rp.isFreeNights()) {
					if (better == null || !better.isCashNPoints()) {
						better = rp;
					}
				}
			}
		}
		return better;
	}

	@Override
	public void onDateRangeSelected(LocalDate checkIn, LocalDate checkOut) {
		// do nothing currently
	}

	@Override
	public int getContentRootId() {
		return R.id.drawer_layout;
	}

	@Override
	public void onDateRangeChanged(LocalDate checkIn, LocalDate checkOut) {
		if (checkIn != null && checkOut != null) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
	}

	/**
	 * Strictly greater, so a stay of exactly the maximum passes.
	 */
	private boolean isStayTooLong(long startMilis, long endMilis) {
		return endMilis - startMilis > DateUtils.MAX_STAY_MILLIS;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, com.draneria.spg.R.anim.slide_to_bottom);
	}

	public void onCancelClick(View v) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(com.draneria.spg.R.layout.activity_calendar);
		setupNavigationLegacy(false, false);
        omnitureTrackingEnabled = true;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.calendar_dates);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		long inputCheckInMillis = getIntent().getLongExtra("checkin", 0);
		long inputCheckOutMillis = getIntent().getLongExtra("checkout", 0);
		ratePreference = getIntent().getParcelableExtra("ratePreference");

		saveButton = (Button) findViewById(com.draneria.spg.R.id.btn_save);
		datePicker = (CheckInCheckOutPicker) findViewById(com.draneria.spg.R.id.calendar_date_picker);

		// onSaveInstanceState writes check-in under key_checkout and check-out under key_checkin,
		// so these reads must keep the same crossing to restore each date to its own field.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("key_checkout")) {
				inputCheckInMillis = savedInstanceState.getLong("key_checkout");
			}

			if (savedInstanceState.containsKey("key_checkin")) {
				inputCheckOutMillis = savedInstanceState.getLong("key_checkin");
			}
		}

		datePicker.setOnDateRangeChangeListener(this);
		// Dates are applied only when both are known; the listener is attached first, so setting
		// them updates the save button.
		if (inputCheckInMillis > 0 && inputCheckOutMillis > 0) {
			datePicker.setCheckIn(new LocalDate(inputCheckInMillis));
			datePicker.setCheckOut(new LocalDate(inputCheckOutMillis));
		}
	}

	public void onSaveClick(View v) {

		long outCheckInMillis = datePicker.getCheckIn().toDateTimeAtStartOfDay().getMillis();
		long outCheckOutMillis = datePicker.getCheckOut().toDateTimeAtStartOfDay().getMillis();

		// The overall maximum is checked first. Over it, a LongStayDialog gets an intent to
		// SupportActivity with clear-top and single-top flags, and the activity stays open.
		if (isStayTooLong(outCheckInMillis, outCheckOutMillis)) {
			Intent intent = new Intent(this, SupportActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			LongStayDialog.newInstance(getString(R.string.error_invalid_dates), getString(R.string.error_long_stay),intent).show(getFragmentManager(), "long stay");

		} else {
			// Within the overall maximum, the rate limit may still block the result; a warning
			// dialog then shows and nothing is returned.
			if (!isOverDayLimit(outCheckInMillis, outCheckOutMillis, ratePreference)) {
				Intent response = new Intent();
				response.putExtra("out_checkin", outCheckInMillis);
				response.putExtra("out_checkout", outCheckOutMillis);
				setResult(RESULT_OK, response);

				finish();
				overridePendingTransition(0, R.anim.slide_to_bottom);
			}
		}
	}

	/**
	 * Free nights are checked before cash-and-points, each against its own DateUtils maximum. The
	 * 30 and 10 are only the night counts shown in the message. Both dialogs share the tag 1030,
	 * and without a preference nothing is limited.
	 */
	private boolean isOverDayLimit(long checkInMillis2, long checkOutMillis2, RatePreference ratePreference) {
		if (ratePreference != null) {
			if (ratePreference.isFreeNights() &&
					(checkOutMillis2 - checkInMillis2) > DateUtils.MAX_FREE_NIGHT_MILLIS) {
				int stayLimit = 30;
				String title = getString(R.string.day_limit_title, getString(R.string.day_limit_title_free_night));
				String message = getString(R.string.day_limit_message, stayLimit);
				DateWarningDialogFragment dialog = DateWarningDialogFragment.newInstance(title, message);
				dialog.show(getFragmentManager(), "1030");
				return true;
			} else if (ratePreference.isCashNPoints() &&
					(checkOutMillis2 - checkInMillis2) > DateUtils.MAX_CASH_POINTS_MILLIS) {
				int stayLimit = 10;
				String title = getString(R.string.day_limit_title, getString(R.string.day_limit_title_cash_point));
				String message = getString(R.string.day_limit_message, stayLimit);
				DateWarningDialogFragment dialog = DateWarningDialogFragment.newInstance(title, message);
				dialog.show(getFragmentManager(), "1030");
				return true;
			}
		}
		return false;
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only when set, with the keys crossed as onCreate expects.
        if (datePicker.getCheckIn() != null) {
            outState.putLong("key_checkout", datePicker.getCheckIn().toDateTimeAtStartOfDay().getMillis());
        }

        if (datePicker.getCheckOut() != null) {
            outState.putLong("key_checkin", datePicker.getCheckOut().toDateTimeAtStartOfDay().getMillis());
        }

    }

    /**
     * Tells the user that the chosen stay is longer than the rate allows: a title, a message and an
     * OK button that closes it.
     */
    public static class DateWarningDialogFragment extends android.app.DialogFragment {

        /**
         * Title and message travel in the arguments bundle, which the framework keeps when it
         * recreates the fragment, so onCreateDialog reads them from there.
         */
        public static DateWarningDialogFragment newInstance(String title, String message) {
            DateWarningDialogFragment fragment = new DateWarningDialogFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has no listener, so pressing it only dismisses the dialog.
            return new android.app.AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getString("title"))
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
