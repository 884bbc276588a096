/*
 * Hosts a date-range picker and relays each range the user picks to its parent fragment. onCreate
 * builds a DatePresenter from the arguments written by newInstance. onCreateView restores saved
 * presenter state, then embeds either the accessibility picker, when touch exploration is on, or
 * the standard picker, seeded with the presenter's dates. Picker changes flow through
 * onDateRangeChanged, presenter.updateDates and notifyCalendarListener to the parent's
 * DateUpdateListener.updateDates, and onSaveInstanceState hands the presenter the bundle so the
 * selection survives recreation.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.calendar.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.calendar.CalendarContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.calendar.presenter.DatePresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.datetimepicker.ada.DateRangePickerADAFragment;
import com.pelridor.mrt.ui.common.datetimepicker.date.DateRangePickerFragment;
import com.pelridor.mrt.ui.common.datetimepicker.date.MonthAdapter;
import com.draneria.spg.R;

import java.util.Calendar;

/**
 * Calendar fragment class, contains the logic to initialize calendar with the pre-selected dates
 * and keep a track of selected dates.
 */
public class CalendarFragment extends MarriottBaseFragment
    implements CalendarContract.CalendarListener,
  DateRangePickerFragment.DateRangeChangedListener {

  /**
   * Argument key telling whether the booking object carries initial data.
   */
  private static final String EXTRA_IS_BOOKING_OBJECT_DATA_AVAILABLE = "extra_is_booking_object_data_available";

  /**
   * Created in onCreate and used by every later callback, so onCreateView and the picker callbacks
   * depend on onCreate having run first.
   */
  private CalendarContract.CalendarPresenter mPresenter;

  public CalendarFragment() {
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BookingObject bookingObject = null;
    boolean isInitialDateSet = false;
    if (getArguments() != null) {
      bookingObject = getArguments().getParcelable("extra_booking_object");
      isInitialDateSet = getArguments().getBoolean(EXTRA_IS_BOOKING_OBJECT_DATA_AVAILABLE, false);
    }
    mPresenter = new DatePresenter(this, bookingObject, isInitialDateSet);
    // Only a parent that implements DateUpdateListener is told about date changes; otherwise the
    // listener stays null and notifyCalendarListener drops each change.
    if (getParentFragment() instanceof DateUpdateListener) {
      mCalendarFragmentListener = (DateUpdateListener) getParentFragment();
    }
  }

  CalendarFragment.DateUpdateListener mCalendarFragmentListener;

  /**
   * This interface is used by CalendarFragment to update dates.
   */
  public interface DateUpdateListener {
    void updateDates(Calendar minDate, Calendar maxDate, boolean isEarliestDateandLatestDateSame);
  }

  /**
   * Build a new instance.
   */
  public static CalendarFragment newInstance(BookingObject bookingObject, boolean isInitialDateSet) {
    CalendarFragment fragment = new CalendarFragment();

    final Bundle args = new Bundle();
    args.putParcelable("extra_booking_object", bookingObject);
    args.putBoolean(EXTRA_IS_BOOKING_OBJECT_DATA_AVAILABLE, isInitialDateSet);
    fragment.setArguments(args);

    return fragment;
  }

  @Override protected int getNetworkResponseLoaderId() {
    return -1;
  }

  @Override
  public void handleNetworkResponse(NetworkResponse networkResponse) {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Runs before the dates are read below, so after recreation the saved selection replaces the
    // one built from the arguments; a null bundle leaves the presenter unchanged.
    mPresenter.restoreState(savedInstanceState);

    View v = inflater.inflate(R.layout.fragment_calendar_picker, container, false);

    final Calendar minDate = Calendar.getInstance();
    final Calendar maxDate = Calendar.getInstance();
    final Calendar initialMinDate = Calendar.getInstance();
    final Calendar initialMaxDate = Calendar.getInstance();

    // The selectable range runs from today to the last day of the month one year ahead: a day on
    // the 10th becomes the last day of that same month next year. The initially shown range ends
    // 355 days from today.
    maxDate.add(Calendar.YEAR, 1);
    maxDate.set(Calendar.DATE, maxDate.getActualMaximum(Calendar.DATE));
    initialMaxDate.add(Calendar.DAY_OF_YEAR, 355);

    // CalendarDay wrappers are built only for dates the presenter holds; with no selection yet,
    // the picker gets null.
    final MonthAdapter.CalendarDay earliestDay =
      mPresenter.getEarliestDay() == null ? null
          : new MonthAdapter.CalendarDay(mPresenter.getEarliestDay());
    final MonthAdapter.CalendarDay latestDay =
      mPresenter.getLatestDay() == null ? null
          : new MonthAdapter.CalendarDay(mPresenter.getLatestDay());

    if (AppUtils.isTouchExplorationEnabled(getContext())) {
      // The accessibility picker receives no min/max bounds, only the initial range, the selected
      // days and whether initial dates are set.
      DateRangePickerADAFragment dateRangePickerFragment = DateRangePickerADAFragment.newInstance(initialMinDate,
          initialMaxDate, earliestDay, latestDay, mPresenter.isInitialDateSet());

      dateRangePickerFragment.registerOnDateRangeChangedListener(this);

      // replace swaps out any picker left in the container by an earlier onCreateView, so one
      // picker sits there at a time.
      getFragmentManager().beginTransaction()
          .replace(R.id.calendar_picker_fl_container, dateRangePickerFragment)
          .commit();
    } else {
      DateRangePickerFragment dateRangePickerFragment = DateRangePickerFragment.newInstance(minDate, maxDate,
          initialMinDate, initialMaxDate, earliestDay, latestDay);

      dateRangePickerFragment.registerOnDateRangeChangedListener(this);

      getFragmentManager().beginTransaction()
          .replace(R.id.calendar_picker_fl_container, dateRangePickerFragment)
          .commit();
    }

    return v;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mPresenter.saveState(outState);
  }

  @Override public void onDateRangeChanged(Calendar newStartDate, Calendar newEndDate) {
    mPresenter.updateDates(newStartDate, newEndDate);
  }

  @Override
  public void notifyCalendarListener(Calendar minDate,
      Calendar maxDate,
      boolean isEarliestAndLatestDateSame) {
    if (mCalendarFragmentListener != null) {
      mCalendarFragmentListener.updateDates(minDate, maxDate, isEarliestAndLatestDateSame);
    }
  }
}
