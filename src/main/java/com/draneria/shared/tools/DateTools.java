/*
 * Static helpers that turn date and time strings into Joda DateTime values, print DateTime values
 * and millisecond counts as date, time and date-range text, and do small date arithmetic. Shared
 * formatters held in static fields drive most of the parsing and printing, and Joda formatters are
 * immutable, so these fields can be shared freely. Most parse methods log and return null when the
 * text does not match. Most format methods return null or an empty string for a null date. Several
 * paths move a date to noon before printing it in UTC, so the calendar day survives the zone
 * change. LocalizationTools.isChineseOrJapanese chooses between long and medium or short date
 * styles.
 */
package com.draneria.shared.tools;

import android.content.Context;
import android.text.TextUtils;

import com.mparticle.MParticle;
import com.draneria.shared.R;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state; every member is static.
 */
public class DateTools {
	private static final Logger log = LoggerFactory.getLogger(DateTools.class);

	/**
	 * Prints and parses a 12-hour clock with a half-day marker, e.g. 13:05 prints as 1:05 followed
	 * by the locale's PM text.
	 */
	private static DateTimeFormatter s12HrTimeFormat = DateTimeFormat.forPattern("h:mm aa");
	private static DateTimeFormatter s24HrWithMinutesTimeFormat = DateTimeFormat.forPattern("HH:mm:ss");
	private static DateTimeFormatter s24HrWithMinutesAndSecondsFormat = DateTimeFormat.forPattern("HH:mm:ss");
	/**
	 * The Z is quoted, so it is matched as a literal letter and no zone offset is read from the
	 * text.
	 */
	private static DateTimeFormatter s24HrTimeHmsFormat = DateTimeFormat.forPattern("HH:mm:ss.SSS'Z'");
	private  static DateTimeFormatter sReservationCheckDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
	private static DateTimeFormatter sReservationFormat = DateTimeFormat.forPattern("MM/dd/yyyy");
	private static DateTimeFormatter sBazaarTimestampFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
    private static DateTimeFormatter sYearMonthDayTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static DateTimeFormatter sYearMonthDayTimeZuluFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss'Z'");
	/**
	 * Uses a UTC chronology, so printing shows the UTC calendar day of the instant rather than the
	 * default-zone day.
	 */
	private static DateTimeFormatter sReservationFormatUTC = DateTimeFormat.forPattern("MM/dd/yyyy")
		.withChronology(ISOChronology.getInstanceUTC());

	/**
	 * Day spans in milliseconds, e.g. 30 days is 2,592,000,000.
	 */
	public static final long NINETY_DAYS_MILLIS = TimeUnit.DAYS.toMillis(90);
	public static final long THIRTY_DAYS_MILLIS = TimeUnit.DAYS.toMillis(30);
	public static final long TEN_DAYS_MILLIS = TimeUnit.DAYS.toMillis(10);

	/**
	 * Chinese and Japan should use long date format, everybody else should use medium
	 */
	public static DateTimeFormatter getMediumishDateFormat() {
		if (LocalizationTools.isChineseOrJapanese()) {
			return DateTimeFormat.longDate();
		}
		return DateTimeFormat.mediumDate();
	}

	public static DateTime parseSearchDate(String sDateRaw) {
		DateTime result = null;
		try {
			// The pattern carries no offset, so the parsed day is taken as local midnight before
			// being moved to noon below.
			result = sReservationCheckDateFormat.withOffsetParsed().parseDateTime(sDateRaw);

			// Reset to noon to avoid any time zone issues associated with DST
			result = resetToNoon(result);
		}
		catch (Exception e) {
			log.error("Error parsing date");
			e.printStackTrace();
		}

		return result;
	}


    public static DateTime parseYearMonthDayFormat(String sDateRaw) {
        DateTime result = null;
        try {
            // Needs a full date and time with seconds and no offset; any mismatch leaves result
            // null.
            result = sYearMonthDayTimeFormat.parseDateTime(sDateRaw);
        }
        catch (Exception e) {
            log.error("Error parsing date");
            e.printStackTrace();
        }

        return result;
    }

    public static DateTime parseMembershipDate(String sDateRaw) {
        DateTime result = null;
        try {
            // Same pattern as parseSearchDate but without the noon reset, so the result stays at
            // the start of the day.
            result = sReservationCheckDateFormat.parseDateTime(sDateRaw);
        }
        catch (Exception e) {
            log.error("Error parsing date");
            e.printStackTrace();
        }

        return result;
    }

	public static DateTime parseSearchDateAndTime(String sDateRaw) {
        DateTime result = null;
		try {
			// Same pattern as parseYearMonthDayFormat; the only difference is the offset-parsed
			// formatter.
			result = sYearMonthDayTimeFormat.withOffsetParsed().parseDateTime(sDateRaw);
        }
        catch (Exception e) {
            log.error("Error parsing date");
            e.printStackTrace();
        }

        return result;
    }


    public static DateTime parseReservationCheckDate(String sDateRaw) {
        DateTime result = null;
        try {
			LocalDateTime ldt = null;
			try {
				//DST issue: throw an exception so that we can do something reasonable
				ldt = LocalDateTime.parse(sDateRaw, sReservationCheckDateFormat);
				result = ldt.toDateTime();
			} catch (IllegalInstantException ie) {
				log.error("Invalid instant due to time zone offset transition");
				MParticle.getInstance().logException(ie);
				//Set date to exact date we were sent ignoring DST
				result = new DateTime(sReservationCheckDateFormat.getZone());
				result = result.withDate(ldt.getYear(), ldt.getMonthOfYear(), ldt.getDayOfMonth());
			}
        } finally {
            // Reset to noon to avoid any time zone issues associated with DST
            result = resetToNoon(result);
		}
        return result;
    }

    public static DateTime parseBazaarTimestamp(String sDateRaw) {
        DateTime result = null;
        try {
            // The pattern needs milliseconds and a colon-separated offset such as +05:00; the
            // offset is used to find the instant.
            result = DateTime.parse(sDateRaw, sBazaarTimestampFormat);
        }
        catch (Exception e) {
            log.error("Error parsing date");
            e.printStackTrace();
        }

        return result;
    }

    public static DateTime parseLongDate(String sDateRaw) {
        DateTime result = null;
        try {
			// Long-date text depends on the default locale, so a string written in one locale may
			// fail to parse in another.
			result = DateTime.parse(sDateRaw, DateTimeFormat.longDate());
        }
        catch (Exception e) {
            log.error("Error parsing date");
            e.printStackTrace();
        }

        return result;
    }


	public static String getSearchDate(DateTime calendar) {
		String result = null;
		if (!dateIsNull(calendar)) {
			String format = "yyyy-MM-dd";
			// Converts to UTC before printing, so the printed day is the UTC day. For example,
			// 23:00 at UTC-5 is 04:00 UTC on the next day. Noon-reset inputs stay on their own day
			// for any offset within twelve hours.
			result = calendar.withChronology(ISOChronology.getInstanceUTC()).toString(format, Locale.getDefault());
		}
		return result;
	}
	
	/**
	 * Returns true for null and logs a stack trace. Every null-guarded method in this class routes
	 * through here, so that log line appears for all of them.
	 */
	private static boolean dateIsNull(DateTime calendar) {
		boolean ret = false;
		
		if (calendar == null) {
			log.error("DateTools.getSearchDate() : date is null");
			new Exception().printStackTrace();
			ret = true;
		}
		
		return ret;
	}

	public static DateTime resetToStartOfDay(DateTime calendar) {
		DateTime result = null;
		if (!dateIsNull(calendar)) {
			// Each with-call returns a new DateTime; the argument is never changed.
			result = calendar.withHourOfDay(0)
					.withSecondOfMinute(0)
					.withMinuteOfHour(0)
					.withMillisOfSecond(0);
		}
		return result;
	}

	public static DateTime resetToNoon(DateTime calendar) {
		DateTime result = null;
		if (!dateIsNull(calendar)) {
			// Used after parsing so that later UTC printing keeps the same calendar day; see
			// getSearchDate.
			result = calendar.withMinuteOfHour(0)
					.withHourOfDay(12)
					.withSecondOfMinute(0)
					.withMillisOfSecond(0);
		}
		return result;
	}

	public static DateTime parseReservationDate(String sDateRaw) {
		DateTime result = null;
		try {
			// Same as parseSearchDateAndTime, but no stack trace is printed on failure.
			result = sYearMonthDayTimeFormat.withOffsetParsed().parseDateTime(sDateRaw);
		} catch (Exception e) {
			log.error("Error parsing date");
        }

        return result;
	}

	public static String createReservationDate(DateTime calendar) {
		String result = null;
		if (!dateIsNull(calendar)) {
			// Short date style in the default locale, evaluated in UTC, so the input should
			// already be at noon to keep its day.
			DateTimeFormatter df = DateTimeFormat.shortDate()
				.withChronology(ISOChronology.getInstanceUTC());
			result = calendar.toString(df);
		}
		return result;
	}

    public static String createOpeningDate(DateTime calendar) {
		String result = null;
		if (!dateIsNull(calendar)) {
			DateTimeFormatter df;
			// Long style for Chinese or Japanese, short style otherwise, both printed in UTC.
			if (LocalizationTools.isChineseOrJapanese()) {
				df = DateTimeFormat.longDate()
					.withChronology(ISOChronology.getInstanceUTC());
			} else {
				df = DateTimeFormat.shortDate()
					.withChronology(ISOChronology.getInstanceUTC());
			}
			result = calendar.toString(df);
		}
        return result;
    }

	public static String formatHMM(DateTime calendar) {
		String result = null;
		if (!dateIsNull(calendar)) {
			// Prints in the DateTime's own zone; no UTC conversion here.
			result = calendar.toString(s12HrTimeFormat);
		}
		return result;
	}
	
	public static String formatYYYYMMDD(DateTime calendar) {
		String result = null;
		if (!dateIsNull(calendar)) {
			// Prints year-month-day in the DateTime's own zone, unlike getSearchDate, which
			// converts to UTC first.
			result= calendar.toString(sReservationCheckDateFormat);
		}
		return result;
	}

	/**
	 * Returns a date formatted to a localized medium date format
	 * (long date format for Chinese and Japanese).
	 */
	public static String formatDateMmDdYyyy(DateTime calendar) {
		String result = null;
		if (!dateIsNull(calendar)) {
			DateTimeFormatter mmddyyyyFormat = getMediumishDateFormat();
			mmddyyyyFormat = mmddyyyyFormat.withChronology(ISOChronology.getInstanceUTC());
			result = calendar.toString(mmddyyyyFormat);
		}
		return result;
	}

	/**
	 * Returns a date formatted to MMM d
	 */
	public static String formatReservationDate(DateTime calendar) {
        String result = null;
        if (!dateIsNull(calendar)) {
			// withZoneUTC prints the UTC day of the instant.
			DateTimeFormatter dateFormat = DateTimeFormat.forPattern("MMM d")
					.withLocale(Locale.getDefault())
					.withZoneUTC();
            result = calendar.toString(dateFormat);
        }
        return result;
    }

	/**
	 * Returns a string representing the range from startDate to endDate, including the year.
	 */
	public static String formatReservationDateRange(DateTime startDate, DateTime endDate, Context c) {
		return formatReservationDateRange(startDate, endDate, true, c);
	}

	/**
	 * Returns a string representing the range from startDate to endDate.  Allows you to choose whether or not
	 * to include the year.
	 */
	public static String formatReservationDateRange(DateTime startDate, DateTime endDate, boolean showYear, Context c) {
		// Reset to noon to avoid any time zone issues associated with DST
		startDate = startDate == null ? null : startDate.withHourOfDay(12);
		// Only the hour is moved; minutes and seconds remain.
		endDate = endDate == null ? null : endDate.withHourOfDay(12);

		String dateRange = "";
		if(startDate != null && endDate != null) {
			DateTimeFormatter monthDayFormat;
			DateTimeFormatter monthDayYearFormat;
			DateTimeFormatter dayYearFormat;
			String dayFormat ="d";
			if (!LocalizationTools.isChineseOrJapanese()) {
				monthDayFormat = DateTimeFormat.forPattern("MMM d");
				monthDayYearFormat = DateTimeFormat.forPattern("MMM d, yyyy");
				dayYearFormat = DateTimeFormat.forPattern("d, yyyy");
			}
			else{
				monthDayFormat = DateTimeFormat.forPattern("MMM d");
				monthDayYearFormat = DateTimeFormat.longDate();
				dayYearFormat = DateTimeFormat.forPattern("yyyy d");
			}

			// Copies the instants into the default zone so that year and month are compared in
			// that zone.
			DateTime calStartDate = new DateTime(startDate.getMillis());
			DateTime calEndDate = new DateTime(endDate.getMillis());

			if(showYear){
				if (LocalizationTools.isChineseOrJapanese()) {
					// Same year and month prints the full start date, a spaced dash, the end day
					// of month, then the one_day string; same year only uses month and day for the
					// end; different years print both in long form.
					if(calStartDate.getYear() == calEndDate.getYear()) {
						if (calStartDate.getMonthOfYear() == calEndDate.getMonthOfYear()) {
							dateRange = startDate.toString(monthDayYearFormat) + " - "
									+ endDate.toString(dayFormat) + c.getString(R.string.one_day);
						} else {
							dateRange = startDate.toString(monthDayYearFormat) + " - "
									+ endDate.toString(monthDayFormat) + c.getString(R.string.one_day);

						}
					} else {
						dateRange = startDate.toString(monthDayYearFormat) + " - " + endDate.toString(monthDayYearFormat);

					}
				} else {
					if (calStartDate.getYear() == calEndDate.getYear()) {
						// For example, start on the 3rd and end on the 7th of the same month gives
						// the month abbreviation with 3, an unspaced dash, then 7, a comma, the
						// year, and the one_day string.
						if (calStartDate.getMonthOfYear() == calEndDate.getMonthOfYear()) {
							dateRange = startDate.toString(monthDayFormat) + "-"
									+ endDate.toString(dayYearFormat) + c.getString(R.string.one_day);
						} else {
							dateRange = startDate.toString(monthDayFormat) + " - "
									+ endDate.toString(monthDayYearFormat);
						}
					} else {
						dateRange = startDate.toString(monthDayYearFormat) + " - " + endDate.toString(monthDayYearFormat);
					}
				}
			} else {
				// Without the year only the months are compared, so ranges in the same month of
				// different years still take the short day-only end.
				if(calStartDate.getMonthOfYear() == calEndDate.getMonthOfYear()){
					dateRange = startDate.toString(monthDayFormat) + "-" + endDate.toString(dayFormat) + c.getString(R.string.one_day);
				} else {
					dateRange = startDate.toString(monthDayFormat) + "-" + endDate.toString(monthDayFormat) + c.getString(R.string.one_day);
				}
			}
		}

		return dateRange;
	}

	/**
	 * Returns a string representing the range from startDate to endDate in the localized short date format.
	 */
	public static String formatReservationDateRangeMMSlashddSlashyyyy(DateTime startDate, DateTime endDate) {

		String dateRange = "";
		if(startDate != null && endDate != null) {
			// Prints in each date's own zone with the default locale, without the UTC conversion
			// used by the other range formatter.
			dateRange = startDate.toString(DateTimeFormat.shortDate()) + " - " + endDate.toString(DateTimeFormat.shortDate());
		}

		return dateRange;
	}
	
	public static String formatAccountActivityDate(DateTime date) {
		// date must be non-null; there is no null guard here.
		DateTimeFormatter dateFormat = getMediumishDateFormat();
		dateFormat = dateFormat.withChronology(ISOChronology.getInstanceUTC());
		return date.toString(dateFormat);
	}
	
	public static String formatRateDetailDate(String dateStr) {
		DateTimeFormatter mmmDdYyyyFormat = getMediumishDateFormat();
		mmmDdYyyyFormat = mmmDdYyyyFormat.withChronology(ISOChronology.getInstanceUTC());
		// Parsing moves the date to noon, and it is then printed in UTC, so the printed day
		// matches the input day. A failed parse yields null, and dateIsNull logs it.
		DateTime searchDate = parseSearchDate(dateStr);

		return dateIsNull(searchDate) ? null : searchDate.toString(mmmDdYyyyFormat);
	}
	
	public static String formatRateDetailDateTime(String dateStr, String timeStr) {
		String value = "";

		// The result is an empty string when the date is empty or unparseable. The time is
		// appended as a spaced dash plus short time only when timeStr parses as HH:mm:ss, e.g.
		// 14:30:00 becomes 2:30 PM in English.
		if (!TextUtils.isEmpty(dateStr)) {
			value = formatRateDetailDate(dateStr);
			if (TextUtils.isEmpty(value)) {
				value = "";
			} else if (!TextUtils.isEmpty(timeStr)) {
				String timeFormat = convert24HrTo12HrShortTime(timeStr);
				if (!TextUtils.isEmpty(timeFormat)) {
					value += " - " + timeFormat;
				}
			}
		}

		return value;
	}

    public static String format24HourMinuteSecond(int hour, int minuit, int second) {
        // The LocalTime constructor rejects values out of range, such as hour 24 or minute 60.
        LocalTime calendar = new LocalTime(hour, minuit, second);

        return calendar.toString(s24HrWithMinutesAndSecondsFormat);
    }

	public static int diffDates(String check_in_str, String check_out_str) {
		int result = 0;

		// Either string empty gives 0. Inputs are read as yyyy-MM-dd by fixed positions 0-4, 5-7
		// and 8-10.
		if (!TextUtils.isEmpty(check_in_str) && !TextUtils.isEmpty(check_out_str)) {
			// Starts from now, so a side whose digits fail to parse stays at the current time
			// rather than a parsed day.
			DateTime check_in = DateTime.now().withChronology(ISOChronology.getInstanceUTC());
			DateTime check_out = DateTime.now().withChronology(ISOChronology.getInstanceUTC());
			try {
				int year = Integer.parseInt(check_in_str.substring(0, 4));
				int month = Integer.parseInt(check_in_str.substring(5, 7));
				int day = Integer.parseInt(check_in_str.substring(8, 10));
				check_in = check_in.withYear(year).withMonthOfYear(month).withDayOfMonth(day)
						.withHourOfDay(12).withMinuteOfHour(0).withMillisOfSecond(0);
			}
			catch(NumberFormatException e) {
				log.error("Checkin date invalid");
			}

			try {
				int year = Integer.parseInt(check_out_str.substring(0, 4));
				int month = Integer.parseInt(check_out_str.substring(5, 7));
				int day = Integer.parseInt(check_out_str.substring(8, 10));
				check_out = check_out.withYear(year).withMonthOfYear(month).withDayOfMonth(day)
						.withHourOfDay(12).withMinuteOfHour(0).withMillisOfSecond(0);
			}
			catch(NumberFormatException e) {
				log.error("Checkout date invalid");
			}
			

			int diff = 0;
			int mult = 1;
			// Swaps the dates so the loop always walks forward; mult restores the sign. Check-in
			// on the 4th and check-out on the 1st gives 3 steps, then -3.
			if (check_in.isAfter(check_out)) {
				DateTime temp = check_in;
				check_in = check_out;
				check_out = temp;
				mult = -1;
			}
			// Counts whole days by adding one day at a time until check_in is no longer before
			// check_out.
			while(check_in.isBefore(check_out)) {
				check_in = check_in.plusDays(1);
				diff++;
			}
			result = diff * mult;
		}

		return result;
	}

	public static int convert12HrTo24HrTimeInInHours(String in12HrTimeStr) {

		// Parse errors are not caught and reach the caller. For example, 1:30 PM gives 13, and the
		// minute method below gives 30.
		DateTime dateTime = DateTime.parse(in12HrTimeStr, s12HrTimeFormat);
		return dateTime.getHourOfDay();
	}

	public static int convert12HrTo24HrTimeInMinutes(String in12HrTimeStr) {

		DateTime dateTime = DateTime.parse(in12HrTimeStr, s12HrTimeFormat);
		return dateTime.getMinuteOfHour();
	}

	public static int extractIntHours24HrFormat(String in24HrTimeStr) {

		// The pattern includes seconds, so 14:30 alone fails to parse while 14:30:00 gives 14.
		DateTime dateTime = DateTime.parse(in24HrTimeStr, s24HrWithMinutesTimeFormat);
		return dateTime.getHourOfDay();
	}

	public static int extractIntMinutes(String in24HrTimeStr) {

		DateTime dateTime = DateTime.parse(in24HrTimeStr, s24HrWithMinutesTimeFormat);
		return dateTime.getMinuteOfHour();
	}

	public static String convert24HrTo12HrTime(String in24HrTimeStr) {
		try {
			// Input must look like 14:30:00.000Z. The result is the default-locale short time, and
			// an empty string is returned on any format error.
			DateTime parsedTime = DateTime.parse(in24HrTimeStr, s24HrTimeHmsFormat);
			return parsedTime.toString(DateTimeFormat.shortTime());
		} catch (IllegalArgumentException e) {
			log.error("Time has wrong format");
		}
		return "";
	}

	public static String convert24HrTo12HrShortTime(String in24HrTimeStr) {
		try {
			// Same as above but takes HH:mm:ss input without milliseconds or the trailing Z.
			DateTime parsedTime = DateTime.parse(in24HrTimeStr, s24HrWithMinutesTimeFormat);
			return parsedTime.toString(DateTimeFormat.shortTime());
		} catch (IllegalArgumentException e) {
			log.error("Time has wrong format");
		}
		return "";
	}

	/**
	 * Figure out the number of milliseconds between the given date and now.  Return true if this amount of time is less than the
	 * number of hours given as input.
	 */
	public static boolean isWithinNumberOfHours(long refresh, int hours) {
		// Also true whenever refresh is in the past, since the difference is negative. For
		// example, hours 2 compares against 7,200,000 ms.
		return (refresh - System.currentTimeMillis()) < (hours * 3600 * 1000);
	}

	public static long getCurrentTimeAsIfItWereGMTYesterday() {
		TimeZone tz = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// Subtracts 86,400,000 ms for one day, then adds the default zone's offset at that
		// instant, e.g. 7,200,000 ms at UTC+2.
		now = now - (1000 * 60 * 60 * 24);
		return now + tz.getOffset(now);
	}

	public static DateTime getLocalDayAtNoonGMT(DateTime date) {
		// Sets only the hour, in the argument's own zone; minutes, seconds and zone stay as they
		// are. date must be non-null.
		date = date.withHourOfDay(12);

		return date;
	}

    public static long getLongFromDate(DateTime date){
		// Pairs with getDateFromLong: 0 stands for no date in both directions.
		return date == null ? 0 : date.getMillis();
    }

	public static String convertyyyydashmmdashddtommslashddslashyyyy(String checkinSelectedDateStr) {
		String result = "";
		try {
			DateTime date = DateTime.parse(checkinSelectedDateStr, sReservationCheckDateFormat.withZoneUTC());
			// The input is parsed and printed in UTC, so the calendar date is kept.
			return date.toString(sReservationFormatUTC);
		} catch (IllegalArgumentException e) {
			log.error("Date has wrong format");
		}
		return result;
	}

    public static DateTime getDateFromLong(long dateMillis){
        // A value of 0 is treated as no date, so the epoch instant itself can never round-trip.
        return dateMillis == 0 ? null : new DateTime(dateMillis);
    }

    public static String getReservationDateString(long dateMillis){
        DateTime date = getDateFromLong(dateMillis);
        // Prints year-month-day in the default zone.
        return date == null ? null : date.toString(sReservationCheckDateFormat);
    }

	public static String getLocalizedDayOfWeekString(int dayOfWeek){
		LocalDate ld = new LocalDate();
		// dayOfWeek uses ISO numbering, 1 for Monday through 7 for Sunday; values outside that
		// range throw.
		ld = ld.withDayOfWeek(dayOfWeek);
		// The full weekday name comes from the default locale.
		return DateTimeFormat.forPattern("EEEE").print(ld);
	}

	public static String formatZulu(long millis) {
		// Shares the getDateFromLong lookup with formatMonthDayTime below.
		DateTime dt = DateTools.getDateFromLong(millis);
		// The Z is a literal character; the fields are printed in UTC. millis must
		// not be 0, because getDateFromLong then returns null.
		return dt.toString(sYearMonthDayTimeZuluFormat.withZoneUTC());
	}

    public static String formatMonthDayTime(long millis) {
        // Like formatZulu, millis of 0 gives a null dt. Fields are printed in the default zone
        // with no offset marker.
        DateTime dt = DateTools.getDateFromLong(millis);
        return dt.toString(sYearMonthDayTimeFormat);
    }
}
