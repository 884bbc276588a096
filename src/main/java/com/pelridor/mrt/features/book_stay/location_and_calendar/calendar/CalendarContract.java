package com.pelridor.mrt.features.book_stay.location_and_calendar.calendar;

import android.os.Bundle;

import java.util.Calendar;

/**
 * Contract between the calendar screen and its presenter. The presenter owns the selected
 * check-in/check-out range and reports every change back through CalendarListener.
 */
public interface CalendarContract {

  /**
   * Presenter side. It keeps the selected dates and carries them across state loss through
   * saveState and restoreState.
   */
  interface CalendarPresenter {
    /**
     * Updates the start date and end date.
     *
     * @param earliestDay the start date.
     * @param latestDay   the end date.
     */
    void updateDates(Calendar earliestDay, Calendar latestDay);

    /**
     * Saves the state so that it can be recovered later on.
     *
     * @param outState the bundle to store the data.
     */
    void saveState(Bundle outState);

    /**
     * Restores the data saved previously by saveState.
     *
     * @param savedInstanceState the bundle from which data should be recovered.
     */
    void restoreState(Bundle savedInstanceState);

    /**
     * Returns the earliest day or check-in date selected.
     *
     * @return the earliest day or check-in date.
     */
    Calendar getEarliestDay();

    /**
     * Returns the latest day or check-out date.
     *
     * @return the latest date or check-out date.
     */
    Calendar getLatestDay();

    /**
     * Returns a boolean which indicates if the dates selected are initial dates, i.e they are
     * user selected dates.
     *
     * @return true if initial dates are set false otherwise.
     */
    boolean isInitialDateSet();
  }

  /**
   * Implemented by the view and called on every range change. The flag is true when both dates
   * fall on the same day, which DatePresenter records as a check-in-only selection.
   */
  interface CalendarListener {
    /**
     * Public method which needs to be implemented by the class which is interested
     * in getting calendar selected dates.
     *
     * @param minDate the date of the calendar day corresponding to the start of the range.
     * @param maxDate the date of the calendar day corresponding to the end of the range.
     * @param isEarliestAndLatestDateSame true if earliest date and latest date is same or false.
     */
    void notifyCalendarListener(Calendar minDate, Calendar maxDate, boolean isEarliestAndLatestDateSame);
  }
}
