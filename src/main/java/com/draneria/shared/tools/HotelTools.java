package com.draneria.shared.tools;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/** Helpers for the hotels' data: their phone numbers. */
public final class HotelTools {

	/** Countries of the North American numbering plan, whose numbers are dialled with a leading 1. */
	private static final String[] NANP_COUNTRIES = { "US", "CA" };

	private HotelTools() {
	}

	/** The tel: Uri that dials the number; an empty number opens the dialler empty. */
	public static Uri getDialIntentUri(String phoneNumber) {
		return Uri.parse("tel:" + (phoneNumber == null ? "" : Uri.encode(phoneNumber.trim())));
	}

	/**
	 * Puts the country code 1 in front of a ten digit number of the North American numbering
	 * plan; other numbers come back as they are.
	 */
	public static String prependOneToPhoneIfNANP(String phoneNumber, String countryCode) {
		if (TextUtils.isEmpty(phoneNumber) || !isNanpCountry(countryCode)) {
			return phoneNumber;
		}
		String digits = phoneNumber.replaceAll("[^0-9]", "");
		if (digits.length() == 10 && !phoneNumber.trim().startsWith("+")) {
			return "1" + phoneNumber.trim();
		}
		return phoneNumber;
	}

	/** The number formatted as its country writes it; the number itself if it cannot be. */
	public static String formatPhoneNumber(String phoneNumber, String countryCode) {
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(countryCode)) {
			return phoneNumber;
		}
		String formatted = PhoneNumberUtils.formatNumber(phoneNumber, countryCode.toUpperCase(java.util.Locale.US));
		return formatted == null ? phoneNumber : formatted;
	}

	private static boolean isNanpCountry(String countryCode) {
		for (String country : NANP_COUNTRIES) {
			if (country.equalsIgnoreCase(countryCode)) {
				return true;
			}
		}
		return false;
	}
}
