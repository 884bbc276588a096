/*
 * Runs a calendar in which the user picks a two-day range, and serves as the controller that the
 * ranged day picker view asks for bounds, selected days and first weekday, and reports taps back
 * to. Bounds and optional preset days travel in the argument bundle built by the newInstance
 * factories and are read once in onCreate. Each change to the selection calls updatePickers, which
 * turns the two stored days into a start and end through DateTimePickerUtils and passes them to
 * every registered range listener. onCreateView must run before tryVibrate, onPopupClicked or
 * clearDates, because those use the haptic controller and day picker view it creates.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.location_and_calendar.LocationCalendarContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;
import com.pelridor.mrt.ui.common.datetimepicker.HapticFeedbackController;
import com.pelridor.mrt.ui.common.datetimepicker.date.MonthAdapter.CalendarDay;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;

public class DateRangePickerFragment extends Fragment implements RangedDatePickerController {
    private static final String TAG = DateRangePickerFragment.class.getSimpleName();
    private static final String KEY_ARG_MIN_VISIBLE_DATE = "KEY_ARG_MIN_VISIBLE_DATE";
    private static final String KEY_ARG_MAX_VISIBLE_DATE = "KEY_ARG_MAX_VISIBLE_DATE";
    private static final String KEY_ARG_MIN_SELECTABLE_DATE = "KEY_ARG_MIN_SELECTABLE_DATE";
    private static final String KEY_ARG_MAX_SELECTABLE_DATE = "KEY_ARG_MAX_SELECTABLE_DATE";
    private static final String KEY_ARG_SELECTED_DATE = "KEY_ARG_SELECTED_DATE";
    private static final String KEY_ARG_SELECTED_SECOND_DATE = "KEY_ARG_SELECTED_SECOND_DATE";

    /**
     * Holds the time at construction; it becomes the default for both selected days when no day
     * arrives in the arguments.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Pattern "MMM d" renders a date like "Mar 5" in the default locale; callers get this shared
     * instance through getDateFormat.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("MMM d");

    private HapticFeedbackController mHapticFeedbackController;

    private Calendar mMinVisibleDate;
    private Calendar mMaxVisibleDate;
    private Calendar mMinSelectableDate;
    private Calendar mMaxSelectableDate;

    private CalendarDay mSelectedDay;
    private CalendarDay mSecondSelectedDay;

    private DayPickerView mDayPickerView;

    private HashSet<DateRangeChangedListener> mListeners = new HashSet<>();
    /**
     * Set only by a first-day tap in onDayOfMonthSelected and reset by clearDates, so days passed
     * in as arguments leave it false.
     */
    private boolean mIsADaySelected;

    /**
     * A freshly constructed fragment normally has no arguments, so a new bundle is made; a null
     * calendar is still stored under its key and becomes a null field in onCreate.
     */
    public static DateRangePickerFragment newInstance(Calendar minVisibleDate,
                                                      Calendar maxVisibleDate,
                                                      Calendar minSelectable,
                                                      Calendar maxSelectable) {
        DateRangePickerFragment fragment = new DateRangePickerFragment();
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable(KEY_ARG_MIN_VISIBLE_DATE, minVisibleDate);
        arguments.putSerializable(KEY_ARG_MAX_VISIBLE_DATE, maxVisibleDate);
        arguments.putSerializable(KEY_ARG_MIN_SELECTABLE_DATE, minSelectable);
        arguments.putSerializable(KEY_ARG_MAX_SELECTABLE_DATE, maxSelectable);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static DateRangePickerFragment newInstance(Calendar minVisibleDate,
                                                      Calendar maxVisibleDate,
                                                      Calendar minSelectable,
                                                      Calendar maxSelectable,
                                                      CalendarDay selectedDay,
                                                      CalendarDay secondSelectedDay) {
        // Builds on the four-argument factory and adds the two preset days to the same bundle; a
        // null day is stored under its key, so onCreate keeps it null and updatePickers then
        // reports a null range.
        DateRangePickerFragment frag = newInstance(minVisibleDate, maxVisibleDate, minSelectable, maxSelectable);

        Bundle args = frag.getArguments();

        if (args == null) {
            args = new Bundle();
        }

        args.putParcelable(KEY_ARG_SELECTED_DATE, selectedDay);
        args.putParcelable(KEY_ARG_SELECTED_SECOND_DATE, secondSelectedDay);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Bundle args = getArguments();

        // Without arguments all bounds stay null and both selected days start as the current date
        // from mCalendar.
        if (args == null) {
            mMinVisibleDate = null;
            mMaxVisibleDate = null;
            mMinSelectableDate = null;
            mMaxSelectableDate = null;
            mSelectedDay = new MonthAdapter.CalendarDay(mCalendar);
            mSecondSelectedDay = new MonthAdapter.CalendarDay(mCalendar);
        } else {
            // A key that is present but maps to null still assigns null here; an absent key leaves
            // the field at its null default.
            if (args.containsKey(KEY_ARG_MIN_VISIBLE_DATE)) {
                mMinVisibleDate = (Calendar) args.getSerializable(KEY_ARG_MIN_VISIBLE_DATE);
            }
            if (args.containsKey(KEY_ARG_MAX_VISIBLE_DATE)) {
                mMaxVisibleDate = (Calendar) args.getSerializable(KEY_ARG_MAX_VISIBLE_DATE);
            }
            if (args.containsKey(KEY_ARG_MIN_SELECTABLE_DATE)) {
                mMinSelectableDate = (Calendar) args.getSerializable(KEY_ARG_MIN_SELECTABLE_DATE);
            }
            if (args.containsKey(KEY_ARG_MAX_SELECTABLE_DATE)) {
                mMaxSelectableDate = (Calendar) args.getSerializable(KEY_ARG_MAX_SELECTABLE_DATE);
            }

            if (args.containsKey(KEY_ARG_SELECTED_DATE)) {
                mSelectedDay = args.getParcelable(KEY_ARG_SELECTED_DATE);
            } else {
                mSelectedDay = new MonthAdapter.CalendarDay(mCalendar);
            }

            if (args.containsKey(KEY_ARG_SELECTED_SECOND_DATE)) {
                mSecondSelectedDay = args.getParcelable(KEY_ARG_SELECTED_SECOND_DATE);
            } else {
                mSecondSelectedDay = new MonthAdapter.CalendarDay(mCalendar);
            }
        }

        // mListeners starts empty, so only listeners registered before onCreate receive this
        // initial range.
        updatePickers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_date_range_picker, container, false);


        // Each view creation inflates a new layout (again on a return from the back stack or after
        // a restore), so the day picker is built into every one.
        AccessibleDateAnimator mAnimator = (AccessibleDateAnimator) v.findViewById(R.id.animator);
        // The view gets this fragment as its controller and reads bounds and selections back
        // through the getters below.
        mDayPickerView = new RangedSimpleDayPickerView(getActivity(), this, false);

        mAnimator.addView(mDayPickerView);
        // Hands this controller to the parent only when the parent is the location calendar
        // screen; any other parent is not told.
        if (getParentFragment() instanceof LocationCalendarParentFragment) {
            ((LocationCalendarParentFragment) getParentFragment()).setRangedDatePickerController(this);
        }

        // Created per view; tryVibrate before the first onCreateView would throw a
        // NullPointerException on this field.
        mHapticFeedbackController = new HapticFeedbackController(getActivity());

        return v;
    }

    @Override
    public void onYearSelected(int year) {

    }

    /**
     * Single-date listeners and year selection are ignored; range changes go only through
     * registerOnDateRangeChangedListener.
     */
    @Override
    public void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener) {

    }

    public void unregisterOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener) {

    }

    @Override
    public CalendarDay getSelectedDay() {
        return mSelectedDay;
    }

    @Override
    public int getFirstDayOfWeek() {
        // Uses the app locale's first weekday, falling back to Sunday while the fragment has no
        // context.
        return getContext() == null ? Calendar.SUNDAY : Calendar.getInstance(AppUtils.getLocale(getContext())).getFirstDayOfWeek();
    }

    @Override
    public Calendar getMinVisibleDate() {
        return mMinVisibleDate;
    }

    @Override
    public Calendar getMaxVisibleDate() {
        return mMaxVisibleDate;
    }

    public Calendar getMinSelectableDate() {
        return mMinSelectableDate;
    }

    @Override
    public Calendar getMaxSelectableDate() {
        return mMaxSelectableDate;
    }

    @Override
    public void tryVibrate() {
        mHapticFeedbackController.vibrate();
    }

    /**
     * The range is recomputed for each listener; if either day is null, as after clearDates, the
     * listener receives null for both start and end.
     */
    private void updatePickers() {
        for (DateRangeChangedListener listener : mListeners) {

            Calendar startCal = null;
            Calendar endCal = null;

            if (mSelectedDay != null && mSecondSelectedDay != null) {
                CalendarDay start = DateTimePickerUtils.getStartDay(mSelectedDay, mSecondSelectedDay);
                startCal = start.getCalendar();

                CalendarDay end = DateTimePickerUtils.getEndDay(mSelectedDay, mSecondSelectedDay);
                endCal = end.getCalendar();
            }

            listener.onDateRangeChanged(startCal, endCal);
        }
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // After clearDates the field is null, so a fresh CalendarDay is made before being set;
        // otherwise the existing object is changed in place.
        if (mSelectedDay == null) {
            mSelectedDay = new CalendarDay();
        }

        mSelectedDay.setDay(year, month, day);
        updatePickers();

        if (!mIsADaySelected) {
            mIsADaySelected = true;
        }
    }

    @Override
    public void onSecondDayOfMonthSelected(int year, int month, int day) {
        // Unlike the first day, choosing the second day does not touch mIsADaySelected.
        if (mSecondSelectedDay == null) {
            mSecondSelectedDay = new CalendarDay();
        }

        mSecondSelectedDay.setDay(year, month, day);
        updatePickers();
    }

    @Override
    public MonthAdapter.CalendarDay getSecondSelectedDay() {
        return mSecondSelectedDay;
    }

    /**
     * A HashSet keeps one entry per listener even if it is registered twice, and notification
     * order is not defined.
     */
    public void registerOnDateRangeChangedListener(DateRangeChangedListener listener) {
        mListeners.add(listener);
    }

    public void unregisterOnDateRangeChangedListener(DateRangeChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onPopupClicked(MonthView monthView) {
        AnalyticsTracker.trackLink("Booking Path|Search Selections", "body", "Book for Tonight");
        // Start is now and end is exactly one day later, so 22:00 on the 31st gives 22:00 on the
        // 1st of the next month, since Calendar.add rolls the month.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start.getTimeInMillis());

        end.add(Calendar.DATE, 1);

        // The selection is pushed into the adapter, which is assumed to be a RangedMonthAdapter; a
        // different adapter would throw ClassCastException.
        RangedMonthAdapter adapter = (RangedMonthAdapter) mDayPickerView.getAdapter();
        adapter.setSelectedDay(new CalendarDay(start.getTimeInMillis()));
        adapter.setSecondSelectedDay(new CalendarDay(end.getTimeInMillis()));

        // The search runs only when the parent fragment implements the location calendar screen
        // contract.
        if (getParentFragment() instanceof LocationCalendarContract.LocationCalendarScreen) {
            ((LocationCalendarContract.LocationCalendarScreen) getParentFragment()).searchForProperties();
        }
    }

    @Override
    public boolean isDateSelected() {
        return mIsADaySelected;
    }


    @Override
    public void populateDefaultDatesInView() {

    }


    public SimpleDateFormat getDateFormat() {
        return mDateFormat;
    }

    @Override
    public void clearDates() {
        // Fields are cleared before updatePickers so listeners get a null start and end, then the
        // adapter is cleared and the view is asked to handle the book-for-tonight popup with true.
        mSelectedDay = null;
        mSecondSelectedDay = null;
        mIsADaySelected = false;
        updatePickers();
        ((RangedMonthAdapter) mDayPickerView.getAdapter()).clearDates();
        mDayPickerView.handleBookForTonightPopup(true);
    }

    /**
     * Receives null for both values when either selected day is missing; otherwise start and end
     * come from DateTimePickerUtils.getStartDay and getEndDay.
     */
    public interface DateRangeChangedListener {
        void onDateRangeChanged(Calendar start, Calendar end);
    }
}
