package com.draneria.shared.tools;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Locale;

/**
 * Reads and writes the dates of the shared models: the server's ISO dates and times, and the
 * texts the app shows for them. A missing or empty text reads as null.
 */
public final class DateUtils {

	private static final DateTimeFormatter YMD = DateTimeFormat.forPattern("yyyy-MM-dd");
	/** Stands for a missing date in a parcel. */
	private static final long NO_DATE = -1L;

	private DateUtils() {
	}

	/** An ISO date, or date and time, such as "2015-06-01" or "2015-06-01T10:20:30.000-05:00". */
	public static DateTime parseDateTime(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text);
	}

	public static DateTime parseDate(String text) {
		return parseDateTime(text);
	}

	public static DateTime parseAbsoluteDeadline(String text) {
		return parseDateTime(text);
	}

	public static DateTime parseSubmissionTime(String text) {
		return parseDateTime(text);
	}

	/** A reservation's date, "yyyy-MM-dd". */
	public static DateTime parseReservationDate(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		return YMD.parseDateTime(text);
	}

	/** A reservation's time: an ISO date and time, or a time of day ("15:00:00") on today. */
	public static DateTime parseReservationTime(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		if (text.indexOf('-') > 0) {
			return parseDateTime(text);
		}
		return ISODateTimeFormat.localTimeParser().parseLocalTime(text).toDateTimeToday();
	}

	/**
	 * A date of year, month and day as numbers joined by "-", "2015-6-1" for example. A part that
	 * is no number throws NumberFormatException.
	 */
	public static DateTime parseYmd(String text) {
		String[] parts = text.trim().split("-");
		if (parts.length != 3) {
			throw new NumberFormatException("Not a year-month-day date: " + text);
		}
		return new DateTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 0, 0);
	}

	/** The stored form of a date, "yyyy-MM-dd" as the activity lists read it back; null for none. */
	public static String format(DateTime date) {
		return date == null ? null : YMD.print(date);
	}

	/** A date as the user reads it, in the default locale. */
	public static String formatDate(DateTime date) {
		return date == null ? null : DateTimeFormat.mediumDate().withLocale(Locale.getDefault()).print(date);
	}

	/** A time of day given as "HH:mm" or "HH:mm:ss", as the user reads it; the text itself if it is no time. */
	public static String formatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return time;
		}
		try {
			LocalTime localTime = ISODateTimeFormat.localTimeParser().parseLocalTime(time);
			return DateTimeFormat.shortTime().withLocale(Locale.getDefault()).print(localTime);
		} catch (IllegalArgumentException e) {
			return time;
		}
	}

	/** The key of a day of the week, 1 for Monday to 7 for Sunday: "Mon" to "Sun". */
	public static String getDayKey(int dayOfWeek) {
		return DateTimeFormat.forPattern("EEE").withLocale(Locale.US).print(new DateTime(2018, 1, dayOfWeek, 0, 0));
	}

	/** The name of a day of the week, 1 for Monday to 7 for Sunday, in the default locale. */
	public static String getDayName(int dayOfWeek) {
		return DateTimeFormat.forPattern("EEEE").withLocale(Locale.getDefault()).print(new DateTime(2018, 1, dayOfWeek, 0, 0));
	}

	/** The millis of a date for a parcel; a missing date gives -1. */
	public static long toMillis(DateTime date) {
		return date == null ? NO_DATE : date.getMillis();
	}

	/** The date of millis read from a parcel; -1 gives null. */
	public static DateTime toDateTime(long millis) {
		return millis == NO_DATE ? null : new DateTime(millis);
	}

	/** One day in millis. */
	private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

	/** The longest stay, in millis, that a search or booking may ask for: 90 nights. */
	public static final long MAX_STAY = 90L * DAY_MILLIS;
	public static final long MAX_STAY_MILLIS = MAX_STAY;
	/** The longest stay, in millis, on free nights: 30 nights (the day_limit_message the screens show says 30). */
	public static final long FREE_NIGHTS_LIMIT = 30L * DAY_MILLIS;
	public static final long MAX_FREE_NIGHTS_STAY = FREE_NIGHTS_LIMIT;
	public static final long MAX_FREE_NIGHT_MILLIS = FREE_NIGHTS_LIMIT;
	/** The longest stay, in millis, on cash and points: 10 nights. */
	public static final long CASH_POINTS_LIMIT = 10L * DAY_MILLIS;
	public static final long MAX_CASH_POINTS_STAY = CASH_POINTS_LIMIT;
	public static final long MAX_CASH_POINTS_MILLIS = CASH_POINTS_LIMIT;

	/** The current time in millis. */
	public static long nowMillis() {
		return System.currentTimeMillis();
	}

	/** The date at the start of its day, in its own time zone, so that a day is one value; null stays null. */
	public static DateTime normalize(DateTime date) {
		return date == null ? null : date.withTimeAtStartOfDay();
	}

	/** As normalize. */
	public static DateTime normalizeDateTime(DateTime date) {
		return normalize(date);
	}

	/** As normalize. */
	public static DateTime startOfDay(DateTime date) {
		return normalize(date);
	}

	/** The form that the date pickers show a day in: the medium date of the default locale. */
	public static DateTimeFormatter getDateFormatter() {
		return DateTimeFormat.mediumDate().withLocale(Locale.getDefault());
	}

	/** An ISO date, or date and time; null for an empty text or one that is no date. */
	public static DateTime parse(String text) {
		try {
			return parseDateTime(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** A rate's effective or expiry date (ISO, such as "2015-06-01"); null for none or one that is no date. */
	public static DateTime parseRateDate(String text) {
		return parse(text);
	}

	/** A stay's dates as the user reads them: "Jun 1, 2015 - Jun 3, 2015"; "" when either is missing. */
	public static String formatDateRange(DateTime start, DateTime end) {
		if (start == null || end == null) {
			return "";
		}
		return formatDate(start) + " - " + formatDate(end);
	}

	/**
	 * A stay's dates as the user reads them; with shortForm, without the year
	 * ("Jun 1 - Jun 3"), which the narrow search headers show.
	 */
	public static String formatDateRange(DateTime start, DateTime end, boolean shortForm, android.content.Context context) {
		if (!shortForm) {
			return formatDateRange(start, end);
		}
		if (start == null || end == null) {
			return "";
		}
		DateTimeFormatter dayAndMonth = DateTimeFormat.forPattern("MMM d").withLocale(Locale.getDefault());
		return dayAndMonth.print(start) + " - " + dayAndMonth.print(end);
	}

	/**
	 * A time of day in UTC, "15:30:00.000Z", as the time of day that it is in the device's time
	 * zone, in the user's short form; "" for a text that is no time.
	 */
	public static String toLocalTime(String utcTime) {
		if (TextUtils.isEmpty(utcTime)) {
			return "";
		}
		try {
			String time = utcTime.endsWith("Z") ? utcTime.substring(0, utcTime.length() - 1) : utcTime;
			LocalTime utc = ISODateTimeFormat.localTimeParser().parseLocalTime(time);
			DateTime local = utc.toDateTimeToday(org.joda.time.DateTimeZone.UTC).withZone(org.joda.time.DateTimeZone.getDefault());
			return DateTimeFormat.shortTime().withLocale(Locale.getDefault()).print(local);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** A date as searches send it, yyyy-MM-dd; null for none. */
	public static String fromDateTime(DateTime date) {
		return date == null ? null : YMD.print(date);
	}
}
