package com.draneria.shared.tools;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.R;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SocialInfo;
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

	/** Where the card fronts are served, one image for each hotel code. */
	private static final String CARD_IMAGE_PATH = "/mycard/cardfronts/";
	private static final String CARD_IMAGE_URL_BASE = "https://cards.example/mycard/cardfronts/";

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

	/**
	 * The URL of the card front of the hotel with the given code: CARD_IMAGE_URL_BASE's host, or the
	 * server set under UrlTools.PREF_API_URL_BASE (one on this machine, for a run or a test).
	 */
	public static String getCardHotelImage(Context context, String hotelCode) {
		String setBase = UrlTools.getSetApiUrlBase(context);
		return (setBase == null ? CARD_IMAGE_URL_BASE : setBase + CARD_IMAGE_PATH) + hotelCode + ".jpg";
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

	/** A country of the address and phone forms: its ISO code, its name and its international dialling code. */
	public static class Country {
		public final String mCode;
		public final String mName;
		/** The dialling code without "+", "" when none is known. */
		public final String mDialingCode;
		// The same values under the names that the older screens read.
		public final String code;
		public final String name;
		public final String countryCode;
		public final String callingCode;
		public final String dialingCode;

		public Country(String code, String name, String dialingCode) {
			this.mCode = code;
			this.mName = name;
			this.mDialingCode = dialingCode == null ? "" : dialingCode;
			this.code = code;
			this.name = name;
			this.countryCode = code;
			this.callingCode = this.mDialingCode;
			this.dialingCode = this.mDialingCode;
		}

		@Override
		public String toString() {
			return mName;
		}
	}

	/** A state or province of a country, for the address forms. */
	public static class StateProvince {
		public final String mCode;
		public final String mName;
		/** The name of the list it comes from (such as "United States", or "Default"). */
		public final String mCountry;
		// The same values under the names that the older screens read.
		public final String code;
		public final String name;

		public StateProvince(String code, String name, String country) {
			this.mCode = code;
			this.mName = name;
			this.mCountry = country;
			this.code = code;
			this.name = name;
		}

		@Override
		public String toString() {
			return mName;
		}
	}

	private static List<Country> sCountries;

	/** Every country of res/raw/countries_and_codes.json, in the file's order, with its dialling code. */
	public static synchronized List<Country> getCountries(Context context) {
		if (sCountries == null) {
			List<Country> countries = new ArrayList<Country>();
			try {
				JSONArray array = new JSONObject(readRaw(context, R.raw.countries_and_codes)).getJSONArray("Countries");
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
				for (int i = 0; i < array.length(); i++) {
					JSONObject country = array.getJSONObject(i);
					String code = country.getString("Code");
					int dialing = phoneUtil.getCountryCodeForRegion(code);
					countries.add(new Country(code, country.getString("Country"), dialing == 0 ? "" : String.valueOf(dialing)));
				}
			} catch (JSONException e) {
				throw new IllegalStateException("countries_and_codes.json", e);
			}
			sCountries = Collections.unmodifiableList(countries);
		}
		return new ArrayList<Country>(sCountries);
	}

	/**
	 * The ISO code of the main country of an international dialling code ("1" gives "US"), with or
	 * without "+"; null for an unknown or malformed code.
	 */
	public static String getCountryCodeForDialingCode(String dialingCode, Context context) {
		if (TextUtils.isEmpty(dialingCode)) {
			return null;
		}
		try {
			String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(dialingCode.trim().replace("+", "")));
			return "ZZ".equals(region) ? null : region;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The countries, as getCountries gives them. */
	public static List<Country> getCountryList(Context context) {
		return getCountries(context);
	}

	/** The country with the ISO code (any case); null when there is none. */
	public static Country findCountry(String countryCode, Context context) {
		if (!TextUtils.isEmpty(countryCode)) {
			for (Country country : getCountries(context)) {
				if (country.mCode.equalsIgnoreCase(countryCode)) {
					return country;
				}
			}
		}
		return null;
	}

	/** The country's place in getCountries by its ISO code (any case); -1 when there is none. */
	public static int getIndexByCountryCode(String countryCode, Context context) {
		List<Country> countries = getCountries(context);
		for (int i = 0; i < countries.size(); i++) {
			if (countries.get(i).mCode.equalsIgnoreCase(countryCode)) {
				return i;
			}
		}
		return -1;
	}

	/** The country's place in getCountries by its name; 0 when there is none. */
	public static int getCountryPosition(String countryName, Context context) {
		List<Country> countries = getCountries(context);
		for (int i = 0; i < countries.size(); i++) {
			if (countries.get(i).mName.equals(countryName)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The states of a country ("US", "CA", "JP", ... as states_and_codes.json lists them), sorted by
	 * name; an empty list for a country the file does not list.
	 */
	public static List<StateProvince> getStateProvinces(String countryCode, Context context) {
		Country country = findCountry(countryCode, context);
		return country == null ? new ArrayList<StateProvince>() : readStates(context, country.mName);
	}

	/** The file's "Default" list: the states that the forms offer for the other countries. */
	public static List<StateProvince> getOtherStateProvinces(Context context) {
		return readStates(context, "Default");
	}

	/** The state with the code (any case) in the country's list, else in the "Default" list; null when none. */
	public static StateProvince findStateProvince(String countryCode, String stateCode, Context context) {
		if (TextUtils.isEmpty(stateCode)) {
			return null;
		}
		List<StateProvince> states = getStateProvinces(countryCode, context);
		if (states.isEmpty()) {
			states = getOtherStateProvinces(context);
		}
		for (StateProvince state : states) {
			if (state.mCode.equalsIgnoreCase(stateCode)) {
				return state;
			}
		}
		return null;
	}

	/** The state's place by its name (any case) in the list that findStateProvince searches; 0 when none. */
	public static int getStateProvincePosition(String countryCode, String stateName, Context context) {
		List<StateProvince> states = getStateProvinces(countryCode, context);
		if (states.isEmpty()) {
			states = getOtherStateProvinces(context);
		}
		for (int i = 0; i < states.size(); i++) {
			if (states.get(i).mName.equalsIgnoreCase(stateName)) {
				return i;
			}
		}
		return 0;
	}

	private static List<StateProvince> readStates(Context context, String listName) {
		List<StateProvince> result = new ArrayList<StateProvince>();
		try {
			JSONArray lists = new JSONObject(readRaw(context, R.raw.states_and_codes)).getJSONArray("StateLists");
			for (int i = 0; i < lists.length(); i++) {
				JSONObject list = lists.getJSONObject(i);
				if (listName.equalsIgnoreCase(list.optString("Name")) && list.has("States")) {
					JSONArray states = list.getJSONArray("States");
					for (int j = 0; j < states.length(); j++) {
						JSONObject state = states.getJSONObject(j);
						result.add(new StateProvince(state.getString("Code"), state.getString("State"), listName));
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("states_and_codes.json", e);
		}
		Collections.sort(result, new Comparator<StateProvince>() {
			@Override
			public int compare(StateProvince lhs, StateProvince rhs) {
				return lhs.mName.compareTo(rhs.mName);
			}
		});
		return result;
	}

	private static String readRaw(Context context, int id) {
		InputStream in = context.getResources().openRawResource(id);
		try {
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** The tel: Uri that dials the number, as getDialIntentUri makes it. */
	public static Uri getDialUri(String phoneNumber) {
		return getDialIntentUri(phoneNumber);
	}

	/** The tel: Uri that dials the number, as getDialIntentUri makes it. */
	public static Uri getPhoneUri(String phoneNumber) {
		return getDialIntentUri(phoneNumber);
	}

	/** The brands' codes, in the order of BRAND_CODES. */
	public static Set<String> getAllBrandCodes() {
		return new LinkedHashSet<String>(Arrays.asList(BRAND_CODES));
	}

	/** The brand's place in BRAND_CODES (any case); -1 for an empty or unknown code. */
	public static int findBrandIndexByCode(Resources resources, String brandCode) {
		if (!TextUtils.isEmpty(brandCode)) {
			for (int i = 0; i < BRAND_CODES.length; i++) {
				if (BRAND_CODES[i].equalsIgnoreCase(brandCode)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The code of the brand that brandName names: a brand code itself, or a name of the
	 * brand_names array (any case); null for an empty or unknown name. The property's type does
	 * not change the code.
	 */
	public static String getBrandCode(String brandName, String propertyType) {
		if (TextUtils.isEmpty(brandName)) {
			return null;
		}
		int index = findBrandIndexByCode(null, brandName);
		for (int i = 0; index < 0 && i < brandNames.length && i < BRAND_CODES.length; i++) {
			if (brandNames[i].equalsIgnoreCase(brandName.trim())) {
				index = i;
			}
		}
		return index < 0 ? null : BRAND_CODES[index];
	}

	/** The brand's name from the brand_names array; "" for an unknown code. */
	public static String getBrandName(Context context, String brandCode) {
		int index = findBrandIndexByCode(context.getResources(), brandCode);
		String[] names = context.getResources().getStringArray(R.array.brand_names);
		return index < 0 || index >= names.length ? "" : names[index];
	}

	/**
	 * The brand's Facebook and Twitter pages (brand_facebook and brand_twitter, by the brand's place
	 * in BRAND_CODES), those that are set; null for an empty or unknown brand.
	 */
	public static Collection<? extends SocialInfo> getBrandSocialInfos(String brandCode, Context context) {
		int index = findBrandIndexByCode(context.getResources(), brandCode);
		if (index < 0) {
			return null;
		}
		List<SocialInfo> links = new ArrayList<SocialInfo>();
		String brandName = getBrandName(context, brandCode);
		addSocialLink(links, context.getResources().getStringArray(R.array.brand_facebook), index, "FBPG",
				context.getString(R.string.brand_facebook_link_format, brandName));
		addSocialLink(links, context.getResources().getStringArray(R.array.brand_twitter), index, "TWT",
				context.getString(R.string.brand_twitter_link_format, brandName));
		return links;
	}

	private static void addSocialLink(List<SocialInfo> links, String[] urls, int index, String code, String title) {
		if (index < urls.length && !TextUtils.isEmpty(urls[index])) {
			SocialInfo info = new SocialInfo();
			info.setCode(code);
			info.setType(SocialInfo.getTypeFromCode(code));
			info.setTitle(title);
			info.setUrl(urls[index]);
			links.add(info);
		}
	}

	/**
	 * The yyyy-MM-dd date from which a hotel of the brand counts as newly opened: 180 days back, 365
	 * for LC, 120 for SI and 730 for ST.
	 */
	public static String getDestinationOpenByToForBrandCode(String brandCode) {
		long days = 180L;
		if ("LC".equalsIgnoreCase(brandCode)) {
			days = 365L;
		} else if ("SI".equalsIgnoreCase(brandCode)) {
			days = 120L;
		} else if ("ST".equalsIgnoreCase(brandCode)) {
			days = 730L;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** The property's SPG category line; the no-participation text when it has no category. */
	public static String getSpgCategoryText(Context context, SPGProperty property) {
		if (property == null || !property.hasSpgCategory()) {
			return context.getString(R.string.no_spg_participation);
		}
		return context.getString(R.string.hotelOverviewSPGCategory, String.valueOf(property.getSpgCategory()));
	}

	/** The name of the member's program (as getAffiliationLine1). */
	public static String getAffiliation(Context context, String programId) {
		return getAffiliationLine1(context, programId);
	}

	/** The name of the member's program (as getAffiliationLine1). */
	public static String getProgramName(Context context, String programId) {
		return getAffiliationLine1(context, programId);
	}

	/** The description line of the member's program (as getAffiliationLine2). */
	public static String getProgramDescription(Context context, String programId) {
		return getAffiliationLine2(context, programId);
	}

	/** Whether the stored hotel with the code is a PPE property; false when none is stored. */
	public static boolean isPPEProperty(Context context, String hotelCode) {
		String ppe = readPropertyColumn(context, hotelCode, DraneriaDBHelper.PropertyDB.Property.Columns.PPE.toString());
		return "1".equals(ppe) || "true".equalsIgnoreCase(ppe);
	}

	/** The stored hotel's status code; "" for no code, "?" while the hotel is not stored. */
	public static String getPropertyStatus(Context context, String hotelCode) {
		if (TextUtils.isEmpty(hotelCode)) {
			return "";
		}
		String status = readPropertyColumn(context, hotelCode, DraneriaDBHelper.PropertyDB.Property.Columns.PROPERTY_STATUS.toString());
		return status == null ? "?" : status;
	}

	/** The hotel the member stays at, for the analytics: its code, "" for none, "?" while it is not stored. */
	public static String getOnPropertyValue(Context context, String hotelCode) {
		if (TextUtils.isEmpty(hotelCode)) {
			return "";
		}
		return getCardHotelName(context, hotelCode) == null ? "?" : hotelCode;
	}
}
