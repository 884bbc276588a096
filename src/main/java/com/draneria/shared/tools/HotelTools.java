package com.draneria.shared.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.R;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.model.lookupservice.SpgFrequentFlyerPrograms;
import com.draneria.shared.provider.DraneriaDBHelper;

/** Helpers for the hotels' data: their brands and phone numbers, and the member's programs. */
public final class HotelTools {

	/** The brands' codes; the brand_names array names them in this order. */
	public static final String[] BRAND_CODES = { "AL", "EL", "4P", "MD", "LC", "SI", "ST", "WH", "WI" };

	/**
	 * The brands' names, in the order of BRAND_CODES, from the app's resources; empty when the
	 * application is not running.
	 */
	public static final String[] brandNames = loadBrandNames();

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

	private static String[] loadBrandNames() {
		Context context = DraneriaApplication.getContext();
		return context == null ? new String[0] : context.getResources().getStringArray(R.array.brand_names);
	}

	/**
	 * The rank of a frequent flyer program: its place in the lookup service's list, where a lower
	 * value ranks higher. A program the list does not hold ranks below all others.
	 */
	public static int getRankValue(Context context, String programId) {
		SpgFrequentFlyerPrograms programs = LookupServiceManager.getInstance().getFrequentFlyerPrograms();
		if (programs != null && programs.getFrequentFlyerProgramList() != null && programId != null) {
			for (int i = 0; i < programs.getFrequentFlyerProgramList().size(); i++) {
				if (programId.equalsIgnoreCase(programs.getFrequentFlyerProgramList().get(i).getId())) {
					return i;
				}
			}
		}
		return Integer.MAX_VALUE;
	}

	/** The name of the stored hotel with the given code; null when none is stored. */
	public static String getCardHotelName(Context context, String hotelCode) {
		return readPropertyColumn(context, hotelCode, DraneriaDBHelper.PropertyDB.Property.Columns.NAME.toString());
	}

	/** The cover image URL of the stored hotel with the given code; null when none is stored. */
	public static String getCardHotelImage(Context context, String hotelCode) {
		return readPropertyColumn(context, hotelCode, DraneriaDBHelper.PropertyDB.Property.Columns.COVER_IMAGE.toString());
	}

	private static String readPropertyColumn(Context context, String hotelCode, String column) {
		if (TextUtils.isEmpty(hotelCode)) {
			return null;
		}
		Cursor cursor = DraneriaDBHelper.getInstance(context).getReadableDatabase().query(
				DraneriaDBHelper.PropertyDB.Property.TABLE_NAME, new String[] { column },
				DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " = ?", new String[] { hotelCode }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The first line a card shows for a member's program: the program's name; "" when the lookup does not know it. */
	public static String getAffiliationLine1(Context context, String programId) {
		SpgFrequentFlyerPrograms programs = LookupServiceManager.getInstance().getFrequentFlyerPrograms();
		if (programs != null && programs.getFrequentFlyerProgramList() != null && programId != null) {
			for (SpgFrequentFlyerPrograms.FrequentFlyerProgram program : programs.getFrequentFlyerProgramList()) {
				if (programId.equalsIgnoreCase(program.getId())) {
					return program.getName() == null ? "" : program.getName();
				}
			}
		}
		return "";
	}

	/** The second line a card shows for a member's program: the lookup names a program in one line, so "". */
	public static String getAffiliationLine2(Context context, String programId) {
		return "";
	}
}
