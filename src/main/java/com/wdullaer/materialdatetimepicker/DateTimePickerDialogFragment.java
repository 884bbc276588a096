/*
 * Hosts a date picker and a time picker as child fragments in one dialog, swaps between them when
 * the header text is tapped, and reports the combined date and time to the parent fragment as
 * epoch milliseconds. Settings go into the arguments bundle in newInstance and are read back once
 * in onCreate. mCurrentSelectableDate is the one selection that both picker callbacks write into.
 * Picking a date looks the day up in the DateTimeBound list, which can reset the time and limit
 * the time picker, then rebuilds the time picker and switches to it. onViewCreated must run
 * initializeDatePicker before showing a picker, because that call also builds the time picker.
 */
package com.wdullaer.materialdatetimepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draneria.spg.R;

import com.wdullaer.materialdatetimepicker.date.DatePickerFragment;
import com.wdullaer.materialdatetimepicker.time.TimePickerFragment;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialogFragment extends DialogFragment implements View.OnClickListener, DatePickerFragment.OnDateSetListener, TimePickerFragment.OnTimeSetListener {

    private static final String TAG = "CustomDatePicker";

    /**
     * Zero doubles as "no accent given", so a caller passing 0 gets the color resource default
     * instead.
     */
    private static final int ACCENT_COLOR_NOT_AVAILABLE = 0;

    private static final String EXTRA_MIN_DATE = "extra_min_date";

    private static final String EXTRA_MAX_DATE = "extra_max_date";

    private static final String CURRENT_SELECTABLE_DATE = "extra_current_selectable_date";

    private static final String EXTRA_TIME_SELECTABLES = "extra_time_selectables";

    private static final String EXTRA_DATE_TIME_BOUNDS = "extra_date_time_bounds";

    private static final String EXTRA_SHOW_DATE_PICKER_INITIALLY = "extra_show_date_picker_initially";

    private static final String EXTRA_IS_24_HOUR_MODE = "extra_is_24_hour_mode";

    private static final String EXTRA_DISPLAY_DATE_FORMAT = "extra_display_date_format";

    private static final String EXTRA_DISPLAY_TIME_FORMAT = "extra_display_time_format";

    private static final String EXTRA_DATE_TIME_PICKER_ACCENT_COLOR = "extra_date_time_picker_accent_color";

    private static final String EXTRA_SELECTED_DATE_STRING = "extra_selected_date_string";

    private static final String EXTRA_SELECTED_TIME_STRING = "extra_selected_time_string";

    /**
     * Tag values stored on mSelectedText to record which picker is showing; onClick compares
     * against them to decide which picker to swap to.
     */
    private static final String EXTRA_DATE = "DATE";

    private static final String EXTRA_TIME = "TIME";

    /**
     * Intent extra holding the chosen moment as epoch milliseconds.
     */
    private static final String EXTRA_RESULT = "RESULT";


    private Calendar mMinDate;

    private Calendar mMaxDate;

    /**
     * Shared selection: onDateSet writes year, month and day, onTimeSet writes hour, minute and
     * second, and OK copies these fields into a fresh Calendar.
     */
    private Calendar mCurrentSelectableDate;

    private Timepoint[] mTimeSelectables;

    /**
     * Per-day time limits; must be non-null, possibly empty, because populateMinMaxTimePoints
     * iterates it directly.
     */
    private List<DateTimeBound> mDateTimeBounds;

    private boolean mShowDatePickerInitially;

    private SimpleDateFormat mDateFormat;

    private SimpleDateFormat mTimeFormat;

    private boolean mIs24HourMode;

    private int mAccentColor;

    private TextView mSelectedText;

    private Button mOkButton;

    private Button mCancelButton;

    /**
     * Date and time text are kept apart so the header can show either one without reformatting;
     * both are saved across recreation.
     */
    private String mSelectedDateString;

    private String mSelectedTimeString;

    private DatePickerFragment mDatePickerDialog;

    private TimePickerFragment mTimePickerDialog;

    /**
     * Time limits for the selected day, or null when no bound matches; applied each time the time
     * picker is rebuilt.
     */
    private Timepoint mCurrentMinTimePoint;

    private Timepoint mCurrentMaxTimePoint;

    /**
     * Packs every setting into the arguments bundle so it survives fragment recreation; Calendars,
     * the Timepoint array and the formats go in as Serializable, the bounds as a parcelable list.
     */
    public static DateTimePickerDialogFragment newInstance(Calendar minDate, Calendar maxDate, Calendar currentDate, Timepoint[] timeSelectables, ArrayList<DateTimeBound> dateTimeBounds, boolean showDatePickerInitially, boolean is24HourMode, SimpleDateFormat dateFormat, SimpleDateFormat timeFormat, @ColorInt int accentColor) {

        DateTimePickerDialogFragment dateTimePickerDialogFragment = new DateTimePickerDialogFragment();

        Bundle args = new Bundle();

        args.putSerializable(EXTRA_MIN_DATE, minDate);

        args.putSerializable(EXTRA_MAX_DATE, maxDate);

        args.putSerializable(CURRENT_SELECTABLE_DATE, currentDate);

        args.putSerializable(EXTRA_TIME_SELECTABLES, timeSelectables);

        args.putParcelableArrayList(EXTRA_DATE_TIME_BOUNDS, dateTimeBounds);

        args.putBoolean(EXTRA_SHOW_DATE_PICKER_INITIALLY, showDatePickerInitially);

        args.putBoolean(EXTRA_IS_24_HOUR_MODE, is24HourMode);

        args.putSerializable(EXTRA_DISPLAY_DATE_FORMAT, dateFormat);

        args.putSerializable(EXTRA_DISPLAY_TIME_FORMAT, timeFormat);

        args.putInt(EXTRA_DATE_TIME_PICKER_ACCENT_COLOR, accentColor);

        dateTimePickerDialogFragment.setArguments(args);

        return dateTimePickerDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            mMinDate = (Calendar) getArguments().getSerializable(EXTRA_MIN_DATE);

            mMaxDate = (Calendar) getArguments().getSerializable(EXTRA_MAX_DATE);

            mCurrentSelectableDate = (Calendar) getArguments().getSerializable(CURRENT_SELECTABLE_DATE);

            mTimeSelectables = (Timepoint[]) getArguments().getSerializable(EXTRA_TIME_SELECTABLES);

            mDateTimeBounds = getArguments().getParcelableArrayList(EXTRA_DATE_TIME_BOUNDS);

            mShowDatePickerInitially = getArguments().getBoolean(EXTRA_SHOW_DATE_PICKER_INITIALLY);

            mIs24HourMode = getArguments().getBoolean(EXTRA_IS_24_HOUR_MODE);

            mDateFormat = (SimpleDateFormat) getArguments().getSerializable(EXTRA_DISPLAY_DATE_FORMAT);

            mTimeFormat = (SimpleDateFormat) getArguments().getSerializable(EXTRA_DISPLAY_TIME_FORMAT);

            mIs24HourMode = getArguments().getBoolean(EXTRA_IS_24_HOUR_MODE);

            mAccentColor = getArguments().getInt(EXTRA_DATE_TIME_PICKER_ACCENT_COLOR);
        }

        // With no starting date supplied, the selection begins at the present moment.
        if (mCurrentSelectableDate == null) {

            mCurrentSelectableDate = Calendar.getInstance();
        }

        // Both strings are prepared before any view exists; passing false keeps these methods off
        // mSelectedText, which is still null here.
        formatAndDisplaySelectedDateValue(mCurrentSelectableDate, false);

        formatAndDisplaySelectedTimeValue(mCurrentSelectableDate, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_custom_date_time_picker, null, false);

        mSelectedText = (TextView) view.findViewById(R.id.selected_text);

        mOkButton = (Button) view.findViewById(R.id.ok_button);

        mCancelButton = (Button) view.findViewById(R.id.cancel_button);

        mSelectedText.setOnClickListener(this);

        mOkButton.setOnClickListener(this);

        mCancelButton.setOnClickListener(this);

        //set the initial view
        if(mShowDatePickerInitially) {

            // The tag picks which picker onViewCreated shows first, and onClick toggles it
            // afterwards.
            mSelectedText.setTag(EXTRA_DATE);
        } else {

            mSelectedText.setTag(EXTRA_TIME);
        }

        // A custom accent tints the header background and both button labels; otherwise the
        // layout's colors stay.
        if (mAccentColor != ACCENT_COLOR_NOT_AVAILABLE) {

            mSelectedText.setBackgroundColor(mAccentColor);

            mOkButton.setTextColor(mAccentColor);

            mCancelButton.setTextColor(mAccentColor);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // After recreation, the saved selection and texts replace the ones onCreate computed from
        // the arguments.
        if (savedInstanceState != null) {

            mCurrentSelectableDate = (Calendar) savedInstanceState.getSerializable(CURRENT_SELECTABLE_DATE);

            mSelectedDateString = savedInstanceState.getString(EXTRA_SELECTED_DATE_STRING);

            mSelectedTimeString = savedInstanceState.getString(EXTRA_SELECTED_TIME_STRING);
        }

        // initializeDatePicker ends in populateMinMaxTimePoints, which calls initializeTimePicker,
        // so both pickers exist before either display method runs.
        initializeDatePicker();

        //Show the correct picker initially
        if(mSelectedText.getTag().equals(EXTRA_DATE)) {

            displayDatePicker();
        } else {

            displayTimePicker();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        if(savedInstanceState != null) {

            savedInstanceState.putSerializable(CURRENT_SELECTABLE_DATE, mCurrentSelectableDate);

            savedInstanceState.putString(EXTRA_SELECTED_DATE_STRING, mSelectedDateString);

            savedInstanceState.putString(EXTRA_SELECTED_TIME_STRING, mSelectedTimeString);
        }
    }

    private void displayTimePicker() {

        displaySelectedValue(true);

        // replace removes whichever picker currently fills the frame, so only one child picker is
        // attached at a time.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.date_time_picker_framelayout, mTimePickerDialog).commit();
    }

    private void displayDatePicker() {

        displaySelectedValue(false);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.date_time_picker_framelayout, mDatePickerDialog).commit();
    }

    /**
     * Stores the picked time in the shared selection and refreshes only the stored time string;
     * the header text is not changed here.
     */
    @Override
    public void onTimeSet(TimePickerFragment dialog, int hourOfDay, int minute, int second) {

        mCurrentSelectableDate.set(Calendar.HOUR_OF_DAY, hourOfDay);

        mCurrentSelectableDate.set(Calendar.MINUTE, minute);

        mCurrentSelectableDate.set(Calendar.SECOND, second);

        formatAndDisplaySelectedTimeValue(mCurrentSelectableDate, false);
    }

    /**
     * Stores the date, then re-derives that day's limits with a time reset, which rebuilds the
     * time picker. performClick runs onClick on the header; its tag is DATE while the date picker
     * shows, so it switches to the new time picker. Example: picking a day with a 09:00–17:00
     * bound moves the selection to 09:00 and opens a time picker limited to that range.
     */
    @Override
    public void onDateSet(DatePickerFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        mCurrentSelectableDate.set(Calendar.YEAR, year);

        mCurrentSelectableDate.set(Calendar.MONTH, monthOfYear);

        mCurrentSelectableDate.set(Calendar.DATE, dayOfMonth);

        formatAndDisplaySelectedDateValue(mCurrentSelectableDate, false);

        populateMinMaxTimePoints(true);

        mSelectedText.performClick();
    }

    /**
     * Formats with the date format from the arguments; with shouldDisplay false only the stored
     * string changes.
     */
    private void formatAndDisplaySelectedDateValue(Calendar selectedDate, boolean shouldDisplay) {

        //To format the string for display
        mSelectedDateString = mDateFormat.format(selectedDate.getTime());

        if(shouldDisplay) {

            mSelectedText.setText(mSelectedDateString);
        }
    }

    private void formatAndDisplaySelectedTimeValue(Calendar selectedTime, boolean shouldDisplay) {

        //To format the string for display
        mSelectedTimeString = mTimeFormat.format(selectedTime.getTime());

        if(shouldDisplay) {

            mSelectedText.setText(mSelectedTimeString);
        }
    }

    private void displaySelectedValue(boolean isTime) {

        if(isTime) {

            mSelectedText.setText(mSelectedDateString);
        } else {

            mSelectedText.setText(mSelectedTimeString);
        }
    }

    @Override
    public void onClick(View view) {

        // One listener serves the header and both buttons, told apart by view id.
        int id = view.getId();

        // Tapping the header swaps pickers and updates the tag to the picker now showing.
        if (id == R.id.selected_text) {

            if(view.getTag().equals(EXTRA_DATE)) {

                displayTimePicker();

                view.setTag(EXTRA_TIME);

            } else if(view.getTag().equals(EXTRA_TIME)) {

                displayDatePicker();

                view.setTag(EXTRA_DATE);
            }

        } else if (id == R.id.ok_button) {

            Intent resultData = new Intent();

            // The result starts from the current time, and only the fields down to seconds are
            // overwritten, so its milliseconds come from the moment OK was pressed; with no
            // selection it is simply now.
            Calendar calendar = Calendar.getInstance();

            if (mCurrentSelectableDate != null) {

                calendar.set(Calendar.DATE, mCurrentSelectableDate.get(Calendar.DATE));

                calendar.set(Calendar.MONTH, mCurrentSelectableDate.get(Calendar.MONTH));

                calendar.set(Calendar.YEAR, mCurrentSelectableDate.get(Calendar.YEAR));

                calendar.set(Calendar.HOUR_OF_DAY, mCurrentSelectableDate.get(Calendar.HOUR_OF_DAY));

                calendar.set(Calendar.MINUTE, mCurrentSelectableDate.get(Calendar.MINUTE));

                calendar.set(Calendar.SECOND, mCurrentSelectableDate.get(Calendar.SECOND));
            }

            resultData.putExtra(EXTRA_RESULT, calendar.getTimeInMillis());

            // Delivers the result directly to the parent fragment's onActivityResult, so this
            // dialog must be shown as a child fragment; the request code is the one given to
            // setTargetRequestCode, otherwise 0.
            getParentFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultData);

            dismiss();

        } else if (id == R.id.cancel_button) {

            // Cancel reports RESULT_CANCELED, passing the host activity's intent as the data.
            getParentFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());

            dismiss();
        }
    }

    private void initializeDatePicker() {

        // Creates the date picker on the selected day, with this fragment as the listener; min and
        // max dates apply only when supplied.
        mDatePickerDialog = DatePickerFragment.newInstance(this, mCurrentSelectableDate.get(Calendar.YEAR),
                mCurrentSelectableDate.get(Calendar.MONTH), mCurrentSelectableDate.get(Calendar.DAY_OF_MONTH));

        if(mMinDate != null) {

            mDatePickerDialog.setMinDate(mMinDate);
        }

        if(mMaxDate != null) {

            mDatePickerDialog.setMaxDate(mMaxDate);
        }

        mDatePickerDialog.autoDismiss(true);

        // Both pickers fall back to the same color resource when no accent was passed.
        if (mAccentColor == ACCENT_COLOR_NOT_AVAILABLE) {

            mDatePickerDialog.setAccentColor(ContextCompat.getColor(getContext(), R.color.custom_date_time_picker_date_theme_color));
        } else {

            mDatePickerDialog.setAccentColor(mAccentColor);
        }

        mDatePickerDialog.setOnDateSetListener(this);

        // Computes the limits for the starting day without moving its time; this also builds the
        // time picker.
        populateMinMaxTimePoints(false);
    }

    private void initializeTimePicker() {

        // A fresh time picker is created on every call at the selected hour, minute and second, so
        // limits set for an earlier day are not carried over.
        mTimePickerDialog = TimePickerFragment.newInstance(this, mCurrentSelectableDate.get(Calendar.HOUR_OF_DAY),
                mCurrentSelectableDate.get(Calendar.MINUTE), mCurrentSelectableDate.get(Calendar.SECOND), mIs24HourMode);

        // Min and max are applied only when a bound matched the selected day.
        if(mCurrentMinTimePoint != null) {

            mTimePickerDialog.setMinTime(mCurrentMinTimePoint);
        }

        if(mCurrentMaxTimePoint != null) {

            mTimePickerDialog.setMaxTime(mCurrentMaxTimePoint);
        }

        mTimePickerDialog.setSelectableTimes(mTimeSelectables);

        if (mAccentColor == ACCENT_COLOR_NOT_AVAILABLE) {

            mTimePickerDialog.setAccentColor(ContextCompat.getColor(getContext(), R.color.custom_date_time_picker_date_theme_color));
        } else {

            mTimePickerDialog.setAccentColor(mAccentColor);
        }

        mTimePickerDialog.setOnTimeSetListener(this);
    }

    private void populateMinMaxTimePoints(boolean resetTimeComponents) {

        // Both limits are cleared first, so a day with no matching bound leaves the time picker
        // unrestricted.
        mCurrentMinTimePoint = null;

        mCurrentMaxTimePoint = null;

        // Takes the first bound whose day, month and year equal the selection; later entries for
        // the same day are ignored. Example: bounds on the 3rd and 5th with the 4th selected match
        // nothing, so both limits stay null.
        for(DateTimeBound dateTimeBound : mDateTimeBounds) {

            int currentSelectableDayOfMonth = mCurrentSelectableDate.get(Calendar.DAY_OF_MONTH);

            int currentSelectableMonth = mCurrentSelectableDate.get(Calendar.MONTH);

            int currentSelectableYear = mCurrentSelectableDate.get(Calendar.YEAR);

            if(dateTimeBound.getDatePoint().getDay() == currentSelectableDayOfMonth &&
                    dateTimeBound.getDatePoint().getMonth() == currentSelectableMonth &&
                    dateTimeBound.getDatePoint().getYear() == currentSelectableYear) {

                //Move the time to the bound's minimum only when the flag is true
                if(resetTimeComponents) {

                    // Only hour and minute move to the bound's minimum; seconds keep their earlier
                    // value.
                    mCurrentSelectableDate.set(Calendar.HOUR_OF_DAY, dateTimeBound.getMinTimePoint().getHour());

                    mCurrentSelectableDate.set(Calendar.MINUTE, dateTimeBound.getMinTimePoint().getMinute());
                }

                // Shows the possibly reset time in the header as soon as a bound matches.
                formatAndDisplaySelectedTimeValue(mCurrentSelectableDate, true);

                mCurrentMinTimePoint = dateTimeBound.getMinTimePoint();

                mCurrentMaxTimePoint = dateTimeBound.getMaxTimePoint();

                break;
            }
        }

        // Runs whether or not a bound matched, so the time picker reflects the current limits.
        initializeTimePicker();
    }
}
