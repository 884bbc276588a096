package com.pelridor.mrt.ui.common.datetimepicker;

import com.pelridor.mrt.ui.common.datetimepicker.date.MonthAdapter.CalendarDay;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * Date arithmetic of the date pickers and of the stay screens. No method changes the calendar it
 * is given; each returns a new one.
 */
public final class DateTimePickerUtils {

    /**
     * Times up to this hour (04:59) still belong to the hotel day before.
     */
    private static final int LAST_EARLY_MORNING_HOUR = 4;

    private DateTimePickerUtils() {
    }

    public static int getDaysInMonth(int month, int year) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return the earlier of the two days.
     */
    public static CalendarDay getStartDay(CalendarDay first, CalendarDay second) {
        return first.getCalendar().after(second.getCalendar()) ? second : first;
    }

    /**
     * @return the later of the two days.
     */
    public static CalendarDay getEndDay(CalendarDay first, CalendarDay second) {
        return first.getCalendar().after(second.getCalendar()) ? first : second;
    }

    /**
     * Calendar days from start to end, ignoring the time of day; negative when end is earlier.
     */
    public static int daysBetween(Calendar start, Calendar end) {
        long startDay = TimeUnit.MILLISECONDS.toDays(startOfDayUtcMillis(start));
        long endDay = TimeUnit.MILLISECONDS.toDays(startOfDayUtcMillis(end));
        return (int) (endDay - startDay);
    }

    public static int getDaysBetween(Calendar start, Calendar end) {
        return daysBetween(start, end);
    }

    public static int getNumberOfNights(Calendar checkIn, Calendar checkOut) {
        return daysBetween(checkIn, checkOut);
    }

    public static Calendar nextDay(Calendar calendar) {
        Calendar next = (Calendar) calendar.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        return next;
    }

    public static Calendar getNextDay(Calendar calendar) {
        return nextDay(calendar);
    }

    /**
     * The check-out date used when only a check-in date was chosen: one night later.
     */
    public static Calendar getDefaultEndDate(Calendar startDate) {
        return nextDay(startDate);
    }

    /**
     * An arrival between midnight and 04:59 falls on the day after the chosen arrival date.
     */
    public static Calendar adjustDate(Calendar calendar) {
        return nextDay(calendar);
    }

    /**
     * The hotel day of the given moment: between midnight and 04:59 it is still the day before.
     */
    public static Calendar normalizeCalendar(Calendar calendar) {
        Calendar normalized = (Calendar) calendar.clone();
        if (normalized.get(Calendar.HOUR_OF_DAY) <= LAST_EARLY_MORNING_HOUR) {
            normalized.add(Calendar.DAY_OF_MONTH, -1);
        }
        return normalized;
    }

    /**
     * Moves a time of day that has already passed today to the same time on the next day.
     */
    public static Calendar adjustToFuture(Calendar calendar) {
        Calendar adjusted = (Calendar) calendar.clone();
        Calendar now = Calendar.getInstance();
        while (adjusted.before(now)) {
            adjusted.add(Calendar.DAY_OF_MONTH, 1);
        }
        return adjusted;
    }

    /**
     * The calendar's local date as midnight UTC, so that days count alike across time zone and
     * daylight saving changes.
     */
    private static long startOfDayUtcMillis(Calendar calendar) {
        Calendar utc = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }
}
