package com.draneria.spg.tools;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helps manage the different date formats in use by the app.
 */
public class DateTools {
	@SuppressWarnings("unused")
	private static final String TAG = DateTools.class.getSimpleName();
	
	private static SimpleDateFormat m12HrTimeFormat = new SimpleDateFormat(
			"h:mm aa", Locale.US);
	private static SimpleDateFormat m24HrTimeHmsFormat = new SimpleDateFormat(
			"HH:mm:ss", Locale.US);
	private static SimpleDateFormat m24HrTimeFormat = new SimpleDateFormat(
			"HH:mm:ss.SSS", Locale.US);

	// Used to create search dates. Searches don't need times, so just date
	// formating is sufficient.
	private static SimpleDateFormat mSearchDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	
	// Check-in / check-out dates, date only.
	private static SimpleDateFormat mReservationCheckDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	
	/**
	 * No time zone is set, so MM/dd/yyyy strings parse to midnight in the device's default zone,
	 * unlike the UTC check-date format.
	 */
	private static SimpleDateFormat mReservationFormat = new SimpleDateFormat(
			"MM/dd/yyyy", Locale.US);
	
	/**
	 * The +00:00 offset is matched as literal text and this format reads the wall time in UTC.
	 * Input with any other offset fails to parse.
	 */
	private static SimpleDateFormat mBazaarTimestampFormat = new SimpleDateFormat(
		"yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'", Locale.US);
	
	// Search dates and reservation dates are formatted to 00:00 UTC.
	static
	{
		// Parsed check dates land on 00:00 UTC, so callers that move them to noon UTC
		// (resetToNoon) stay on the same calendar day.
		mSearchDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		mReservationCheckDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		mBazaarTimestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Returns the date format style used for reservations: LONG for Chinese,
	 * MEDIUM otherwise.
	 * @return
	 */
	private static int getMediumishDateFormat()
	{
		return (LocalizationTools.isChinese()) ? DateFormat.LONG : DateFormat.MEDIUM;
	}

	/**
	 * Takes in the string format of the date used when passing a date along to
	 * a search result and converts it to a date object.
	 * 
	 * @param date
	 * @return
	 */
	public static Date parseSearchDate(String date) {
		Date toRet = null;
		try {
			// Reads yyyy-MM-dd as 00:00 UTC. Returns null after logging when the text does not
			// parse.
			toRet = mReservationCheckDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return toRet;
	}
	
	/**
	 * Takes in a yyyy-MM-dd check date string and converts it to a date object.
	 * 
	 * @param date
	 * @return date if parsed successfully, or null otherwise
	 */
	public static Date parseReservationCheckDate(String date) {
		Date toRet = null;
		try {
			toRet = mReservationCheckDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return toRet;
	}

	public static Date parseBazaarTimestamp(String date) {
		Date toRet = null;
		try {
			toRet = mBazaarTimestampFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return toRet;
	}
	
	/**
	 * create a date object from a long string representation
	 * @param date
	 * @return date if parsed successfully, or null otherwise
	 */
	public static Date parseLongDate(String date) {
		Date toRet = null;
		try {
			// US long date-and-time style, read in the default zone. Returns null on text that
			// does not match.
			toRet = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return toRet;
	}

	public static String getSearchDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(date);
	}

	/**
	 * Mutates and returns the same Date. The hour, minute and second setters work in the default
	 * zone, so this is local midnight, not UTC.
	 */
	public static Date resetToStartOfDay(Date date) {
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		// trim off the millis
		
		date.setTime((date.getTime() /1000)*1000);
		// Integer division drops the sub-second part: 1234567 ms becomes 1234000 ms.
		return date;
	}

	/**
	 * Reset date/time to noon UTC of the same UTC day.
	 */
	public static Date resetToNoon(Date date) {
		// Whole UTC days since the epoch, converted to hours, plus 12. Example: 1,000,000,000 ms
		// is day 11, so 11*24+12 = 276 hours, which is 993,600,000 ms.
		long turndownToMidnight = ((date.getTime() / 1000 / 60 / 60 / 24)* 24)  + 12;
		long dateMillis = turndownToMidnight * 60 * 60 * 1000;
		return new Date(dateMillis);
	}

	public static Date parseReservationDate(String date) {
		Date toRet = null;
		try {
			toRet = mReservationFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return toRet;
	}

	public static String createReservationDate(Date date) {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		// Short style in the default locale, printed in UTC so stored midnight-UTC dates keep
		// their day. createOpeningDate below uses the device zone instead.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(date);
	}
	
	public static String createOpeningDate(Date date) {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		return df.format(date);
	}


	public static String formatDateMmDdYyyy(Date date) {
		DateFormat mmddyyyyFormat = DateFormat.getDateInstance(getMediumishDateFormat());
		mmddyyyyFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return mmddyyyyFormat.format(date);
	}

	public static String formatReservationDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(date);
	}

	/**
	 * Produces date range in the format of 
	 * Jan 5-Feb 6, 2012
	 * or
	 * Nov 11-12, 2012
	 * Chinese users get the long date format for the check-in date.
	 * @param checkinDate
	 * @param checkoutDate
	 * @return formatted date range for reservation and hotel search screen<br />
	 */
	public static String formatReservationDateRange(Date checkinDate, Date checkoutDate) {
		return formatReservationDateRange(checkinDate, checkoutDate, true);
	}
	
	public static String formatReservationDateRange(Date checkinDate, Date checkoutDate, boolean includeYear) {

		boolean isChinese = LocalizationTools.isChinese();		
		String toRet = "";
		if (checkinDate != null && checkoutDate != null) {
			// Noon UTC stays on the same calendar day in zones within twelve hours of UTC. The local
			// getYear/getMonth checks below then compare the same day the UTC formats print.
			checkinDate = resetToNoon(checkinDate);
			checkoutDate = resetToNoon(checkoutDate);
			SimpleDateFormat dateFormat, yearFormat, explicitYearMonthFormat;
			dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
			if (!isChinese) {
				yearFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
				explicitYearMonthFormat = new SimpleDateFormat("d, yyyy", Locale.getDefault());
			} else {
				// This cast requires the platform to return a SimpleDateFormat for the long date
				// style.
				yearFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG);
				explicitYearMonthFormat = new SimpleDateFormat("yyyy d", Locale.getDefault());
			}
			SimpleDateFormat explicitDayFormat = new SimpleDateFormat("d", Locale.getDefault());
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			explicitYearMonthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			explicitDayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			if (includeYear) {
				if (!isChinese) {
					if (checkinDate.getYear() == checkoutDate.getYear()) {
						if(checkinDate.getMonth() == checkoutDate.getMonth())
						{
							// Same month and year, e.g. "Nov 11-12, 2012".
							toRet = dateFormat.format(checkinDate) + "-" + explicitYearMonthFormat.format(checkoutDate);	
						}
						else {
							// Same year, different months, e.g. "Jan 5-Feb 6, 2012".
							toRet = dateFormat.format(checkinDate) + "-" + yearFormat.format(checkoutDate);	
						}
					} else {
						// Years differ, so both ends carry their year and the dash is spaced.
						toRet = yearFormat.format(checkinDate) + " - " + yearFormat.format(checkoutDate);
					}
				} else {
					//Chinese version
					if (checkinDate.getYear() == checkoutDate.getYear()) {
						if(checkinDate.getMonth() == checkoutDate.getMonth())
						{
							toRet = yearFormat.format(checkinDate) + "-" + explicitDayFormat.format(checkoutDate);	
						}
						else {
							toRet = yearFormat.format(checkinDate) + "-" + dateFormat.format(checkoutDate);	
						}
					} else {
						toRet = yearFormat.format(checkinDate) + " - " + yearFormat.format(checkoutDate);
					}
				}
			}
			else { //no year
				// Without the year, only the month decides whether the check-out shows just the
				// day.
				if(checkinDate.getMonth() == checkoutDate.getMonth())
				{
					toRet = dateFormat.format(checkinDate) + "-" + explicitDayFormat.format(checkoutDate);	
				}
				else {
					toRet = dateFormat.format(checkinDate) + "-" + dateFormat.format(checkoutDate);	
				}
			}
		}
		
		return toRet;
	}
	
	/**
	 * Produces a formatted date range using the short date format of the default locale.
	 */
	public static String formatReservationDateRangeMMSlashddSlashyyyy(Date start, Date end) {
		String toRet = "";
		if (start != null && end != null) {
			toRet = DateFormat.getDateInstance(DateFormat.SHORT).format(start) + " - "
				+ DateFormat.getDateInstance(DateFormat.SHORT).format(end);
		}
		return toRet;
	}

	public static String formatAccountActivityDate(Date date) {
		DateFormat dateFormat = DateFormat.getDateInstance(getMediumishDateFormat());
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(date);
	}

	public static String formatRateDetailDate(String date) {
		
		DateFormat mmmDdYyyyFormat = DateFormat.getDateInstance(getMediumishDateFormat());
		mmmDdYyyyFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date parsed = parseSearchDate(date);
		return (parsed != null) ? mmmDdYyyyFormat.format(parsed) : "";
	}
	
	public static String formatRateDetailDateTime(String checkinDate, String checkinTime) {
		String toRet = "";
		
		// Only format when both the date and the time are present.
		if (!TextUtils.isEmpty(checkinDate) && !TextUtils.isEmpty(checkinTime)) {
			toRet = formatRateDetailDate(checkinDate);
			// Guards against an empty formatted date, so no time is appended to an empty string.
			if (TextUtils.isEmpty(toRet)) {
				toRet = "";
			} else {
				String time = convert24HrTo12HrTime(checkinTime);
				if (!TextUtils.isEmpty(time)) {
					toRet += (" - " + time);
				}
			}
		}
		return toRet;
	}

	public static int diffDates(String check_in_str, String check_out_str) {
		int toRet = 0;
		
		if (!(TextUtils.isEmpty(check_in_str) || TextUtils.isEmpty(check_out_str))) {			
			boolean negative = false;
			
			Calendar check_in = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			Calendar check_out = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			try {
				// Fixed offsets expect yyyy-MM-dd. Only NumberFormatException is caught, so text
				// shorter than ten characters throws out of this method. If a number fails to
				// parse, the calendar keeps the current time.
				int year = Integer.parseInt(check_in_str.substring(0, 4));
				int month = Integer.parseInt(check_in_str.substring(5, 7));
				int day = Integer.parseInt(check_in_str.substring(8, 10));
				// Both ends sit at noon UTC, so stepping one day at a time lands exactly on the
				// check-out.
				check_in.set(year, month - 1, day, 12, 0, 0);
				check_in.set(Calendar.MILLISECOND, 0);
				// Forces the calendar to resolve the fields just set.
				check_in.getTime();
			} catch (NumberFormatException e1) {
				Log.e(TAG, "Checkin date invalid");
			}

			try {
				int year = Integer.parseInt(check_out_str.substring(0, 4));
				int month = Integer.parseInt(check_out_str.substring(5, 7));
				int day = Integer.parseInt(check_out_str.substring(8, 10));
				check_out.set(year, month - 1, day, 12, 0, 0);
				check_out.set(Calendar.MILLISECOND, 0);
				check_out.getTime();
			} catch (NumberFormatException e2) {
				Log.e(TAG, "Checkout date invalid");
			}

			if (check_in.after(check_out)) {
				negative = true;
				Calendar temp = check_in;
				check_in = check_out;
				check_out = temp;
			}
			// Counts whole days by stepping forward, so the cost grows with the span. "2012-11-11"
			// to "2012-11-13" gives 2. Swapped input gives -2.
			while (check_in.before(check_out)) {
				check_in.add(Calendar.DATE, 1);
				++toRet;
			}

			toRet *= (negative ? -1 : 1);
		}		
		return toRet;
	}
	
	public static int convert12HrTo24HrTimeInInHours (String in12HrTime) {
		int out24HrTimeInHours = 0;
		try {
			// Expects text like "3:30 PM". Returns 0 when it does not parse.
			Date dateTime = m12HrTimeFormat.parse(in12HrTime);
			out24HrTimeInHours = dateTime.getHours();
		} catch (ParseException e) {
		}
		return out24HrTimeInHours;
	}
	
	public static int convert12HrTo24HrTimeInMinutes (String in12HrTime) {
		int outMinutes = 0;
		try {
			Date dateTime = m12HrTimeFormat.parse(in12HrTime);
			outMinutes = dateTime.getMinutes();
		} catch (ParseException e) {
		}
		return outMinutes;
	}
	
	public static int extractIntHours24HrFormat (String in24HrTime) {
		int out24HrTimeInHours = 0;
		try {
			// Requires HH:mm:ss. Returns 0 when it does not parse.
			Date dateTime = m24HrTimeHmsFormat.parse(in24HrTime);
			out24HrTimeInHours = dateTime.getHours();
		} catch (ParseException e) {
		}
		return out24HrTimeInHours;
	}
	
	public static int extractIntMinutes (String in24HrTime) {
		int minutes = 0;
		try {
			// Requires HH:mm:ss.SSS, milliseconds included. Plain HH:mm:ss returns 0.
			Date dateTime = m24HrTimeFormat.parse(in24HrTime);
			minutes = dateTime.getMinutes();
		} catch (ParseException e) {
		}
		return minutes;
	}

	public static String convert24HrTo12HrTime(String in24HrTime) {
		String out12HrTime = "";
		try {
			Date dateTime = m24HrTimeHmsFormat.parse(in24HrTime);
			// The output follows the default locale's short time style. Returns "" when the input
			// is not HH:mm:ss.
			out12HrTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(dateTime);
		} catch (ParseException e) {
		}
		return out12HrTime;
	}

	public static boolean isWithinNumberOfHours(long checkinTime, int number) {
		// checkinTime is epoch milliseconds. Times already past also return true. The product is
		// int arithmetic, so number must stay at or below 596 to avoid wrapping.
		return (checkinTime - System.currentTimeMillis()) < (number * 3600 * 1000);
	}
	
	// The current local time of the device expressed as if it were GMT, shifted back one day.
	public static long getCurrentTimeAsIfItWereGMTYesterday() {
		TimeZone tz = TimeZone.getDefault();
		long now = System.currentTimeMillis() - (1000 * 60 * 60 * 24);
		// The offset is taken at the shifted instant, so across a daylight-saving change
		// yesterday's offset applies. For UTC+8, 28,800,000 ms is added.
		int tzOffset = tz.getOffset(now);
		return now + tzOffset;
	}
	
	/**
	 * Returns noon on the UTC day matching the local year, month and day of the passed in calendar.
	 **/
	public static Date getLocalDayAtNoonGMT(Calendar calendar) {
		// Month and day are not zero-padded, e.g. "2012-3-5". Numeric fields still parse that way,
		// giving 00:00 UTC that day before the shift to noon.
		String currentDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
		Date date = parseReservationCheckDate(currentDate);
		return resetToNoon(date);
	}
}
