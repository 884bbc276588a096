/*
 * Lets the user pick a check-in and a check-out date with six spinners, a month, day and year for
 * each side, and reports the resulting range to registered DateRangeChangedListeners. onCreate
 * reads the visible bounds and any preselected days from the arguments. onCreateView binds the
 * spinners and seeds them through initDatePickers, and onItemSelected then turns each user choice
 * into the working calendars mCheckInDate and mCheckOutDate. Once all three spinners of a side
 * hold a value, that side is committed through onDayOfMonthSelected or onSecondDayOfMonthSelected,
 * and validateDates keeps check-out at least one day after check-in. Each programmatic selection
 * marks its spinner with a tag so that the listener callback it causes is skipped rather than read
 * as user input.
 */
package com.pelridor.mrt.ui.common.datetimepicker.ada;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;
import com.pelridor.mrt.ui.common.datetimepicker.date.DatePickerDialog;
import com.pelridor.mrt.ui.common.datetimepicker.date.DateRangePickerFragment;
import com.pelridor.mrt.ui.common.datetimepicker.date.MonthAdapter;
import com.pelridor.mrt.ui.common.datetimepicker.date.MonthView;
import com.pelridor.mrt.ui.common.datetimepicker.date.RangedDatePickerController;
import com.draneria.spg.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the RangedDatePickerController of a LocationCalendarParentFragment parent, which
 * receives this instance in onCreateView; interface callbacks that only make sense for a tapped
 * calendar are no-ops here.
 */
public class DateRangePickerADAFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        RangedDatePickerController {

    /**
     * Bounds the month loops, which walk the 0-based Calendar month indexes 0 to 11.
     */
    private static final int MONTHS_IN_YEAR = 12;
    private static final String TAG = DateRangePickerADAFragment.class.getSimpleName();

    /**
     * Captured when the fragment object is constructed; onCreate uses it only to build default
     * selected days, so those defaults carry that moment.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    private Spinner mSpinnerCheckInMonth;
    private Spinner mSpinnerCheckInDay;
    private Spinner mSpinnerCheckInYear;
    private Spinner mSpinnerCheckOutMonth;
    private Spinner mSpinnerCheckOutDay;
    private Spinner mSpinnerCheckOutYear;

    /**
     * onItemSelected tells spinners apart by adapter identity, so each spinner needs its own
     * adapter object even where two adapters wrap the same list.
     */
    private ArrayAdapter<String> mDataAdapterCheckInMonth;
    private ArrayAdapter<String> mDataAdapterCheckOutMonth;
    private ArrayAdapter<String> mDataAdapterCheckInDay;
    private ArrayAdapter<String> mDataAdapterCheckOutDay;
    private ArrayAdapter<String> mDataAdapterCheckInYear;
    private ArrayAdapter<String> mDataAdapterCheckOutYear;

    private LinearLayout mCalendarPickerCheckInLayout;
    private LinearLayout mCalendarPickerCheckOutLayout;

    /**
     * Used only when non-null, to build the spoken content descriptions of the two picker layouts.
     */
    @Inject
    @Named(value = "MonthDayYearNumber")
    SimpleDateFormat mMonthDayYearFormatter;

    /**
     * Being a set, registering the same listener twice still notifies it once per change, and the
     * notification order is unspecified.
     */
    private HashSet<DateRangePickerFragment.DateRangeChangedListener> mListeners = new
            HashSet<>();
    /**
     * Committed check-in day; clearDates sets it to null, which updatePickers reports as a null
     * range.
     */
    private MonthAdapter.CalendarDay mSelectedDay;
    private MonthAdapter.CalendarDay mSecondSelectedDay;
    /**
     * Live lists behind the adapters; position 0 always holds mSpinnerValueNoneString, so a
     * spinner at position 0 means no value, which the three-spinner checks in onItemSelected rely
     * on.
     */
    private List<String> mCheckInMonthsArray = new ArrayList<>();
    private List<String> mCheckOutMonthsArray = new ArrayList<>();
    /**
     * Shared by both year adapters and filled once by fillYearData, so the two year spinners
     * always offer the same years.
     */
    private List<String> mYearsArray = new ArrayList<>();
    private List<String> mCheckInDaysArray = new ArrayList<>();
    private List<String> mCheckOutDaysArray = new ArrayList<>();
    /**
     * The maximum is stored one day past the value passed to newInstance (see onCreate).
     */
    private Calendar mMinVisibleDate;
    private Calendar mMaxVisibleDate;
    /**
     * Working dates that onItemSelected edits field by field; they can hold a date while the
     * spinners show the placeholder, and they are copied into the selected days only once all
     * three spinners of a side are set.
     */
    private Calendar mCheckInDate = Calendar.getInstance();
    private Calendar mCheckOutDate = Calendar.getInstance();
    /**
     * Set by initDatePickers: check-in runs from the min visible date to the max passed in,
     * check-out runs one day later at both ends.
     */
    private Calendar mMinCheckInDate = Calendar.getInstance();
    private Calendar mMaxCheckInDate = Calendar.getInstance();
    private Calendar mMinCheckOutDate = Calendar.getInstance();
    private Calendar mMaxCheckOutDate = Calendar.getInstance();
    /**
     * Makes onCreateView bind and seed the spinners only once per fragment object.
     */
    private boolean isNewInstance = true;

    /**
     * Placeholder text placed at the top of every list; matching an item against it is how a
     * choice of no value is detected.
     */
    private String mSpinnerValueNoneString;
    /**
     * Becomes true on the first check-in commit and is never reset here; initDatePickers uses it
     * to decide between restoring the chosen days and filling in defaults.
     */
    private boolean mIsInitialDateSet;

    private static final String KEY_ARG_MIN_DATE = "KEY_ARG_MIN_DATE";
    private static final String KEY_ARG_MAX_DATE = "KEY_ARG_MAX_DATE";
    private static final String KEY_ARG_SELECTED_DATE = "KEY_ARG_SELECTED_DATE";
    private static final String KEY_ARG_SELECTED_SECOND_DATE = "KEY_ARG_SELECTED_SECOND_DATE";
    private static final String KEY_ARG_IS_INITIAL_DATE_SET = "KEY_ARG_IS_INITIAL_DATE_SET";

    /**
     * @param minVisibleDate - the min date to be visible in the calendar view
     * @param maxVisibleDate - the max date to be visible in the calendar view
     */
    public static DateRangePickerADAFragment newInstance(Calendar minVisibleDate,
                                                         Calendar maxVisibleDate) {
        // A freshly constructed fragment has no arguments, so a new Bundle is created to carry
        // both bounds as Serializable values.
        DateRangePickerADAFragment instance = new
                DateRangePickerADAFragment();

        Bundle bundle = instance.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable(KEY_ARG_MIN_DATE, minVisibleDate);
        bundle.putSerializable(KEY_ARG_MAX_DATE, maxVisibleDate);
        instance.setArguments(bundle);

        return instance;

    }

    /**
     * Builds on the two-argument form and adds the preselected days and the initial-date flag to
     * the same arguments Bundle; onCreate reads these five values back.
     */
    public static DateRangePickerADAFragment newInstance(Calendar minVisibleDate,
                                                         Calendar maxVisibleDate,
                                                         MonthAdapter.CalendarDay selectedDay,
                                                         MonthAdapter.CalendarDay selectedSecondDay,
                                                         boolean isInitialDateSet) {
        DateRangePickerADAFragment rs =
                newInstance(minVisibleDate, maxVisibleDate);

        Bundle bundle = rs.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable(KEY_ARG_SELECTED_DATE, selectedDay);
        bundle.putParcelable(KEY_ARG_SELECTED_SECOND_DATE, selectedSecondDay);
        bundle.putBoolean(KEY_ARG_IS_INITIAL_DATE_SET, isInitialDateSet);
        rs.setArguments(bundle);

        return rs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before mMonthDayYearFormatter is read; the cast requires the
        // application object to be a MainApplication.
        MainApplication applicationContext = (MainApplication) getActivity()
                .getApplicationContext();
        applicationContext.getMainComponent().inject(this);
        mSpinnerValueNoneString = getString(R.string
                .review_reservation_calendar_ada_spinner_value_none);

        Bundle bundle = getArguments();
        // Without arguments both bounds stay null and both days default to the day held by
        // mCalendar.
        if (bundle == null) {
            mMinVisibleDate = null;
            mMaxVisibleDate = null;
            mSelectedDay = new MonthAdapter.CalendarDay(mCalendar);
            mSecondSelectedDay = new MonthAdapter.CalendarDay(mCalendar);
        } else {
            if (bundle.containsKey(KEY_ARG_MIN_DATE)) {
                mMinVisibleDate = (Calendar) bundle.getSerializable(KEY_ARG_MIN_DATE);
            }
            if (bundle.containsKey(KEY_ARG_MAX_DATE)) {
                // Moves the stored maximum one day later, so a max passed in as the 20th of a
                // month is kept as the 21st; initDatePickers subtracts that day again for the
                // check-in limit and keeps it for the check-out limit. The Calendar read from the
                // bundle is modified in place.
                mMaxVisibleDate = (Calendar) bundle.getSerializable(KEY_ARG_MAX_DATE);
                if (mMaxVisibleDate != null) {
                    mMaxVisibleDate.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            if (bundle.containsKey(KEY_ARG_SELECTED_DATE)) {
                // A key that is present but maps to null leaves the day null, which updatePickers
                // reports as an empty range.
                mSelectedDay = bundle.getParcelable(KEY_ARG_SELECTED_DATE);
            } else {
                mSelectedDay = new MonthAdapter.CalendarDay(mCalendar);
            }
            if (bundle.containsKey(KEY_ARG_SELECTED_SECOND_DATE)) {
                mSecondSelectedDay = bundle.getParcelable(KEY_ARG_SELECTED_SECOND_DATE);
            } else {
                mSecondSelectedDay = new MonthAdapter.CalendarDay(mCalendar);
            }
            mIsInitialDateSet = bundle.getBoolean(KEY_ARG_IS_INITIAL_DATE_SET, false);
        }
        // Tells any listener already registered about the range just read from the arguments.
        updatePickers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_date_range_picker_ada, container, false);
        // The spinners are bound and seeded only on the first call for this object and only
        // without saved state; on any other call the freshly inflated view is returned without
        // binding.
        if (savedInstanceState == null && isNewInstance) {
            isNewInstance = false;

            mCalendarPickerCheckInLayout = (LinearLayout) rootView.findViewById(R.id
                    .calendar_picker_check_in);
            mCalendarPickerCheckOutLayout = (LinearLayout) rootView.findViewById(R.id
                    .calendar_picker_check_out);
            mSpinnerCheckInMonth = (Spinner) rootView.findViewById(R.id.check_in_month_spinner);
            mSpinnerCheckInDay = (Spinner) rootView.findViewById(R.id.check_in_day_spinner);
            mSpinnerCheckInYear = (Spinner) rootView.findViewById(R.id.check_in_year_spinner);

            mSpinnerCheckOutMonth = (Spinner) rootView.findViewById(R.id.check_out_month_spinner);
            mSpinnerCheckOutDay = (Spinner) rootView.findViewById(R.id.check_out_day_spinner);
            mSpinnerCheckOutYear = (Spinner) rootView.findViewById(R.id.check_out_year_spinner);

            // Order matters: fillYearData needs the bounds from onCreate, and the adapters must
            // exist before initDatePickers selects items and rebuilds the month and day lists,
            // which notify those adapters.
            fillYearData();
            setSpinnerAdapters();
            initDatePickers();

            // Tags every spinner so the first selection callback each one delivers after its
            // listener is attached is consumed instead of being handled as a user choice.
            mSpinnerCheckInMonth.setTag("");
            mSpinnerCheckInDay.setTag("");
            mSpinnerCheckInYear.setTag("");
            mSpinnerCheckOutMonth.setTag("");
            mSpinnerCheckOutDay.setTag("");
            mSpinnerCheckOutYear.setTag("");

            // Listeners are attached only after seeding, so the initial selections made by
            // initDatePickers are not handled as user input.
            mSpinnerCheckInMonth.setOnItemSelectedListener(this);
            mSpinnerCheckInDay.setOnItemSelectedListener(this);
            mSpinnerCheckInYear.setOnItemSelectedListener(this);
            mSpinnerCheckOutMonth.setOnItemSelectedListener(this);
            mSpinnerCheckOutDay.setOnItemSelectedListener(this);
            mSpinnerCheckOutYear.setOnItemSelectedListener(this);

            // Hands this fragment to the parent so the parent can call clearDates and
            // populateDefaultDatesInView through the controller interface.
            if (getParentFragment() instanceof LocationCalendarParentFragment) {
                ((LocationCalendarParentFragment) getParentFragment())
                        .setRangedDatePickerController(this);
            }
        }
        return rootView;
    }

    /**
     * Each adapter wraps a live list, so the change*Range methods refresh a spinner by clearing
     * and refilling its list and calling notifyDataSetChanged, without replacing the adapter; both
     * year adapters wrap mYearsArray.
     */
    private void setSpinnerAdapters() {
        mDataAdapterCheckInMonth = new ArrayAdapter<String>(getContext(), android.R
                .layout.simple_spinner_item,
                mCheckInMonthsArray);
        mSpinnerCheckInMonth.setAdapter(mDataAdapterCheckInMonth);
        mDataAdapterCheckInDay = new ArrayAdapter<String>(getContext(), android.R
                .layout.simple_spinner_item,
                mCheckInDaysArray);
        mSpinnerCheckInDay.setAdapter(mDataAdapterCheckInDay);
        mDataAdapterCheckInYear = new ArrayAdapter<String>(getContext(), android.R
                .layout.simple_spinner_item,
                mYearsArray);
        mSpinnerCheckInYear.setAdapter(mDataAdapterCheckInYear);

        mDataAdapterCheckOutMonth = new ArrayAdapter<String>(getContext(), android.R
                .layout.simple_spinner_item,
                mCheckOutMonthsArray);
        mSpinnerCheckOutMonth.setAdapter(mDataAdapterCheckOutMonth);
        mDataAdapterCheckOutDay = new ArrayAdapter<String>(getContext(), android.R
                .layout.simple_spinner_item,
                mCheckOutDaysArray);
        mSpinnerCheckOutDay.setAdapter(mDataAdapterCheckOutDay);
        mDataAdapterCheckOutYear = new ArrayAdapter<String>(getContext(), android.R
                .layout.simple_spinner_item,
                mYearsArray);
        mSpinnerCheckOutYear.setAdapter(mDataAdapterCheckOutYear);

    }

    /**
     * Appends without clearing, which works because it only runs under the isNewInstance guard.
     * For bounds in consecutive years the list becomes the placeholder followed by those two year
     * numbers.
     */
    private void fillYearData() {
        mYearsArray.add(mSpinnerValueNoneString);
        for (int i = getMinVisibleDate().get(Calendar.YEAR);
             i <= getMaxVisibleDate().get(Calendar.YEAR);
             i++) {
            mYearsArray.add(String.valueOf(i));
        }
    }

    @Override
    public void onYearSelected(int year) {
        // No-op in this view
    }

    /**
     * Commits the check-in day; month is the 0-based Calendar month, as passed from mCheckInDate.
     * It updates mSelectedDay, rebuilds the check-in layout's content description from the
     * injected formatter and DateUtil.formatOrdinalDate, notifies listeners and marks the initial
     * date as set.
     */
    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // mSelectedDay is null after clearDates, so a new CalendarDay is created before the day is
        // written into it.
        if (mSelectedDay == null) {
            mSelectedDay = new MonthAdapter.CalendarDay();
        }
        mSelectedDay.setDay(year, month, day);
        if (mMonthDayYearFormatter != null) {
            String formattedString = DateUtil.formatOrdinalDate(mMonthDayYearFormatter.format
                    (mSelectedDay.getCalendar().getTime()), mMonthDayYearFormatter);
            mCalendarPickerCheckInLayout
                    .setContentDescription(this.getResources()
                            .getString(R.string.book_stay_selected_check_in_date) + formattedString);
        }

        updatePickers();
        if (!mIsInitialDateSet) {
            mIsInitialDateSet = true;
        }
    }

    @Override
    public void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener) {
        // No-op in this view
    }

    public void unregisterOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener) {
        // No-op in this view
    }

    @Override
    public MonthAdapter.CalendarDay getSelectedDay() {
        return mSelectedDay;
    }

    @Override
    public int getFirstDayOfWeek() {
        return Calendar.SUNDAY;
    }

    @Override
    public Calendar getMinVisibleDate() {
        return mMinVisibleDate;
    }

    @Override
    public Calendar getMaxVisibleDate() {
        return mMaxVisibleDate;
    }

    /**
     * Both selectable bounds are reported as null; what the user can pick is limited by the
     * check-in and check-out bound calendars that filter the spinner lists.
     */
    public Calendar getMinSelectableDate() {
        return null;
    }

    @Override
    public Calendar getMaxSelectableDate() {
        return null;
    }

    @Override
    public void tryVibrate() {
        // No-op in this view
    }

    @Override
    public boolean isDateSelected() {
        return false;
    }

    /**
     * Builds a range for every listener from DateTimePickerUtils.getStartDay and getEndDay applied
     * to the two days; if either day is null both ends are reported as null. With no listeners
     * this does nothing.
     */
    private void updatePickers() {
        for (DateRangePickerFragment.DateRangeChangedListener listener : mListeners) {
            Calendar startDate = null;
            Calendar endDate = null;
            if (mSelectedDay != null && mSecondSelectedDay != null) {
                startDate = DateTimePickerUtils.getStartDay(mSelectedDay,
                        mSecondSelectedDay).getCalendar();
                endDate = DateTimePickerUtils.getEndDay
                        (mSelectedDay, mSecondSelectedDay).getCalendar();

            }
            listener.onDateRangeChanged(startDate, endDate);
        }
    }

    /**
     * Check-out counterpart of onDayOfMonthSelected; it updates the check-out layout's description
     * and notifies listeners, but leaves mIsInitialDateSet unchanged.
     */
    @Override
    public void onSecondDayOfMonthSelected(int year, int month, int day) {
        if (mSecondSelectedDay == null) {
            mSecondSelectedDay = new MonthAdapter.CalendarDay();
        }
        mSecondSelectedDay.setDay(year, month, day);
        if (mMonthDayYearFormatter != null) {
            String formattedString = DateUtil.formatOrdinalDate(mMonthDayYearFormatter.format
                    (mSecondSelectedDay.getCalendar().getTime()), mMonthDayYearFormatter);
            mCalendarPickerCheckOutLayout
                    .setContentDescription(this.getResources()
                            .getString(R.string.book_stay_selected_check_out_date) + formattedString);
        }
        updatePickers();
    }

    @Override
    public MonthAdapter.CalendarDay getSecondSelectedDay() {
        return mSecondSelectedDay;
    }

    /**
     * Set a listener for changes to the selected day range.
     */
    public void registerOnDateRangeChangedListener(DateRangePickerFragment.DateRangeChangedListener
                                                           listener) {
        mListeners.add(listener);
    }

    /**
     * Remove a listener for changes to the selected day range.
     */
    public void unregisterOnDateRangeChangedListener(DateRangePickerFragment
                                                             .DateRangeChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onPopupClicked(MonthView monthView) {
        // No-op in this view
    }

    /**
     * Reset the dates.
     */
    @Override
    public void clearDates() {
        // Listeners learn of the empty range before the spinners are reset. mCheckInDate and
        // mCheckOutDate keep their last values.
        mSelectedDay = null;
        mSecondSelectedDay = null;
        mCalendarPickerCheckInLayout
                .setContentDescription(getString(R.string.review_reservation_set_check_in_time));
        mCalendarPickerCheckOutLayout
                .setContentDescription(getString(R.string.review_reservation_set_check_out_time));

        updatePickers();
        // setSpinnerValue tags each spinner it moves, so the callbacks these resets cause are
        // swallowed rather than read as the user choosing none, which would ask the parent to
        // clear the dates again.
        setSpinnerValue(mSpinnerCheckInDay, mSpinnerValueNoneString);
        setSpinnerValue(mSpinnerCheckInMonth, mSpinnerValueNoneString);
        setSpinnerValue(mSpinnerCheckInYear, mSpinnerValueNoneString);

        setSpinnerValue(mSpinnerCheckOutDay, mSpinnerValueNoneString);
        setSpinnerValue(mSpinnerCheckOutMonth, mSpinnerValueNoneString);
        setSpinnerValue(mSpinnerCheckOutYear, mSpinnerValueNoneString);
    }

    @Override
    public void populateDefaultDatesInView() {
        // Lets the parent force the default range (earliest check-in, next day check-out) through
        // the controller interface.
        populateDefaultCheckInAndCheckOutDates();
    }

    /**
     * Called after a side is committed, with isCheckInUpdate true for a check-in change. It fills
     * in the other side when that side is unset (both days are null only after clearDates), or
     * moves the other side when check-in is not strictly before check-out. For example, committing
     * check-in on the 15th while check-out is on the 15th or earlier moves check-out to the 16th.
     */
    private void validateDates(boolean isCheckInUpdate) {
        if (mCheckInDate == null || mCheckOutDate == null) {
            return;
        }
        if (mSecondSelectedDay == null && isCheckInUpdate) {
            //check-out date not selected, auto select the date plus one of check-in date
            findAndSetSuitableDate(false);
        } else if (mSelectedDay == null && !isCheckInUpdate) {
            //check-in date not selected, auto-select the date minus one of check-out date
            findAndSetSuitableDate(true);
        } else if (mCheckInDate.compareTo(mCheckOutDate) >= 0) {
            // check-in date is greater than or same as check-out date
            if (isCheckInUpdate) {
                //change check-out date to selected checkin+1
                findAndSetSuitableDate(false);
            } else {
                //change check-in date to selected checkout-1
                findAndSetSuitableDate(true);
            }
        }
    }

    /**
     * Sets one side to the neighbouring day of the other: check-in becomes check-out minus one
     * day, or check-out becomes check-in plus one day. Because the check-in and check-out bounds
     * are offset by exactly one day, the neighbour of a date inside one range always falls inside
     * the other range. The commit at the end does not call validateDates, so there is no
     * recursion.
     */
    private void findAndSetSuitableDate(boolean isUpdateCheckIn) {
        if (isUpdateCheckIn) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mCheckOutDate.getTimeInMillis());
            // Works on a copy so the source side is left untouched; moving back from the 1st of a
            // month yields the last day of the previous month.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            mCheckInDate.set(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            // The year spinner is set and the month list rebuilt for that year before the month
            // and day spinners are set, because adding a day to the last day of a year lands in
            // the next year, whose month list can differ.
            setSpinnerValue(mSpinnerCheckInYear,
                    String.valueOf(cal.get(Calendar.YEAR)));
            changeCheckInMonthRange();
            setSpinnerValue(mSpinnerCheckInMonth, DateUtil.getMonthName(cal.get(Calendar
                    .MONTH)));
            setSpinnerValue(mSpinnerCheckInDay,
                    String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

            // Commits the new day so that mSelectedDay, the spoken description and the listeners
            // all follow the spinners.
            onDayOfMonthSelected(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mCheckInDate.getTimeInMillis());
            // Adding a day to the last day of a month yields the 1st of the next month, and the
            // 31st of December yields the 1st of January of the next year.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            mCheckOutDate.set(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            setSpinnerValue(mSpinnerCheckOutYear,
                    String.valueOf(cal.get(Calendar.YEAR)));
            changeCheckOutMonthRange();
            setSpinnerValue(mSpinnerCheckOutMonth, DateUtil.getMonthName(cal.get(Calendar
                    .MONTH)));
            setSpinnerValue(mSpinnerCheckOutDay,
                    String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

            onSecondDayOfMonthSelected(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Derives the per-side bounds from the visible range. If the dates passed in are the 10th and
     * the 20th of a month, mMaxVisibleDate holds the 21st, so check-in runs from the 10th to the
     * 20th and check-out from the 11th to the 21st.
     */
    private void initDatePickers() {
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(getMaxVisibleDate().getTimeInMillis());
        endDate.add(Calendar.DAY_OF_MONTH, -1);
        mMinCheckInDate.setTimeInMillis(getMinVisibleDate().getTimeInMillis());
        mMaxCheckInDate.setTimeInMillis(endDate.getTimeInMillis());

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(getMinVisibleDate().getTimeInMillis());
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        mMinCheckOutDate.setTimeInMillis(startDate.getTimeInMillis());
        mMaxCheckOutDate.setTimeInMillis(getMaxVisibleDate().getTimeInMillis());
        // Spinners are seeded only when the parent asks for it; otherwise only the year lists have
        // entries, and the month and day lists stay empty until a year is chosen.
        if (getParentFragment() instanceof LocationCalendarParentFragment &&
                ((LocationCalendarParentFragment) getParentFragment()).isPopulateDatesInViewForADA
                        ()) {
            if (mIsInitialDateSet) {
                // True only when both days exist; otherwise both sides show the placeholder while
                // the working dates still move to the range minimums.
                boolean isAnyDateSelected = mSelectedDay != null && mSecondSelectedDay != null;

                if (isAnyDateSelected) {
                    mCheckInDate.setTimeInMillis(mSelectedDay.getCalendar().getTimeInMillis());
                } else {
                    mCheckInDate.set(mMinCheckInDate.get(Calendar.YEAR),
                            mMinCheckInDate.get(Calendar.MONTH),
                            mMinCheckInDate.get(Calendar.DAY_OF_MONTH));
                }
                // The year is selected first because changeCheckInMonthRange reads the year from
                // mCheckInDate and reselects a month only when the month spinner is not on the
                // placeholder.
                setSpinnerValue(mSpinnerCheckInYear, isAnyDateSelected ? String.valueOf(mCheckInDate
                        .get(Calendar.YEAR)) : mSpinnerValueNoneString);
                changeCheckInMonthRange();
                setSpinnerValue(mSpinnerCheckInMonth, isAnyDateSelected ? DateUtil.getMonthName(mCheckInDate
                        .get(Calendar.MONTH)) : mSpinnerValueNoneString);
                setSpinnerValue(mSpinnerCheckInDay, isAnyDateSelected ? String.valueOf(mCheckInDate.get
                        (Calendar.DAY_OF_MONTH)) : mSpinnerValueNoneString);

                if (isAnyDateSelected) {
                    mCheckOutDate.setTimeInMillis(mSecondSelectedDay.getCalendar().getTimeInMillis());
                } else {
                    mCheckOutDate.set(mMinCheckOutDate.get(Calendar.YEAR),
                            mMinCheckOutDate.get(Calendar.MONTH),
                            mMinCheckOutDate.get(Calendar.DAY_OF_MONTH));
                }
                setSpinnerValue(mSpinnerCheckOutYear, isAnyDateSelected ? String.valueOf(mCheckOutDate
                        .get(Calendar.YEAR)) : mSpinnerValueNoneString);
                changeCheckOutMonthRange();
                setSpinnerValue(mSpinnerCheckOutMonth, isAnyDateSelected ? DateUtil.getMonthName(mCheckOutDate
                        .get(Calendar.MONTH)) : mSpinnerValueNoneString);
                setSpinnerValue(mSpinnerCheckOutDay, isAnyDateSelected ? String.valueOf(mCheckOutDate.get
                        (Calendar.DAY_OF_MONTH)) : mSpinnerValueNoneString);

                // Re-commits the restored days so the spoken descriptions and the listeners
                // reflect them.
                if (isAnyDateSelected) {
                    onDayOfMonthSelected(mCheckInDate.get(Calendar.YEAR),
                            mCheckInDate.get(Calendar.MONTH),
                            mCheckInDate.get(Calendar.DAY_OF_MONTH));
                    onSecondDayOfMonthSelected(mCheckOutDate.get(Calendar.YEAR),
                            mCheckOutDate.get(Calendar.MONTH),
                            mCheckOutDate.get(Calendar.DAY_OF_MONTH));
                }
            } else {
                // No day has been committed yet, so the earliest allowed range is filled in.
                populateDefaultCheckInAndCheckOutDates();
            }
        }
    }

    /**
     * Puts check-in on the earliest allowed day and check-out on the day after, sets all six
     * spinners in year, month, day order, and commits both sides, which also sets
     * mIsInitialDateSet.
     */
    private void populateDefaultCheckInAndCheckOutDates() {
        mCheckInDate.set(mMinCheckInDate.get(Calendar.YEAR),
                mMinCheckInDate.get(Calendar.MONTH),
                mMinCheckInDate.get(Calendar.DAY_OF_MONTH));
        setSpinnerValue(mSpinnerCheckInYear, String.valueOf(mCheckInDate
                .get(Calendar.YEAR)));
        changeCheckInMonthRange();
        setSpinnerValue(mSpinnerCheckInMonth, DateUtil.getMonthName(mCheckInDate
                .get(Calendar.MONTH)));
        setSpinnerValue(mSpinnerCheckInDay, String.valueOf(mCheckInDate.get
                (Calendar.DAY_OF_MONTH)));

        mCheckOutDate.set(mMinCheckOutDate.get(Calendar.YEAR),
                mMinCheckOutDate.get(Calendar.MONTH),
                mMinCheckOutDate.get(Calendar.DAY_OF_MONTH));
        setSpinnerValue(mSpinnerCheckOutYear, String.valueOf(mCheckOutDate
                .get(Calendar.YEAR)));
        changeCheckOutMonthRange();
        setSpinnerValue(mSpinnerCheckOutMonth, DateUtil.getMonthName(mCheckOutDate
                .get(Calendar.MONTH)));
        setSpinnerValue(mSpinnerCheckOutDay, String.valueOf(mCheckOutDate.get
                (Calendar.DAY_OF_MONTH)));

        onDayOfMonthSelected(mMinCheckInDate.get(Calendar.YEAR),
                mMinCheckInDate.get(Calendar.MONTH),
                mMinCheckInDate.get(Calendar.DAY_OF_MONTH));
        onSecondDayOfMonthSelected(mMinCheckOutDate.get(Calendar.YEAR),
                mMinCheckOutDate.get(Calendar.MONTH),
                mMinCheckOutDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Identifies the spinner by its adapter. Each branch follows the same pattern: consume a
     * pending tag, hand a placeholder choice to the parent, or otherwise update the working date,
     * refresh the dependent lists, commit once all three spinners of that side hold a value, and
     * announce the choice.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == mDataAdapterCheckInMonth) {
            // A non-null tag marks a selection this class made itself; clearing the tag and
            // returning keeps that selection from being treated as user input.
            if (mSpinnerCheckInMonth.getTag() != null) {
                mSpinnerCheckInMonth.setTag(null);
            } else {
                String item = parent.getItemAtPosition(position).toString();
                // Choosing the placeholder on any spinner asks a LocationCalendarParentFragment
                // parent to clear the dates.
                if (StringUtils.equals(item, mSpinnerValueNoneString)) {
                    if (getParentFragment() instanceof LocationCalendarParentFragment) {
                        ((LocationCalendarParentFragment) getParentFragment())
                                .handleSelectDatesClearButton();
                    }
                } else {
                    // Clamps the day before changing the month. If the working date is on the 31st
                    // and a 30-day month is picked, maxDay is 30, so the day is set to 30 first;
                    // setting the month first would leave the 31st of a 30-day month, which a
                    // lenient Calendar rolls into the following month.
                    int maxDay = DateTimePickerUtils.getDaysInMonth(getMonthIndex(item),
                            mCheckInDate.get(Calendar.YEAR));
                    // Check if day needs to change as well
                    if (maxDay >= mCheckInDate.get(Calendar.DAY_OF_MONTH)) {
                        mCheckInDate.set(Calendar.MONTH, getMonthIndex(item));
                    } else {
                        mCheckInDate.set(Calendar.DAY_OF_MONTH, maxDay);
                        mCheckInDate.set(Calendar.MONTH, getMonthIndex(item));
                        // The day spinner is moved to match, tagged so its callback is skipped.
                        setSpinnerValue(mSpinnerCheckInDay, String.valueOf(maxDay));
                    }
                    // The day list depends on the month, so it is rebuilt for the new month.
                    changeCheckInDayRange();

                    // Commits only when no spinner of this side is on the placeholder, so a partly
                    // entered date never reaches the listeners.
                    if (mSpinnerCheckInMonth.getSelectedItemPosition() != 0
                            && mSpinnerCheckInDay.getSelectedItemPosition() != 0
                            && mSpinnerCheckInYear.getSelectedItemPosition() != 0) {
                        onDayOfMonthSelected(mCheckInDate.get(Calendar.YEAR),
                                mCheckInDate.get(Calendar.MONTH),
                                mCheckInDate.get(Calendar.DAY_OF_MONTH));
                        validateDates(true);
                    }
                }
                // The announcement is made even when the placeholder was chosen, and then names
                // that placeholder.
                AccessibilityUtils.announceWithFocusEvent(mSpinnerCheckInMonth,
                        getString(R.string.review_reservation_selected_month_is, item));
            }
        } else if (parent.getAdapter() == mDataAdapterCheckInDay) {
            if (mSpinnerCheckInDay.getTag() != null) {
                mSpinnerCheckInDay.setTag(null);
            } else {
                String item = parent.getItemAtPosition(position).toString();
                if (StringUtils.equals(item, mSpinnerValueNoneString)) {
                    if (getParentFragment() instanceof LocationCalendarParentFragment) {
                        ((LocationCalendarParentFragment) getParentFragment())
                                .handleSelectDatesClearButton();
                    }
                } else {
                    // The item is a day number here, because the placeholder was handled above.
                    mCheckInDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(item).intValue());
                    if (mSpinnerCheckInMonth.getSelectedItemPosition() != 0
                            && mSpinnerCheckInDay.getSelectedItemPosition() != 0
                            && mSpinnerCheckInYear.getSelectedItemPosition() != 0) {
                        onDayOfMonthSelected(mCheckInDate.get(Calendar.YEAR),
                                mCheckInDate.get(Calendar.MONTH),
                                mCheckInDate.get(Calendar.DAY_OF_MONTH));
                        validateDates(true);
                    }
                }
                AccessibilityUtils.announceWithFocusEvent(mSpinnerCheckInDay,
                        getString(R.string.review_reservation_selected_day_is, item));
            }
        } else if (parent.getAdapter() == mDataAdapterCheckInYear) {
            if (mSpinnerCheckInYear.getTag() != null) {
                mSpinnerCheckInYear.setTag(null);
            } else {
                String item = parent.getItemAtPosition(position).toString();
                if (StringUtils.equals(item, mSpinnerValueNoneString)) {
                    if (getParentFragment() instanceof LocationCalendarParentFragment) {
                        ((LocationCalendarParentFragment) getParentFragment()).handleSelectDatesClearButton();
                    }
                } else {
                    // Changing the year rebuilds the month list, which also rebuilds the day list
                    // and may move the month and day to the first allowed entries.
                    mCheckInDate.set(Calendar.YEAR, Integer.valueOf(item).intValue());
                    changeCheckInMonthRange();
                    if (mSpinnerCheckInMonth.getSelectedItemPosition() != 0
                            && mSpinnerCheckInDay.getSelectedItemPosition() != 0
                            && mSpinnerCheckInYear.getSelectedItemPosition() != 0) {
                        onDayOfMonthSelected(mCheckInDate.get(Calendar.YEAR),
                                mCheckInDate.get(Calendar.MONTH),
                                mCheckInDate.get(Calendar.DAY_OF_MONTH));
                        validateDates(true);
                    }
                }
                AccessibilityUtils.announceWithFocusEvent(mSpinnerCheckInYear,
                        getString(R.string.review_reservation_selected_year_is, item));
            }
        } else if (parent.getAdapter() == mDataAdapterCheckOutMonth) {
            if (mSpinnerCheckOutMonth.getTag() != null) {
                mSpinnerCheckOutMonth.setTag(null);
            } else {
                String item = parent.getItemAtPosition(position).toString();
                if (StringUtils.equals(item, mSpinnerValueNoneString)) {
                    if (getParentFragment() instanceof LocationCalendarParentFragment) {
                        ((LocationCalendarParentFragment) getParentFragment())
                                .handleSelectDatesClearButton();
                    }
                } else {
                    // Same clamp as the check-in month branch, applied to the check-out date.
                    int maxDay = DateTimePickerUtils.getDaysInMonth(getMonthIndex(item),
                            mCheckOutDate.get(Calendar.YEAR));
                    // Check if day needs to change as well
                    if (maxDay >= mCheckOutDate.get(Calendar.DAY_OF_MONTH)) {
                        mCheckOutDate.set(Calendar.MONTH, getMonthIndex(item));
                    } else {
                        mCheckOutDate.set(Calendar.DAY_OF_MONTH, maxDay);
                        mCheckOutDate.set(Calendar.MONTH, getMonthIndex(item));
                        setSpinnerValue(mSpinnerCheckOutDay, String.valueOf(maxDay));
                    }
                    changeCheckOutDayRange();
                    if (mSpinnerCheckOutMonth.getSelectedItemPosition() != 0
                            && mSpinnerCheckOutDay.getSelectedItemPosition() != 0
                            && mSpinnerCheckOutYear.getSelectedItemPosition() != 0) {
                        onSecondDayOfMonthSelected(mCheckOutDate.get(Calendar.YEAR),
                                mCheckOutDate.get(Calendar.MONTH),
                                mCheckOutDate.get(Calendar.DAY_OF_MONTH));
                        validateDates(false);
                    }
                }
                AccessibilityUtils.announceWithFocusEvent(mSpinnerCheckOutMonth,
                        getString(R.string.review_reservation_selected_month_is, item));
            }
        } else if (parent.getAdapter() == mDataAdapterCheckOutDay) {
            if (mSpinnerCheckOutDay.getTag() != null) {
                mSpinnerCheckOutDay.setTag(null);
            } else {
                String item = parent.getItemAtPosition(position).toString();
                if (StringUtils.equals(item, mSpinnerValueNoneString)) {
                    if (getParentFragment() instanceof LocationCalendarParentFragment) {
                        ((LocationCalendarParentFragment) getParentFragment())
                                .handleSelectDatesClearButton();
                    }
                } else {
                    // The item is a day number here, because the placeholder was handled above.
                    mCheckOutDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(item)
                            .intValue());
                    if (mSpinnerCheckOutMonth.getSelectedItemPosition() != 0
                            && mSpinnerCheckOutDay.getSelectedItemPosition() != 0
                            && mSpinnerCheckOutYear.getSelectedItemPosition() != 0) {
                        onSecondDayOfMonthSelected(mCheckOutDate.get(Calendar.YEAR),
                                mCheckOutDate.get(Calendar.MONTH),
                                mCheckOutDate.get(Calendar.DAY_OF_MONTH));
                        validateDates(false);
                    }
                }
                AccessibilityUtils.announceWithFocusEvent(mSpinnerCheckOutDay,
                        getString(R.string.review_reservation_selected_day_is, item));
            }
        } else if (parent.getAdapter() == mDataAdapterCheckOutYear) {
            if (mSpinnerCheckOutYear.getTag() != null) {
                mSpinnerCheckOutYear.setTag(null);
            } else {
                String item = parent.getItemAtPosition(position).toString();
                if (StringUtils.equals(item, mSpinnerValueNoneString)) {
                    if (getParentFragment() instanceof LocationCalendarParentFragment) {
                        ((LocationCalendarParentFragment) getParentFragment())
                                .handleSelectDatesClearButton();
                    }
                } else {
                    // Rebuilding the month list for the new year can move the check-out month and
                    // day to the first allowed entries.
                    mCheckOutDate.set(Calendar.YEAR, Integer.valueOf(item).intValue());
                    changeCheckOutMonthRange();
                    if (mSpinnerCheckOutMonth.getSelectedItemPosition() != 0
                            && mSpinnerCheckOutDay.getSelectedItemPosition() != 0
                            && mSpinnerCheckOutYear.getSelectedItemPosition() != 0) {
                        onSecondDayOfMonthSelected(mCheckOutDate.get(Calendar.YEAR),
                                mCheckOutDate.get(Calendar.MONTH),
                                mCheckOutDate.get(Calendar.DAY_OF_MONTH));
                        validateDates(false);
                    }
                }
                AccessibilityUtils.announceWithFocusEvent(mSpinnerCheckOutYear,
                        getString(R.string.review_reservation_selected_year_is, item));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rebuilds the check-in month list for mCheckInDate's year: the placeholder, then each month
     * whose last day is not before mMinCheckInDate and whose first day is not after
     * mMaxCheckInDate. If the minimum is the 10th of March of that year, February's last day is
     * before it and is skipped, while March is kept.
     */
    private void changeCheckInMonthRange() {
        if (!mCheckInMonthsArray.isEmpty()) {
            mCheckInMonthsArray.clear();
        }
        mCheckInMonthsArray.add(mSpinnerValueNoneString);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mCheckInDate.get(Calendar.YEAR));
        cal.set(Calendar.DAY_OF_MONTH, mCheckInDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < MONTHS_IN_YEAR; i++) {
            // The day is reset to 1 before the month changes, so a day such as the 31st cannot
            // roll into the following month when a shorter month is set.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, i);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (cal.compareTo(mMinCheckInDate) < 0) {
                continue;
            }
            cal.set(Calendar.DAY_OF_MONTH, 1);
            if (cal.compareTo(mMaxCheckInDate) > 0) {
                continue;
            }
            mCheckInMonthsArray.add(DateUtil.getMonthName(i));
        }
        mDataAdapterCheckInMonth.notifyDataSetChanged();
        // Positions shift when the list is rebuilt, so the month is found again by name; if it is
        // no longer listed, getSpinnerIndex falls back to position 1 and mCheckInDate takes that
        // earliest allowed month from the selected item.
        if (mSpinnerCheckInMonth.getSelectedItemPosition() != 0) {
            setSpinnerValue(mSpinnerCheckInMonth, DateUtil.getMonthName(mCheckInDate.get
                    (Calendar.MONTH)));
            mCheckInDate.set(Calendar.MONTH, getMonthIndex(mSpinnerCheckInMonth
                    .getSelectedItem()
                    .toString()));
        }
        // The day list depends on the month, so it is always rebuilt afterwards.
        changeCheckInDayRange();
    }

    /**
     * Check-out counterpart of changeCheckInMonthRange, filtered by the check-out bounds.
     */
    private void changeCheckOutMonthRange() {
        if (!mCheckOutMonthsArray.isEmpty()) {
            mCheckOutMonthsArray.clear();
        }
        mCheckOutMonthsArray.add(mSpinnerValueNoneString);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mCheckOutDate.get(Calendar.YEAR));
        cal.set(Calendar.DAY_OF_MONTH, mCheckOutDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < MONTHS_IN_YEAR; i++) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, i);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (cal.compareTo(mMinCheckOutDate) < 0) {
                continue;
            }
            cal.set(Calendar.DAY_OF_MONTH, 1);
            if (cal.compareTo(mMaxCheckOutDate) > 0) {
                continue;
            }
            mCheckOutMonthsArray.add(DateUtil.getMonthName(i));
        }
        mDataAdapterCheckOutMonth.notifyDataSetChanged();
        // As for check-in, a month that is no longer listed gives way to the earliest allowed
        // month, and mCheckOutDate follows it.
        if (mSpinnerCheckOutMonth.getSelectedItemPosition() != 0) {
            setSpinnerValue(mSpinnerCheckOutMonth, DateUtil.getMonthName(mCheckOutDate
                    .get(Calendar.MONTH)));
            mCheckOutDate.set(Calendar.MONTH, getMonthIndex
                    (mSpinnerCheckOutMonth.getSelectedItem().toString()));
        }
        changeCheckOutDayRange();
    }

    /**
     * Rebuilds the check-in day list for mCheckInDate's month: the placeholder, then each day
     * within the check-in bounds. If the minimum is the 10th of that month, the list starts at 10.
     */
    private void changeCheckInDayRange() {
        if (!mCheckInDaysArray.isEmpty()) {
            mCheckInDaysArray.clear();
        }
        mCheckInDaysArray.add(mSpinnerValueNoneString);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mCheckInDate.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, mCheckInDate.get(Calendar.MONTH));
        for (int i = 1; i <= mCheckInDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            cal.set(Calendar.DAY_OF_MONTH, i);
            if (cal.compareTo(mMinCheckInDate) < 0 || cal.compareTo(mMaxCheckInDate) > 0) {
                continue;
            }
            mCheckInDaysArray.add(String.valueOf(i));
        }
        mDataAdapterCheckInDay.notifyDataSetChanged();
        // Reselects the day by value; if it is gone, position 1 is chosen instead. For example,
        // day 5 in a month whose first allowed day is the 10th becomes day 10, and mCheckInDate
        // takes it from the selected item.
        if (mSpinnerCheckInDay.getSelectedItemPosition() != 0) {
            setSpinnerValue(mSpinnerCheckInDay, String.valueOf(mCheckInDate.get
                    (Calendar.DAY_OF_MONTH)));
            mCheckInDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(mSpinnerCheckInDay
                    .getSelectedItem().toString()).intValue());
        }
    }

    /**
     * Check-out counterpart of changeCheckInDayRange, filtered by the check-out bounds.
     */
    private void changeCheckOutDayRange() {
        if (!mCheckOutDaysArray.isEmpty()) {
            mCheckOutDaysArray.clear();
        }
        mCheckOutDaysArray.add(mSpinnerValueNoneString);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, mCheckOutDate.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, mCheckOutDate.get(Calendar.MONTH));
        for (int i = 1; i <= mCheckOutDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            cal.set(Calendar.DAY_OF_MONTH, i);
            if (cal.compareTo(mMinCheckOutDate) < 0 || cal.compareTo(mMaxCheckOutDate) > 0) {
                continue;
            }
            mCheckOutDaysArray.add(String.valueOf(i));
        }
        mDataAdapterCheckOutDay.notifyDataSetChanged();
        if (mSpinnerCheckOutDay.getSelectedItemPosition() != 0) {
            setSpinnerValue(mSpinnerCheckOutDay, String.valueOf(mCheckOutDate
                    .get(Calendar.DAY_OF_MONTH)));
            mCheckOutDate.set(Calendar.DAY_OF_MONTH, Integer
                    .valueOf(mSpinnerCheckOutDay.getSelectedItem().toString())
                    .intValue());
        }
    }

    /**
     * Scans the whole list, so the last matching position wins; with no match it returns 1, the
     * first entry after the placeholder.
     */
    private int getSpinnerIndex(Spinner spinner, String value) {
        int index = 1;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Selects the value's position and tags the spinner only when the selection actually changes;
     * an unchanged selection leaves any existing tag as it is.
     */
    private void setSpinnerValue(Spinner spinner, String value) {
        final int index = getSpinnerIndex(spinner, value);
        if (index != spinner.getSelectedItemPosition()) {
            spinner.setSelection(index);
            spinner.setTag("");
        }
    }

    /**
     * Turns a listed month name back into a 0-based Calendar month, so March gives 2. It parses
     * with a full month name pattern in the default locale, and the placeholder maps to 1.
     */
    private int getMonthIndex(String monthName) {
        Date date = null;
        if (StringUtils.equals(monthName, mSpinnerValueNoneString)) {
            return 1;
        } else {
            try {
                date = new SimpleDateFormat("MMMM").parse(monthName);
            } catch (ParseException e) {
                // A parse failure is only logged; the method carries on with the null date.
                Log2.debug(TAG, "Could not parse the date.");
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.get(Calendar.MONTH);
        }
    }
}
