package com.pelridor.mrt.core.util;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Time utility methods for formatting dates
 */

public class TimeUtils {

    private static final String TAG = TimeUtils.class.getSimpleName();

    public static String replaceMatchedDate(String textSource, final SimpleDateFormat textSourceDateFormatter, final String regexToMatchDate, final String currentDatePattern, final String newDatePattern) throws ParseException {
        // Save the original pattern
        String originalPattern = textSourceDateFormatter.toPattern();

        try {
            Matcher dateMatcher = Pattern.compile(regexToMatchDate).matcher(textSource);
            if (dateMatcher.find()) {
                String currentDateString = dateMatcher.group(0);
                // The original pattern is restored in finally, even on ParseException, so a shared
                // formatter keeps its pattern for other callers.
                textSourceDateFormatter.applyPattern(currentDatePattern);
                Date currentDateDate = textSourceDateFormatter.parse(currentDateString);
                // The new pattern is read in the formatter's localized pattern letters, while the
                // current pattern uses the standard letters.
                textSourceDateFormatter.applyLocalizedPattern(newDatePattern);
                String newDateString = textSourceDateFormatter.format(currentDateDate);
                // String.replace swaps every occurrence of the first matched text, not just the
                // first position. Only the first regex match is parsed.
                textSource = textSource.replace(currentDateString, newDateString);
            }
        } finally {
            // Reset the original date pattern
            textSourceDateFormatter.applyPattern(originalPattern);
        }
        return textSource;
    }

    public static String reformatDate(final String dateString, final SimpleDateFormat dateFormatter, final String currentDatePattern, final String newDatePattern) throws ParseException {
        // Save the original pattern
        String originalPattern = dateFormatter.toPattern();

        try {
            dateFormatter.applyPattern(currentDatePattern); // Set current pattern by which Date will be created
            Date dateDate = dateFormatter.parse(dateString);
            dateFormatter.applyLocalizedPattern(newDatePattern); //reset to new pattern to reformat for display

            return dateFormatter.format(dateDate);
        } finally {
            // Reset the original date pattern
            dateFormatter.applyPattern(originalPattern);
        }
    }

    public static String formatDateLocalized(Date date, SimpleDateFormat format, String pattern) {
        // Save the original pattern
        String originalPattern = format.toPattern();

        try {
            format.applyLocalizedPattern(pattern);

            return format.format(date);
        } finally {
            // Reset the original date pattern
            format.applyPattern(originalPattern);
        }
    }

    public static String formatDateRange(String checkInStr, String checkOutStr, final SimpleDateFormat format, SimpleDateFormat shortMonthFormat, SimpleDateFormat shortMonthDayFormat, SimpleDateFormat checkInOutDateRangeFormat, String tag) {
        StringBuilder sb = new StringBuilder();
        final Calendar calendarCheckIn = Calendar.getInstance();
        final Calendar calendarCheckOut = Calendar.getInstance();
        try {

            calendarCheckIn.setTime(format.parse(checkInStr));
            calendarCheckOut.setTime(format.parse(checkOutStr));
            // Initial year matches
            if (calendarCheckIn.get(Calendar.YEAR) == calendarCheckOut.get(Calendar.YEAR)) {
                // Initial month matches
                if (calendarCheckIn.get(Calendar.MONTH) == calendarCheckOut.get(Calendar.MONTH)) {
                    //Same Month
                    if (AppUtils.isGermanLocale()) {
                        // For German, the day-first format goes on the check-in side. The
                        // same-month case applies only when the years match too.
                        sb.append(shortMonthDayFormat.format(calendarCheckIn.getTime()).toUpperCase()).append(" - ").append(shortMonthFormat.format(calendarCheckOut.getTime()));
                    } else {
                        sb.append(shortMonthFormat.format(calendarCheckIn.getTime()).toUpperCase()).append(" - ").append(shortMonthDayFormat.format(calendarCheckOut.getTime()));
                    }

                } else {
                    //Year is the same, different month
                    sb.append(shortMonthFormat.format(calendarCheckIn.getTime()).toUpperCase())
                            .append(" - ")
                            .append(shortMonthFormat.format(calendarCheckOut.getTime()).toUpperCase());
                }
            } else {
                //Different year
                sb.append(checkInOutDateRangeFormat.format(calendarCheckIn.getTime()).toUpperCase())
                        .append(" - ")
                        .append(checkInOutDateRangeFormat.format(calendarCheckOut.getTime()).toUpperCase());
            }
        } catch (ParseException e) {
            // A parse failure returns an empty string.
            Log2.debug(tag, e.getMessage());
        }
        return sb.toString();
    }

    public static String formatDateRangeShort(String checkInStr, String checkOutStr, final SimpleDateFormat format, SimpleDateFormat shortMonthFormat, SimpleDateFormat shortMonthDayFormat, String tag) {
        StringBuilder sb = new StringBuilder();
        final Calendar calendarCheckIn = Calendar.getInstance();
        final Calendar calendarCheckOut = Calendar.getInstance();
        try {

            calendarCheckIn.setTime(format.parse(checkInStr));
            calendarCheckOut.setTime(format.parse(checkOutStr));


            // Within the same month, only one side of the range is formatted with the day-only format
            final String startDate;
            final String endDate;
            // For German, the check-in side gets the day format within the same month. Elsewhere
            // the check-out side gets it.
            if (AppUtils.isGermanLocale()) {
                if (isSameMonth(calendarCheckIn.getTime(), calendarCheckOut.getTime())) {
                    startDate = shortMonthDayFormat.format(calendarCheckIn.getTime());
                } else {
                    startDate = shortMonthFormat.format(calendarCheckIn.getTime());
                }
                endDate = shortMonthFormat.format(calendarCheckOut.getTime());
            } else {
                startDate = shortMonthFormat.format(calendarCheckIn.getTime());
                if (isSameMonth(calendarCheckIn.getTime(), calendarCheckOut.getTime())) {
                    endDate = shortMonthDayFormat.format(calendarCheckOut.getTime());
                } else {
                    endDate = shortMonthFormat.format(calendarCheckOut.getTime());
                }
            }

            sb.append(startDate.toUpperCase())
                    .append(" - ")
                    .append(endDate.toUpperCase());
        } catch (ParseException e) {
            // A parse failure returns an empty string.
            Log2.debug(tag, e.getMessage());
        }
        return sb.toString();
    }


    public static boolean isWithinThreeDays(final Date date) {
        final Date today = new Date();
        final Date lastAcceptedDate = DateUtils.addDays(today, 3);

        // Any time earlier today counts. Otherwise the date must fall between now and exactly 72
        // hours from now, inclusive. A null date throws IllegalArgumentException from
        // DateUtils.isSameDay.
        return DateUtils.isSameDay(date, today) || !date.before(today) && !date.after(lastAcceptedDate);
    }


    public static boolean isWithinOneMinute(Date dateTime1, Date dateTime2) {
        long diffInMillisec = dateTime2.getTime() - dateTime1.getTime();
        long oneMinute = 60 * 1000;
        // The check is inclusive and does not depend on argument order. For example, 60000 ms
        // apart is true and 60001 ms apart is false.
        return (Math.abs(diffInMillisec) <= oneMinute);
    }

    public static long daysUntilParsed(final Date currentDate, final String dateString, final SimpleDateFormat dateFormatter, final String datePattern) {

        try {
            if (currentDate != null && StringUtils.isNotEmpty(dateString)) {
                // The formatter keeps datePattern after this call, unlike reformatDate, so later
                // users of a shared formatter see it. Null or empty input and parse failures
                // return 0.
                dateFormatter.applyLocalizedPattern(datePattern);
                final Date givenDate = dateFormatter.parse(dateString);

                return daysBetween(currentDate, givenDate);
            }
        } catch (ParseException pe) {
            Log2.info(TAG, "Unable to parse the date formats");
        }
        return 0;
    }


    public static long daysBetweenStrings(final String givenDate1String, final String givenDate2String, final SimpleDateFormat dateFormatter, final String datePattern) {
        try {
            if (StringUtils.isNotEmpty(givenDate1String) && StringUtils.isNotEmpty(givenDate2String)) {
                // Same rules as daysUntilParsed: the pattern stays applied, and empty input or a
                // parse failure returns 0.
                dateFormatter.applyLocalizedPattern(datePattern);
                final Date givenDate1 = dateFormatter.parse(givenDate1String);
                final Date givenDate2 = dateFormatter.parse(givenDate2String);

                return daysBetween(givenDate1, givenDate2);
            }
        } catch (ParseException pe) {
            Log2.info(TAG, "Unable to parse the date formats");
        }
        return 0;
    }

    public static long daysBetween(final Date startDate, final Date endDate) {
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        Calendar start = Calendar.getInstance();
        start.setTime(startDate);

        // Clearing the time on both sides counts calendar-day boundaries. For example, 23:00 to
        // 01:00 the next day gives 1.
        clearTimeOfDay(start);
        clearTimeOfDay(end);

        //difference in milliseconds
        long diff = end.getTimeInMillis() - start.getTimeInMillis();
        // Rounded, so a span that crosses a daylight-saving change (23 or 25 hours a day) still
        // counts whole days.
        return Math.round((double) diff / (24 * 60 * 60 * 1000));
    }

    public static void clearTimeOfDay(final Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }


    public static boolean isSameMonth(Date date1, Date date2) {
        final Calendar calendarCheckIn = Calendar.getInstance();
        final Calendar calendarCheckOut = Calendar.getInstance();


        calendarCheckIn.setTime(date1);
        int checkInMonth = calendarCheckIn.get(Calendar.MONTH);
        int checkInYear = calendarCheckIn.get(Calendar.YEAR);

        calendarCheckOut.setTime(date2);
        int checkOutMonth = calendarCheckOut.get(Calendar.MONTH);
        int checkOutYear = calendarCheckOut.get(Calendar.YEAR);

        // The year must also match, so January of two different years is not the same month.
        return checkInMonth == checkOutMonth && checkInYear == checkOutYear;
    }


    public static String formatOrdinalDate(final String date, final SimpleDateFormat format) {
        String pattern = format.toLocalizedPattern();
        StringBuilder stringBuilder = new StringBuilder();
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException pe) {
            Log2.debug(TAG, pe.getMessage());
            return stringBuilder.toString();
        }
        // If parsing failed, an empty string has already been returned.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Which parts are printed depends on letters in the formatter's localized pattern, not on
        // the input string. The output ends with a space whenever any part is printed.
        if (pattern.contains("M")) {
            stringBuilder.append(getMonthName(month)).append(" ");
        }
        if (pattern.contains("d") || pattern.contains("D")) {
            stringBuilder.append(day);
            // Example: 21 gives day10 = 1 and is not in 11 to 13, so "21st". 12 gives "12th", and
            // 30 gives "30th".
            int day10 = day % 10;
            // 11th, 12th and 13th take "th" despite their last digit
            if (day10 == 0 || day10 >= 4 || (day >= 11 && day <= 13)) {
                stringBuilder.append("th");
            } else {
                if (day10 == 1) {
                    stringBuilder.append("st");
                } else if (day10 == 2) {
                    stringBuilder.append("nd");
                } else if (day10 == 3) {
                    stringBuilder.append("rd");
                }
            }
            stringBuilder.append(" ");
        }
        if (pattern.contains("y") || pattern.contains("Y")) {
            stringBuilder.append(year).append(" ");
        }
        return stringBuilder.toString();
    }

    public static String getMonthName(int month) {
        String[] months= new DateFormatSymbols().getMonths();
        // The month is zero-based as in Calendar.MONTH, and names come from the default locale. An
        // index outside the array throws ArrayIndexOutOfBoundsException.
        return months[month];
    }

    public static boolean isNowBetween(Date date1, Date date2) {
        try {
            final Date now = new Date();
            now.setTime(System.currentTimeMillis());
            // Both ends are inclusive. A null bound makes after() throw, and the catch turns that
            // into false.
            if ((now.after(date1) && now.before(date2)) || (now.compareTo(date1) == 0 || now.compareTo(date2) == 0)) {
                return true;
            }
        } catch (Exception pe) {
            Log2.info(TAG, "Unable to parse the date formats");
        }

        return false;
    }

    public static boolean isBetweenInclusive(Calendar curDate, Calendar startDate, Calendar endDate) {
        if ((curDate != null && startDate != null && endDate != null)) {
            // Only the current calendar goes through calendarToDate, so its wall-clock time is
            // read in the default zone. Start and end are compared as plain instants, and both
            // bounds count as inside.
            final Date currentDate= calendarToDate(curDate);

            final Date thisStartDate= startDate.getTime();
            final Date thisEndDate= endDate.getTime();

            if ((currentDate.after(thisStartDate) && currentDate.before(thisEndDate)) ||
                    (currentDate.compareTo(thisStartDate) == 0 || currentDate.compareTo(thisEndDate) == 0)) {
                return true;
            }
        }

        return false;
    }

    public static Calendar toCalendar(final Date date) {
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        // A null date gives a null calendar.
        return calendar;
    }

    public static Calendar parseCalendar(final SimpleDateFormat format, final String dateString, final String datePattern) {
        Calendar calendar = null;
        try {
            if (StringUtils.isNotEmpty(dateString)) {
                // The pattern stays applied on the formatter. An empty string or a parse failure
                // gives null.
                format.applyLocalizedPattern(datePattern);
                calendar = toCalendar(format.parse(dateString));
            }
        } catch (ParseException pe) {
            Log2.error(TAG, "parseIntentData error ", pe);
        }

        return calendar;
    }

    public static boolean isSameDay(final Date date1, final Date date2) {
        if (date1 == null || date2 == null) {
            // Null arguments throw instead of returning false.
            throw new IllegalArgumentException("The dates must not be null");
        }
        final Calendar requestCalendar = Calendar.getInstance();
        requestCalendar.setTime(date1);
        final Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(date2);
        return isSameCalendarDay(requestCalendar, todayCalendar);
    }

    public static boolean isSameCalendarDay(final Calendar date1, final Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // ERA is compared so that equal year numbers on either side of year 1 stay apart. Each
        // calendar is read in its own time zone.
        return (date1.get(Calendar.ERA) == date2.get(Calendar.ERA) &&
                date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isToday(final Date date) {
        return isSameDay(date, Calendar.getInstance().getTime());
    }

    public static boolean isCalendarToday(final Calendar calendar) {
        return isSameCalendarDay(calendar, Calendar.getInstance());
    }

    public static String describeStayDays(final Calendar startDate, final Calendar endDate) {
        String dateDescription = null;
        // Create arrays of integers to determine if we have a weekday or weekend stay
        List<Integer> weekendStayArray = new ArrayList<>();
        List<Integer> weekdayStayArray = new ArrayList<>();
        List<Integer> stayArray = new ArrayList<>();


        // Check that we have two dates
        if (startDate != null && endDate != null) {


            Calendar startDateUtil = Calendar.getInstance();
            startDateUtil.setTime(startDate.getTime());


            // Load the weekendStay array with days that are considered weekend days
            weekendStayArray.add(Calendar.SUNDAY);
            weekendStayArray.add(Calendar.SATURDAY);

            // Load the weekdayStay array with days that are considered weekday days
            for (int weekday = 2; weekday <= 6; weekday++) {
                // Values 2 to 6 are Calendar.MONDAY through Calendar.FRIDAY.
                weekdayStayArray.add(weekday);
            }

            // Create an array for the days of the users stay
            // Continue to loop until we have an array with day values for each day in their stay
            while (!startDateUtil.getTime().after(endDate.getTime())) {
                // Enter the current day of week into the stay array
                int dayOfWeek = startDateUtil.get(Calendar.DAY_OF_WEEK);
                // The loop compares full instants and includes the end day. If the end's time of
                // day is earlier than the start's, that last day is left out.
                stayArray.add(dayOfWeek);
                // Move Calendar startDateUtil one day later
                startDateUtil.add(Calendar.DATE, 1);
            }

            // Determine whether the stay touches weekend days, weekday days or both
            if (!Collections.disjoint(stayArray, weekendStayArray)) {
                dateDescription = "Weekend Only";
            }
            // Later checks overwrite earlier ones, so a stay with any weekday reads as weekdays,
            // and one with both kinds reads as mixed. If the start is after the end, the list
            // stays empty and the result is null.
            if (!Collections.disjoint(stayArray, weekdayStayArray)) {
                dateDescription = "Weekdays Only";
            }
            if (!Collections.disjoint(stayArray, weekdayStayArray) && !Collections.disjoint(stayArray, weekendStayArray)) {
                dateDescription = "Weekday and Weekend Stay";
            }

        } else {
            // No Stay Days selected - set default messaging
            dateDescription = "No Dates Entered";
        }

        return dateDescription;
    }

    /**
     * Returns true if {@code calDate} is after the start of the current day
     *
     */
    public static boolean isBeforeNow(final Calendar calDate) {
        Calendar now = Calendar.getInstance();
        // clear out the hours, minutes, seconds, and milliseconds
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // This is strict, so a calendar set exactly at today's midnight gives false.
        // Calendar.before returns false for null.
        return now.before(calDate);
    }

    public static long secondsToMillis(final long seconds) {
        // Values that overflow saturate at Long.MAX_VALUE or Long.MIN_VALUE.
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    public static long gmtToLocalTime(final long gmtTime) {
        Date gmt,local;
        gmt  = new Date();
        local = new Date(gmtTime);

        //Android phone's date format (default timezone)
        SimpleDateFormat defaultfmt = new SimpleDateFormat();

        //Year, month, day, ... setup to GMT timezone
        SimpleDateFormat sdf1 = new SimpleDateFormat();
        TimeZone gmtTz = TimeZone.getTimeZone("GMT");
        sdf1.setTimeZone(gmtTz);

        //parse the gmtTime millisec to GMT timezone year, month,
        //day...
        String gmtDate = sdf1.format(local);

        //parse the GMT year, month, day,...
        //into default timezone date
        SimpleDateFormat sdf2 = defaultfmt;
        try {
            // The GMT wall-clock text is parsed as if it were default-zone time, which shifts the
            // instant by the zone offset. If parsing fails, the time at the moment of the call is
            // returned instead.
            gmt = sdf2.parse(gmtDate);
        } catch (ParseException e) {
            Log2.info(TAG, e.getMessage());
        }
        return gmt.getTime();
    }

    /**
     * Formats an time in format of HH:mm to a 12 hour time. If an empty String is provided, returns an empty String.
     *
     * @param time format of the time, "HH:mm". Ex: "18:04"
     * @return String time. Ex "6:04 PM"
     */
    public static String format12Hour(final String time) {
        return formatTimeWithPattern(time, "h:mm a");
    }

    /**
     * Formats an time in format of HH:mm to a 24 hour time. If an empty String is provided, returns an empty String.
     *
     * @param time format of the time, "HH:mm". Ex: "18:04"
     * @return String time. Ex "18:04"
     */
    public static String format24Hour(final String time) {

        String formatted = formatTimeWithPattern(time, "HH:mm");
        if (AppUtils.isGermanLocale()) {
            // For German, " Uhr" is appended even when the formatted time is empty.
            StringBuilder sb = new StringBuilder(formatted).append(" ").append("Uhr");
            return sb.toString();
        }
        return formatted;
    }

    /**
     * Formats an time in format of HH:mm to a 12 or 24 hour time based on the system preference. If an empty String is provided, returns an empty String.
     *
     * @param time format of the time, "HH:mm". Ex: "18:04"
     * @return String timestamp, formatted 12 or 24 hour by system settings. Ex "6:04 PM"
     */
    public static String formatTimeAuto(final String time) {
        // The choice follows the device's 12/24-hour setting, not the app locale.
        boolean systemUses24Hour = android.text.format.DateFormat.is24HourFormat(MainApplication.getInstance());

        if (systemUses24Hour) {
            return format24Hour(time);
        } else {
            return format12Hour(time);
        }
    }


    /**
     * Formats an time in format of HH:mm to a provided format. If an empty String is provided, returns an empty String.
     *
     * @param time          format of the time, "HH:mm". Ex: "18:04"
     * @param formatPattern a valid pattern as defined in {@link java.text.SimpleDateFormat}. Examples: "h:mm a" -> "6:04 PM", "HH:mm" -> "18:04"
     * @return String time. Ex "6:04 PM"
     */
    public static String formatTimeWithPattern(final String time, final String formatPattern) {
        // Accepts "9:05", "18:04" and "23:59:59". Rejects "24:00", "18:4" and any null input,
        // which all return "".
        if (time != null && !time.isEmpty() && time.matches("([01]?[0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9])?")) {
            Locale locale = AppUtils.getLocale(MainApplication.getInstance());
            if (null == locale) {
                locale = Locale.getDefault();
            }
            SimpleDateFormat formatter = new SimpleDateFormat(formatPattern, locale);
            String[] times = time.split(":");
            // The date is today's, and seconds and milliseconds are the current ones unless given.
            // The locale picks both the calendar and the formatter's symbols.
            Calendar fakeCalendar = Calendar.getInstance(locale);
            if (times.length > 0) {
                fakeCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
            }
            if (times.length > 1) {
                fakeCalendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
            }
            if (times.length > 2) {
                fakeCalendar.set(Calendar.SECOND, Integer.parseInt(times[2]));
            }
            return formatter.format(fakeCalendar.getTime());
        }
        return "";
    }

    public static void roundToQuarterHour(final Calendar calendar) {
        if (calendar != null) {
            // Round up to the next quarter (15,30,45,00)
            if (calendar.get(Calendar.MINUTE) > 45) {
                //Round up to the next hour, 0th minute
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.set(Calendar.MINUTE, 0);

            } else if (calendar.get(Calendar.MINUTE) > 30) {
                //Round up to the 45th minute
                calendar.set(Calendar.MINUTE, 45);

            } else if (calendar.get(Calendar.MINUTE) > 15) {
                //Round up to the 30th minute
                calendar.set(Calendar.MINUTE, 30);

            } else if (calendar.get(Calendar.MINUTE) > 0) {
                //Round up to the 15th minute
                calendar.set(Calendar.MINUTE, 15);
            }
        }
    }

    public static Date calendarToDate(final Calendar calendar) {

        Date currentDate = new Date();

        if (calendar != null) {
            Date thisDate= new Date(calendar.getTimeInMillis());

            DateFormat as_GMT_format = new SimpleDateFormat();
            DateFormat default_format = new SimpleDateFormat();

            // By setting the format's TimeZone to the calendar's, the resulting format string from the date Time
            // will be in the calendar's time zone.
            as_GMT_format.setTimeZone(calendar.getTimeZone());

            try {
                String dateInGMT_String = as_GMT_format.format(thisDate);
                // The calendar's wall-clock time is printed in its own time zone and read back in
                // the default zone, so the fields are kept and the instant moves. For example,
                // 09:00 in a GMT calendar becomes 09:00 local time. A null calendar or a parse
                // failure returns the current time.
                currentDate = default_format.parse(dateInGMT_String);
            } catch (ParseException e) {
                Log2.info(TAG, e.getMessage());
            }
        }

        return currentDate;
    }

    public static boolean isSameYear(final Date date, final Locale locale) {
        Calendar calendar = Calendar.getInstance(locale != null ? locale : Locale.getDefault());
        boolean sameYear = false;
        if (date != null) {
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            // The locale only affects the calendar for now. The date is read with the default
            // calendar, and a null date gives false.
            sameYear = calendar.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR);
        }
        return sameYear;
    }

    public static long daysDifference(Date fromDate, Date toDate) {
        long deltaInDays = 0L;
        if (fromDate != null && toDate != null) {
            long milliseconds = toDate.getTime() - fromDate.getTime();
            // convert truncates toward zero, so 47 hours gives 1 day. The time of day is not
            // cleared here, unlike daysBetween.
            deltaInDays = TimeUnit.DAYS.convert(milliseconds, TimeUnit.MILLISECONDS);
        }
        return deltaInDays;
    }

    public static String formatTimestamp(final Long timeStamp) {
        // hh is the 12-hour clock with no AM/PM marker, so 13:05 prints as 01:05. A null timeStamp
        // throws NullPointerException on unboxing.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        String timeStampString = formatter.format(new Date(timeStamp));

        return timeStampString;
    }

    public static String currentTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        String timeStampString = formatter.format(new Date());

        return timeStampString;
    }

}
