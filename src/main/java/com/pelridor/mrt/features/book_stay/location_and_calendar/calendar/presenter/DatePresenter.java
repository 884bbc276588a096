/*
 * Holds the check-in and check-out dates picked in the calendar. It keeps the shared
 * BookingObject's only-check-in flag in step with those dates and passes each change to the
 * CalendarListener given at construction. The constructor seeds the dates from the booking object,
 * and updateDates replaces them on every picker change. saveState and restoreState carry the
 * booking object, both dates and the initial-date flag through a Bundle under fixed keys, so
 * restoreState must run before the getters when state is being recovered.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.calendar.presenter;

import android.os.Bundle;

import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.calendar.CalendarContract;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateUtils;

public class DatePresenter implements CalendarContract.CalendarPresenter {

  // initial date set tells whether the calendar has selected initial dates.
  private boolean initialDateSet;

  // extras keys which help in saving and retrieving the state.
  private final String earliestDayKey = "extra_earliest_day";
  private final String latestDayKey = "extra_latest_day";
  private final String initialDateSetKey = "extra_is_initial_date_set";

  private Calendar earliestDay;
  private Calendar latestDay;
  private BookingObject bookingObject;

  private final CalendarContract.CalendarListener listener;

  public DatePresenter(
      CalendarContract.CalendarListener calendarListener,
      BookingObject bookingObject,
      boolean isInitialDateSet) {
    listener = calendarListener;
    this.bookingObject = bookingObject;
    if (isInitialDateSet) {
      initialDateSet = true;
    }
    if (this.bookingObject != null) {
      // A stay marked as check-in only gets its end date set to its start date, so both dates read
      // below start out equal.
      if (this.bookingObject.isOnlyCheckInDateSelected()) {
        this.bookingObject.setEndDate(this.bookingObject.getStartDate());
      }
      if (earliestDay == null) {
        if (this.bookingObject.getStartDate() != null) {
          earliestDay = this.bookingObject.getStartDate();
        }
        if (this.bookingObject.getEndDate() != null) {
          latestDay = this.bookingObject.getEndDate();
        }
      }
    }
  }

  @Override
  public void updateDates(Calendar newMinDate, Calendar newMaxDate) {
    earliestDay = newMinDate;
    latestDay = newMaxDate;
    boolean isEarliestAndLatestDateSame = false;
    // Both dates on the same calendar day, e.g. check-in and check-out both on the 5th, count as a
    // one-day selection. A null end, meaning only a start was picked, counts as different and
    // clears the flag. The result is written onto the booking object and also passed to the
    // listener.
    if (newMinDate != null
        && newMaxDate != null
        && DateUtils.isSameDay(earliestDay, latestDay)) {
      bookingObject.setIsOnlyCheckInDateSelected(true);
      isEarliestAndLatestDateSame = true;
    } else {
      bookingObject.setIsOnlyCheckInDateSelected(false);
    }
    if (!initialDateSet) {
      initialDateSet = true;
    }
    listener.notifyCalendarListener(earliestDay, latestDay, isEarliestAndLatestDateSame);
  }

  @Override public void saveState(Bundle outState) {
    if (outState != null) {
      outState.putParcelable("extra_booking_object", bookingObject);
      outState.putSerializable(earliestDayKey, earliestDay);
      outState.putSerializable(latestDayKey, latestDay);
      outState.putBoolean(initialDateSetKey, initialDateSet);
    }
  }

  @Override public void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      bookingObject = savedInstanceState.getParcelable("extra_booking_object");
      earliestDay = (Calendar) savedInstanceState.getSerializable(earliestDayKey);
      latestDay = (Calendar) savedInstanceState.getSerializable(latestDayKey);
      initialDateSet = savedInstanceState.getBoolean(initialDateSetKey);
    }
  }

  @Override public Calendar getEarliestDay() {
    return earliestDay;
  }

  @Override public Calendar getLatestDay() {
    return latestDay;
  }

  @Override public boolean isInitialDateSet() {
    return initialDateSet;
  }
}
