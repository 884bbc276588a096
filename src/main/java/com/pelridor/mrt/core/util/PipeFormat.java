package com.pelridor.mrt.core.util;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Serializes values into a versioned, pipe-delimited string and reads them back by segment index.
 */
public class PipeFormat {

	/**
	 * Serializes the given values into a pipe-delimited string starting with the "V" marker.
	 * Segment 8 is always left empty.
	 *
	 * @return The serialized string
	 */
	public static String format(final String version, final String membershipNumber, final String accountNumber, final String lastName,
			final String accessCode, final String propertyCode, final String telephoneCode, final String propertyName, final String expiresIn,
			final String hostEmail, final String bookingTripId, final String bookingArriveDate, final String bookingDepartureDate,
			final String emailAddress, final String consumerId, final String titleCode,
			final String firstName, final boolean isStay, final String dctUserName, final boolean bookingError, final boolean isCancel,
			final boolean isGuestDevice, final boolean isAppleWalletRegistered, final String appleWalletId) {
		// The initial capacity is only a sizing hint; the builder grows if the values are longer.
		final StringBuilder builder = new StringBuilder(600);
		// Split index 0 is always "V" and index n is segment n. With version "2" and membership
		// "123" the text begins "V|2|123|", so index 1 is "2". The "||" keeps index 8 empty so
		// later indices stay aligned.
		builder.append("V|").append(version).append('|').append(membershipNumber).append('|').append(accountNumber) // serialize header and segments 1-3
		.append('|').append(lastName).append('|').append(accessCode).append('|').append(propertyCode).append('|').append(telephoneCode) // serialize segments 4-7
		.append("||").append(propertyName).append('|').append(expiresIn).append('|').append(hostEmail).append('|').append(bookingTripId) // serialize segments 8-12 (8 is left empty)
		.append('|').append(bookingArriveDate).append('|').append(bookingDepartureDate).append('|').append(emailAddress).append('|').append(consumerId) // serialize segments 13-16
		.append('|').append(titleCode).append('|').append(firstName).append('|').append(isStay).append('|').append(dctUserName).append('|') // serialize segments 17-20
		.append(bookingError).append('|').append(isCancel).append('|').append(isGuestDevice).append('|').append(isAppleWalletRegistered).append('|').append(appleWalletId).append('|'); // serialize segments 21-25
		// The trailing '|' adds no element on split, because String.split drops trailing empty
		// strings.
		return builder.toString();
	}

	// Checks for the leading version marker
	public static boolean isVersioned(final String str) {
		// Only the first character is checked, and a null input gives false.
		return StringUtils.startsWith(str, "V");
	}

	/**
	 * Segment 1
	 * @param segment The serialized string
	 * @return segment 1, or null if absent
	 */
	public static String getSegment1(final String segment) {
		final String[] store = splitFields(segment);
		// A guard of length - 1 < n means the array has no index n; this avoids
		// ArrayIndexOutOfBoundsException on shorter strings.
		return (null == store || (store.length-1) < 1) ? null : store[1];
	}

	/**
	 * Segment 2
	 * @param segment The serialized string
	 * @return segment 2, or null if absent
	 */
	public static String getSegment2(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 2) ? null : store[2];
	}

	/**
	 * Segment 3
	 * @param segment The serialized string
	 * @return segment 3, or null if absent
	 */
	public static String getSegment3(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 3) ? null : store[3];
	}

	/**
	 * Segment 4
	 * @param segment The serialized string
	 * @return segment 4, or null if absent
	 */
	public static String getSegment4(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 4) ? null : store[4];
	}

	/**
	 * Segment 5
	 * @param segment The serialized string
	 * @return segment 5, or null if absent
	 */
	public static String getSegment5(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 5) ? null : store[5];
	}

	/**
	 * Segment 6
	 * @param segment The serialized string
	 * @return segment 6, or null if absent
	 */
	public static String getSegment6(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 6) ? null : store[6];
	}

	/**
	 * Segment 7
	 * @param segment The serialized string
	 * @return segment 7, or null if absent
	 */
	public static String getSegment7(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 7) ? null : store[7];
	}

	/**
	 * Segment 9
	 * @param segment The serialized string
	 * @return segment 9, or null if absent or "null"
	 */
	public static String getSegment9(final String segment) {
		String[] store = splitFields(segment);
		// "null" is matched ignoring case, so "NULL" also reads back as null.
		return (null == store || (store.length-1) < 9 || StringUtils.equalsIgnoreCase(store[9], "null")) ? null : store[9];
	}

	/**
	 * Segment 10
	 * @param segment The serialized string
	 * @return segment 10, or null if absent
	 */
	public static String getSegment10(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 10) ? null : store[10];
	}

	/**
	 * Segment 11
	 * @param segment The serialized string
	 * @return segment 11, or null if absent
	 */
	public static String getSegment11(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 11) ? null : store[11];
	}

	/**
	 * Segment 12
	 * @param segment The serialized string
	 * @return segment 12, or null if absent
	 */
	public static String getSegment12(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 12) ? null : store[12];
	}

	/**
	 * Segment 13
	 * @param segment The serialized string
	 * @return segment 13, or null if absent
	 */
	public static String getSegment13(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 13) ? null : store[13];
	}

	/**
	 * Segment 14
	 * @param segment The serialized string
	 * @return segment 14, or null if absent
	 */
	public static String getSegment14(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 14) ? null : store[14];
	}

	/**
	 * Segment 15
	 * @param segment The serialized string
	 * @return segment 15, or null if absent
	 */
	public static String getSegment15(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 15) ? null : store[15];
	}

	/**
	 * Segment 16
	 * @param segment The serialized string
	 * @return segment 16, or null if absent or "null"
	 */
	public static String getSegment16(final String segment) {
		String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 16
				|| StringUtils.equalsIgnoreCase(store[16], "null")) ? null : store[16];
	}

	/**
	 * Segment 17
	 * @param segment The serialized string
	 * @return segment 17, or null if absent or "null"
	 */
	public static String getSegment17(final String segment) {
		String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 17
				|| StringUtils.equalsIgnoreCase(store[17], "null")) ? null : store[17];
	}

	/**
	 * Segment 18
	 * @param segment The serialized string
	 * @return segment 18, or null if absent
	 */
	public static String getSegment18(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 18) ? null : store[18];
	}

	/**
	 * Segment 19
	 * @param segment The serialized string
	 * @return segment 19 as a boolean, or false if absent
	 */
	public static boolean isSegment19(final String segment) {
		final String[] store = splitFields(segment);
		// Boolean.valueOf gives true only for "true", ignoring case; any other text reads as
		// false.
		return (null == store || (store.length-1) < 19) ? false : Boolean.valueOf(store[19]);
	}

	/**
	 * Segment 20
	 * @param segment The serialized string
	 * @return segment 20, or null if absent
	 */
	public static String getSegment20(final String segment) {
		String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 20) ? null : store[20];
	}

	/**
	 * Segment 21
	 * @param segment The serialized string
	 * @return segment 21 as a boolean, or false if absent
	 */
	public static boolean isSegment21(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 21) ? false : Boolean.valueOf(store[21]);
	}

	/**
	 * Segment 22
	 * @param segment The serialized string
	 * @return segment 22 as a boolean, or false if absent
	 */
	public static boolean isSegment22(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 22) ? false : Boolean.valueOf(store[22]);
	}

	/**
	 * Segment 23
	 * @param segment The serialized string
	 * @return segment 23 as a boolean, or false if absent
	 */
	public static boolean isSegment23(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 23) ? false : Boolean.valueOf(store[23]);
	}

	/**
	 * Segment 24
	 * @param segment The serialized string
	 * @return segment 24 as a boolean, or false if absent
	 */
	public static boolean isSegment24(final String segment) {
		final String[] store = splitFields(segment);
		return (null == store || (store.length-1) < 24) ? false : Boolean.valueOf(store[24]);
	}

	/**
	 * Segment 25
	 * @param segment The serialized string
	 * @return segment 25, or null if absent
	 */
	public static String getSegment25(final String segment) {
		final String[] store = splitFields(segment);
		// An empty appleWalletId is the last segment and is dropped by split, so it reads back as
		// null rather than "".
		return (null == store || (store.length-1) < 25) ? null : store[25];
	}

	/**
	 * A null or empty input gives null, so every getter returns null or false.
	 */
	private static String[] splitFields(final String target) {
		// Pattern.quote is needed because split takes a regex, and a bare "|" is an empty
		// alternation that splits between every character.
		return StringUtils.isNotEmpty(target) ? target.split(Pattern.quote("|")) : null;
	}
}
