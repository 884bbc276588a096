/*
 * Declares two constant modes, LOCATION and CALENDAR, with no data or behavior.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.presenter;

public enum LocationCalendarMode {
    LOCATION,
    CALENDAR
}
