/*
 * Collects the terms of a hotel search or booking and renders them as relative request URLs with
 * query strings. Setters store raw values, and each getFormatted method turns one value into a
 * "key=value&" fragment, or an empty string when the value is unset. getSearchString picks a path
 * from the search type, joins the fragments in a fixed order and then drops the trailing '&'.
 * Multi-choice filters are int bit fields whose bit i selects entry i of a resource array or code
 * table, while rate preferences live in a lazily seeded list that is re-sorted on every add. The
 * object moves between Android components as a Parcelable, so the write and read sequences below
 * must stay in step field for field.
 */
package com.draneria.spg.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.model.SPGProperty;

import com.draneria.spg.R;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.UrlTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Class to store the various search terms which can be used when searching.
 */
public class SearchParameters implements Parcelable {
	
	/**
	 * Values for mSearchType. They choose the URL path in getSearchString and which terms it adds,
	 * and SEARCH_AIRPORT through SEARCH_CODES also serve as indexes into SEARCH_TYPE_STRINGS.
	 */
	public static final int SEARCH_COORDS = 1;
	public static final int SEARCH_AIRPORT = 0;
	public static final int SEARCH_CITY = 2;
	public static final int SEARCH_DESTINATION = 3;
	public static final int SEARCH_NAME = 4;
	public static final int SEARCH_SINGLE_CODE = 5;
	public static final int SEARCH_CODES = 6;
	public static final int EXPLORE_SINGLE_CODE = 7;
	public static final int EXPLORE_CODES = 8;
	public static final int EXPLORE = 9;
	public static final int NEW_DESTINATIONS = 10;
	public static final int CONTACTS = 12;

	/**
	 * Path suffixes indexed by search type. getSearchString reads only indexes 0 to 4 and 6, so
	 * the empty entries are never appended.
	 */
	public static final String[] SEARCH_TYPE_STRINGS = {"airport", "geo", "location", "destination", "hotelname", "", "hotelCodes", "", "", "", "", "", ""};

	public static final String SEARCH_TERM_AIRPORT = "code";
	public static final String SEARCH_TERM_NUM_ADULTS = "numAdults";
	public static final String SEARCH_TERM_NUM_ROOMS = "numRooms";
	public static final String SEARCH_TERM_ARRIVAL = "arrivalDate";
	public static final String SEARCH_TERM_DEPARTURE = "departureDate";
	public static final String SEARCH_TERM_LATITUDE = "lat";
	public static final String SEARCH_TERM_LONGITUDE = "long";
	public static final String SEARCH_TERM_CITY = "city";
	public static final String SEARCH_TERM_STATE = "state";
	public static final String SEARCH_TERM_COUNTRY = "country";
	public static final String SEARCH_TERM_LOCALE = "locale";
	/**
	 * Destination and hotel name share the key "name", so if both terms are set on a type other
	 * than SEARCH_CITY, the query carries that key twice.
	 */
	public static final String SEARCH_TERM_DESTINATION = "name";
	public static final String SEARCH_TERM_HOTEL = "name";
	/**
	 * Used as the query key for a single code when the type is CONTACTS, and also as the filter
	 * value for FILTER_HOTELCODE.
	 */
	public static final String SEARCH_TERM_CODE = "hotelCode";
	public static final String SEARCH_TERM_CODES = "hotelCodes";
	public static final String SEARCH_TERM_QUICK_SELECT = "quickSelects";
	public static final String SEARCH_TERM_DRANERIA_CATEGORY = "spgCategories";
	public static final String SEARCH_TERM_GEO_REGION = "geoRegions";
	public static final String SEARCH_TERM_BRAND = "brands";
	public static final String SEARCH_TERM_OPEN_BY = "openBy";
	public static final String SEARCH_TERM_FILTER = "filters";
	
	public static final String SEARCH_TERM_RATE_PREF = "ratePref";

	/**
	 * Values for mFilter. getFormattedFilterTerm maps them to the "filters" value, and FILTER_NONE
	 * adds nothing.
	 */
	public static final int FILTER_NONE = 0;
	public static final int FILTER_SUMMARY = 1;
	public static final int FILTER_HOTELCODE = 2;
	public static final int FILTER_SUMMARY_AND_MEDIA = 3;

	/**
	 * Query keys for the booking URL. The rate plan and member id parts are written there as
	 * literals with the same text.
	 */
	public static final String BOOK_TERM_RATE_CATEGORY = "rateCategory";
	public static final String BOOK_TERM_PROPID = "propertyID";
	public static final String BOOK_TERM_NUM_ROOMS = "numberOfRooms";
	public static final String BOOK_TERM_NUM_ADULTS = "numberOfAdults";
	public static final String BOOK_TERM_RATE_PLAN = "ratePlanId";
	public static final String BOOK_TERM_MEMBER_ID = "memberId";
	public static final String BOOK_TERM_TPA_TOKEN = "tpaToken";

	/**
	 * Relative paths with no scheme or host, so the strings built from them are path plus query
	 * only.
	 */
	private static final String searchUrl = "/property/search/";
	private static final String propertyUrl = "/property/";

	private static final String exploreUrl = "/property/explore";
	/**
	 * Already carries its own query and is returned whole for NEW_DESTINATIONS, with no stored
	 * term added.
	 */
	private static final String newHotelsUrl = "/reference/newhotels?brandCode=SPG";

	private static final String contactsUrl = "/reference/guestcontacts";

	/**
	 * One of the search or explore type constants, read by getSearchString, getFormattedCodeTerm,
	 * isSearching and getSearchLocation.
	 */
	private int mSearchType;
	private String mAirportTerm;
	private int mNumAdultsTerm;
	private int mNumRoomsTerm;
	private String mArrivalTerm;
	private String mDepartureTerm;
	private String mLatitudeTerm;
	private String mLongitudeTerm;
	private String mCityTerm;
	private String mStateTerm;
	private String mCountryTerm;
	private String mLocaleTerm;
	private String mDestinationTerm;
	private String mHotelTerm;
	private String mCodeTerm;
	/**
	 * Each bit field holds one bit per choice, with bit i meaning entry i of the matching list.
	 * The setters flip single bits, and zero means nothing is chosen.
	 */
	private int mQuickSelectBitField;
	private int mGeoRegionBitField;
	private int mBrandBitField;
	private int mCategoryBitField;
	private String mOpenBy;

	/**
	 * Null until first needed. initRatePrefs then seeds it with a default entry of value 0, and
	 * addRatePreference re-sorts it after each add.
	 */
	private ArrayList<RatePreference> mRatePreferences;

	/**
	 * One of the FILTER_ constants. setSearchType(EXPLORE_SINGLE_CODE) sets it to FILTER_SUMMARY.
	 */
	private int mFilter;

	/**
	 * When non-empty, this replaces the brand bit field as the brands query value.
	 */
	private String mBrandCode;
	/**
	 * SET number of the most recently added rate preference that had one. It is parcelled and
	 * copied but never placed in a query by this class.
	 */
	private String mSETNumber;

	public String getAirportTerm() {
		return mAirportTerm;
	}

	/**
	 * Same pattern as the other string terms: null or empty yields "", otherwise the value is
	 * trimmed and percent-encoded by Uri.encode, so "  ABC " becomes "code=ABC&".
	 */
	public String getFormattedAirportTerm() {
		return TextUtils.isEmpty(mAirportTerm) ? "" : (SEARCH_TERM_AIRPORT+"="+Uri.encode(mAirportTerm.trim())+"&");
	}

	public void setAirportTerm(String airportTerm) {
		mAirportTerm = airportTerm;
	}

	public int getNumAdultsTerm() {
		return mNumAdultsTerm;
	}

	/**
	 * Zero is treated as unset and omitted, so a count of 0 never reaches the query, while 2 gives
	 * "numAdults=2&".
	 */
	public String getFormattedNumAdultsTerm() {
		return mNumAdultsTerm == 0 ? "" : SEARCH_TERM_NUM_ADULTS+"="+String.valueOf(mNumAdultsTerm)+"&";
	}

	public void setNumAdultsTerm(int numAdultsTerm) {
		mNumAdultsTerm = numAdultsTerm;
	}

	public int getNumRoomsTerm() {
		return mNumRoomsTerm;
	}

	public String getFormattedNumRoomsTerm() {
		return mNumRoomsTerm == 0 ? "" : SEARCH_TERM_NUM_ROOMS+"="+String.valueOf(mNumRoomsTerm)+"&";
	}

	public void setNumRoomsTerm(int numRoomsTerm) {
		mNumRoomsTerm = numRoomsTerm;
	}

	public String getArrivalTerm() {
		return mArrivalTerm;
	}

	public String getFormattedArrivalTerm() {
		return TextUtils.isEmpty(mArrivalTerm) ? "" : (SEARCH_TERM_ARRIVAL+"="+Uri.encode(mArrivalTerm.trim())+"&");
	}

	public void setArrivalTerm(String arrivalTerm) {
		mArrivalTerm = arrivalTerm;
	}

	public String getDepartureTerm() {
		return mDepartureTerm;
	}

	public String getFormattedDepartureTerm() {
		return TextUtils.isEmpty(mDepartureTerm) ? "" : (SEARCH_TERM_DEPARTURE+"="+Uri.encode(mDepartureTerm.trim())+"&");
	}

	public void setDepartureTerm(String departureTerm) {
		mDepartureTerm = departureTerm;
	}

	public String getLatitudeTerm() {
		return mLatitudeTerm;
	}

	/**
	 * The latitude is stored as text but parsed to a float and rewritten with six decimals under
	 * Locale.US. The separator is therefore always '.', even on devices whose locale uses a comma.
	 */
	public String getFormattedLatitudeTerm() {
		String s = "";
		if (!TextUtils.isEmpty(mLatitudeTerm)) {
			Float theLatitude;
			// A non-numeric stored value makes Float.parseFloat throw NumberFormatException, which
			// propagates out of getSearchString.
			theLatitude = Float.parseFloat(mLatitudeTerm.trim());
			s = SEARCH_TERM_LATITUDE + "=" + Uri.encode(String.format(Locale.US,
					"%.6f", theLatitude)) + "&";
		}
		return s;
	}

	public void setLatitudeTerm(String latitudeTerm) {
		mLatitudeTerm = latitudeTerm;
	}

	public String getLongitudeTerm() {
		return mLongitudeTerm;
	}

	/**
	 * Same parsing and formatting as latitude, under the key "long".
	 */
	public String getFormattedLongitudeTerm() {
		String s = "";
		if (!TextUtils.isEmpty(mLongitudeTerm)) {
			Float theLongitude;
			theLongitude = Float.parseFloat(mLongitudeTerm.trim());
			s = SEARCH_TERM_LONGITUDE + "=" + Uri.encode(String.format(Locale.US,
					"%.6f", theLongitude)) + "&";
		}
		return s;
	}
	
	/**
	 * Converts a rate preference bit field into the index of its highest set
	 * bit (Log base 2 of the bit field, rounded down).
	 */
	public static int getRatePreferenceSelectionFromBitField(int index) {
		// Example: 12 is 1100 in binary, and log2(12) is about 3.58, so floor gives 3. An input of
		// 0 gives negative infinity, which the int cast turns into Integer.MIN_VALUE. A negative
		// input gives NaN, which casts to 0.
		return (int) Math.floor(Math.log(index) / Math.log(2));
	}

	/**
	 * Lazily creates the list with one RatePreference of value 0 and no SET number. After any call
	 * the list is non-null, and each accessor below calls this first.
	 */
	public void initRatePrefs() {
		if (mRatePreferences == null) {
			mRatePreferences = new ArrayList<RatePreference>();
			mRatePreferences.add(new RatePreference(0, null));

		}
	}

	public int getRatePreferenceCount() {
		initRatePrefs();
		return mRatePreferences.size();
	}

	public RatePreference getRatePreference(int index) {
		initRatePrefs();
		// get throws IndexOutOfBoundsException outside 0 to count-1. Indexes follow the
		// comparator's sorted order, not insertion order.
		return mRatePreferences.get(index);
	}

	/**
	 * After adding, a non-empty SET number replaces the default one, and the list is re-sorted
	 * with RatePreference's comparator. Existing indexes may therefore shift after every add.
	 */
	public void addRatePreference(RatePreference pref) {
		initRatePrefs();
		mRatePreferences.add(pref);
		if (!TextUtils.isEmpty(pref.getSETNumber())) {
			setDefaultSetNumber(pref.getSETNumber());
		}
		Collections.sort(mRatePreferences, RatePreference.getComparator());
	}

	/**
	 * Only the last set number added is kept.
	 * 
	 * @param setNumber
	 */
	public void setDefaultSetNumber(String setNumber) {
		mSETNumber = setNumber;
	}

	public String getDefaultSetNumber() {
		return mSETNumber;
	}

	/**
	 * Wraps the value and SET number in a RatePreference and goes through the add above, so
	 * sorting and the default SET number update both apply.
	 */
	public void addRatePreference(int index, String set) {
		RatePreference pref = new RatePreference(index, set);
		addRatePreference(pref);
	}

	/**
	 * Entries whose getRatePref() is 0 are never removed. Removal depends on RatePreference
	 * equality, and a list that was never created is left alone.
	 */
	public void deleteRatePreference(RatePreference pref) {
		if ((mRatePreferences != null) && (pref.getRatePref() != 0)) {
			mRatePreferences.remove(pref);
		}
	}

	/**
	 * Position 0 is never removed, whichever preference sorts there. Other out-of-range indexes
	 * throw IndexOutOfBoundsException.
	 */
	public void deleteRatePreference(int index) {
		if ((mRatePreferences != null) && (index != 0)) {
			mRatePreferences.remove(index);
		}
	}

	/**
	 * Drops all preferences and reseeds the single default entry. The default SET number keeps its
	 * value.
	 */
	public void clearRatePreferences() {
		mRatePreferences = null;
		initRatePrefs();
	}

	public void setLongitudeTerm(String longitudeTerm) {
		mLongitudeTerm = longitudeTerm;
	}

	public String getCityTerm() {
		return mCityTerm;
	}

	public String getFormattedCityTerm() {
		return TextUtils.isEmpty(mCityTerm) ? "" : (SEARCH_TERM_CITY+"="+Uri.encode(mCityTerm.trim())+"&");
	}

	public void setCityTerm(String cityTerm) {
		mCityTerm = cityTerm;
	}

	public String getStateTerm() {
		return mStateTerm;
	}

	public String getFormattedStateTerm() {
		return TextUtils.isEmpty(mStateTerm) ? "" : (SEARCH_TERM_STATE+"="+Uri.encode(mStateTerm.trim())+"&");
	}

	public void setStateTerm(String stateTerm) {
		mStateTerm = stateTerm;
	}

	public String getCountryTerm() {
		return mCountryTerm;
	}

	public String getFormattedCountryTerm() {
		return TextUtils.isEmpty(mCountryTerm) ? "" : (SEARCH_TERM_COUNTRY+"="+Uri.encode(mCountryTerm.trim())+"&");
	}

	public void setCountryTerm(String countryTerm) {
		mCountryTerm = countryTerm;
	}

	public String getLocaleTerm() {
		return mLocaleTerm;
	}

	public String getFormattedLocaleTerm() {
		// Unlike the other terms, the locale is never omitted. An unset value falls back to
		// LocalizationTools.getUsableLocale(), so getSearchString always appends a locale
		// fragment.
		String locale = TextUtils.isEmpty(mLocaleTerm) ? LocalizationTools.getUsableLocale().toString() : mLocaleTerm;
		return SEARCH_TERM_LOCALE+"="+Uri.encode(locale.trim())+"&";
	}

	public void setLocaleTerm(String localeTerm) {
		mLocaleTerm = localeTerm;
	}

	public String getDestinationTerm() {
		return mDestinationTerm;
	}

	public String getFormattedDestinationTerm() {
		return TextUtils.isEmpty(mDestinationTerm) ? "" : (SEARCH_TERM_DESTINATION+"="+Uri.encode(mDestinationTerm.trim())+"&");
	}

	public void setDestinationTerm(String destinationTerm) {
		mDestinationTerm = destinationTerm;
	}

	public String getHotelTerm() {
		return mHotelTerm;
	}

	public String getFormattedHotelTerm() {
		return TextUtils.isEmpty(mHotelTerm) ? "" : (SEARCH_TERM_HOTEL+"="+Uri.encode(mHotelTerm.trim())+"&");
	}

	public void setHotelTerm(String hotelTerm) {
		mHotelTerm = hotelTerm;
	}

	public String getCodeTerm() {
		return mCodeTerm;
	}

	/**
	 * The key depends on the type: CONTACTS sends a single "hotelCode", and every other type sends
	 * "hotelCodes". Uri.encode escapes commas, so a comma-separated list in one string goes out
	 * with %2C separators.
	 */
	public String getFormattedCodeTerm() {
		return TextUtils.isEmpty(mCodeTerm) ? "" 
				: (mSearchType == CONTACTS ? SEARCH_TERM_CODE+"="+Uri.encode(mCodeTerm.trim())+"&"
						: SEARCH_TERM_CODES+"="+Uri.encode(mCodeTerm.trim())+"&");
	}

	public void setCodeTerm(String codeTerm) {
		mCodeTerm = codeTerm;
	}

	public int getSearchType() {
		return mSearchType;
	}

	/**
	 * Choosing EXPLORE_SINGLE_CODE also sets the filter to FILTER_SUMMARY, while other types leave
	 * the filter untouched. A later setFilter call can still override it.
	 */
	public void setSearchType(int searchType) {
		mSearchType = searchType;
		if (searchType == EXPLORE_SINGLE_CODE) {
			setFilter(SearchParameters.FILTER_SUMMARY);
		}
	}

	/**
	 * Codes are joined with commas in the list's sorted order, and entries with an empty code are
	 * skipped. If every code is empty, the fragment is "ratePref=&".
	 */
	public String getFormattedRatePreferences(Resources r) {
		if ((mRatePreferences == null) || (mRatePreferences.size() <= 0)) {
			return "";
		}
		StringBuilder ratePrefStr = new StringBuilder();

		int i = 0;
		for (; i < mRatePreferences.size(); i++) {
			appendRatePreferenceString(mRatePreferences.get(i)
					.getCode(), ratePrefStr);
		}

		return SEARCH_TERM_RATE_PREF+"=" + ratePrefStr.toString()+"&";
	}

	/**
	 * A comma is added only when the builder already has content, so no leading comma appears.
	 */
	private static void appendRatePreferenceString(String codeStr,
			StringBuilder ratePrefStr) {
		if ((ratePrefStr == null) || (TextUtils.isEmpty(codeStr))) {
			return;
		}

		if (TextUtils.isEmpty(ratePrefStr)) {
			ratePrefStr.append(codeStr);
		} else {
			ratePrefStr.append("," + codeStr);
		}
	}

	/**
	 * bitFieldIndex must be 0 to 31 to hit a distinct bit, because Java masks int shift counts and
	 * 32 would act like 0.
	 */
	public void setQuickSelectByIndex(int bitFieldIndex, boolean b) {
		if (b) {
			mQuickSelectBitField |= 1 << bitFieldIndex;
		} else {
			mQuickSelectBitField &= ~(1 << bitFieldIndex);
		}
	}

	public String getFormattedQuickSelects(Resources r) {
		if (mQuickSelectBitField == 0) {
			return "";
		}
		// Bit i maps to entry i of this array. Only bits below the array's length are read, and
		// any higher bits are ignored.
		String quickSelects[] = r.getStringArray(R.array.amenity_qs_db);

		StringBuilder quickSelectsStr = new StringBuilder();
		for (int i = 0; i < quickSelects.length; i++) {
			if ((mQuickSelectBitField & (1 << i)) > 0) {
				if (quickSelectsStr.length() > 0) {
					quickSelectsStr.append(",");
				}
				// Spaces become %20 by hand, and all other characters are appended without
				// encoding.
				quickSelectsStr.append(quickSelects[i].replace(" ", "%20"));
			}
		}

		return SEARCH_TERM_QUICK_SELECT+"=" + quickSelectsStr.toString()+"&";
	}

	public void setSPGCategoryByIndex(int bitFieldIndex, boolean b) {
		if (b) {
			mCategoryBitField |= 1 << bitFieldIndex;
		} else {
			mCategoryBitField &= ~(1 << bitFieldIndex);
		}
	}

	/**
	 * Example: a bit field of 10 (binary 1010) has bits 1 and 3 set, giving the category key
	 * followed by "=2,4&". Only the low seven bits count.
	 */
	public String getFormattedCategory(Resources r) {
		if (mCategoryBitField == 0) {
			return "";
		}

		StringBuilder categoryStr = new StringBuilder();
		for (int i = 0; i < 7; i++) {

			if ((mCategoryBitField & (1 << i)) > 0) {
				if (categoryStr.length() > 0) {
					categoryStr.append(",");
				}
				// Categories are one-based, so bit i stands for category i + 1.
				categoryStr.append(i + 1);
			}
		}
		return SEARCH_TERM_DRANERIA_CATEGORY+"=" + categoryStr.toString()+"&";
	}

	public void setGeoRegionByIndex(int bitFieldIndex, boolean b) {
		if (b) {
			mGeoRegionBitField |= 1 << bitFieldIndex;
		} else {
			mGeoRegionBitField &= ~(1 << bitFieldIndex);
		}
	}

	public String getFormattedGeoRegions(Resources r) {
		if (mGeoRegionBitField == 0) {
			return "";
		}

		// Keys come from a resource array, and bit i picks key i. Bits past the array's length are
		// ignored.
		String geoRegions[] = r.getStringArray(R.array.geo_locations_keys);

		StringBuilder geoRegionStr = new StringBuilder();
		for (int i = 0; i < geoRegions.length; i++) {

			if ((mGeoRegionBitField & (1 << i)) > 0) {
				if (geoRegionStr.length() > 0) {
					geoRegionStr.append(",");
				}
				geoRegionStr.append(geoRegions[i]);
			}
		}
		return SEARCH_TERM_GEO_REGION+"=" + geoRegionStr.toString()+"&";
	}

	/**
	 * Returns the region key only when exactly one region bit is set, and null when none or
	 * several are set. Example: a field of 4 gives key 2, while 6 gives null.
	 */
	public String getGeoRegion(Resources r) {
		String geoRegions[] = r.getStringArray(R.array.geo_locations_keys);
		int theRegion = -1;
		for (int i = 0; i < geoRegions.length; i++) {
			if ((mGeoRegionBitField & (1 << i)) > 0) {
				if (theRegion == -1) {
					theRegion = i;
				} else {
					return null;
				}
			}
		}
		return theRegion != -1 ? geoRegions[theRegion] : null;
	}

	public void setBrandByIndex(int bitFieldIndex, boolean b) {
		if (b) {
			mBrandBitField |= 1 << bitFieldIndex;
		} else {
			mBrandBitField &= ~(1 << bitFieldIndex);
		}
	}

	public void setBrandByCode(String brandCode) {
		mBrandCode = brandCode;
	}

	public String getFormattedBrand(Resources r) {
		// A stored brand code takes priority over the bit field and is sent without encoding.
		// Otherwise getBrandList is built, twice, and used if non-empty.
		return !TextUtils.isEmpty(mBrandCode) ? (SEARCH_TERM_BRAND+"=" + mBrandCode+"&")
				: (!TextUtils.isEmpty(getBrandList(r)) ? (SEARCH_TERM_BRAND+"=" + getBrandList(r)+"&") : "");
	}

	public String getBrandList(Resources r) {
		if (mBrandBitField == 0) {
			return "";
		}

		// Bit i selects HotelTools.BRAND_CODES[i].
		String[] brands = HotelTools.BRAND_CODES;

		StringBuilder brandStr = new StringBuilder();
		for (int i = 0; i < brands.length; i++) {

			if ((mBrandBitField & (1 << i)) > 0) {
				if (brandStr.length() > 0) {
					brandStr.append(",");
				}
				brandStr.append(brands[i]);
			}
		}

		return brandStr.toString();
	}

	public String getOpenBy() {
		return mOpenBy;
	}

	public void setOpenBy(String openBy) {
		mOpenBy = openBy;
	}

	public String getFormattedOpenBy() {
		// The open-by value is appended as stored, without encoding.
		return TextUtils.isEmpty(getOpenBy()) ? "" : (SEARCH_TERM_OPEN_BY+"=" + getOpenBy()+"&");
	}

	public void setOpenByTo180DaysAgo() {
		// The L suffix keeps the product in long arithmetic, because 180 * 86400000 is
		// 15,552,000,000 ms, beyond int range. The date is formatted in the device's default time
		// zone.
		Date d = new Date(System.currentTimeMillis() - (180 * 86400000L));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		setOpenBy(df.format(d));
	}

	/**
	 * Counts and dates are taken as passed, with no initWithDefaults, so a zero count is later
	 * omitted from queries. The search type is set after them, and EXPLORE_SINGLE_CODE also sets
	 * the summary filter.
	 */
	public SearchParameters(int searchType, int numAdults, int numRooms,
			String arrivalDate, String departureDate) {
		setNumAdultsTerm(numAdults);
		setNumRoomsTerm(numRooms);
		setArrivalTerm(arrivalDate);
		setDepartureTerm(departureDate);
		setSearchType(searchType);
	}

	/**
	 * The type is set first, then the defaults fill counts and dates. initWithDefaults does not
	 * touch the filter, so an EXPLORE_SINGLE_CODE summary filter is kept.
	 */
	public SearchParameters(int searchType) {
		setSearchType(searchType);
		initWithDefaults();
	}

	/**
	 * No type is set here, so mSearchType stays 0, which is SEARCH_AIRPORT.
	 */
	public SearchParameters() {
		initWithDefaults();
	}

	/**
	 * Defaults to one adult, one room, arrival today and departure tomorrow, both formatted as
	 * yyyy-MM-dd.
	 */
	public void initWithDefaults() {
		setNumAdultsTerm(1);
		setNumRoomsTerm(1);
		java.util.Date d = new java.util.Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// The calendar starts at the current moment, so adding one DATE moves it to the same time
		// on the next calendar day.
		GregorianCalendar calendar = new GregorianCalendar(Locale.getDefault());
		String arrivalDate = df.format(d);
		calendar.add(GregorianCalendar.DATE, 1);
		d = calendar.getTime();
		String departureDate = df.format(d);
		setArrivalTerm(arrivalDate);
		setDepartureTerm(departureDate);

	}
	
	/**
	 * Copies every field. The rate preference list becomes a new ArrayList, so adding or removing
	 * entries in one object leaves the other unchanged. The RatePreference objects inside are
	 * still shared.
	 */
	public SearchParameters(SearchParameters parameters) {
		mSearchType = parameters.mSearchType;
		mAirportTerm = parameters.mAirportTerm;
		mNumAdultsTerm = parameters.mNumAdultsTerm;
		mNumRoomsTerm = parameters.mNumRoomsTerm;
		mArrivalTerm = parameters.mArrivalTerm;
		mDepartureTerm = parameters.mDepartureTerm;
		mLatitudeTerm = parameters.mLatitudeTerm;
		mLongitudeTerm = parameters.mLongitudeTerm;
		mCityTerm = parameters.mCityTerm;
		mStateTerm = parameters.mStateTerm;
		mCountryTerm = parameters.mCountryTerm;
		mLocaleTerm = parameters.mLocaleTerm;
		mDestinationTerm = parameters.mDestinationTerm;
		mHotelTerm = parameters.mHotelTerm;
		mCodeTerm = parameters.mCodeTerm;
		if (parameters.mRatePreferences != null) {
			mRatePreferences = new ArrayList<RatePreference>(parameters.mRatePreferences);
		}
		mQuickSelectBitField = parameters.mQuickSelectBitField;
		mGeoRegionBitField = parameters.mGeoRegionBitField;
		mBrandBitField = parameters.mBrandBitField;
		mCategoryBitField = parameters.mCategoryBitField;
		mOpenBy = parameters.mOpenBy;
		mFilter = parameters.mFilter;
		mBrandCode = parameters.mBrandCode;
		mSETNumber = parameters.mSETNumber;
			
	}

	/**
	 * Builds the path plus query. Example: a SEARCH_CITY instance from the type constructor with
	 * city "Rome" and FILTER_NONE yields
	 * "/property/search/location?numAdults=1&numRooms=1&departureDate=D&arrivalDate=A&city=Rome&locale=L",
	 * where D, A and L are the stored dates and locale.
	 */
	public String getSearchString(Resources r) {
		StringBuilder resultBuilder = new StringBuilder();
		boolean isExplore = false;
		boolean exploreFilterSet = false;

		switch (mSearchType) {
		case SEARCH_AIRPORT:
		case SEARCH_COORDS:
		case SEARCH_CITY:
		case SEARCH_DESTINATION:
		case SEARCH_NAME:
		case SEARCH_CODES:
			// The path suffix comes from SEARCH_TYPE_STRINGS at the type's index, so SEARCH_CITY
			// (2) gives "/property/search/location".
			resultBuilder.append(searchUrl).append(SEARCH_TYPE_STRINGS[mSearchType]);
			break;

		case SEARCH_SINGLE_CODE:
			// The code becomes part of the path without encoding, and getFormattedCodeTerm below
			// appends it again as a query term.
			resultBuilder.append(propertyUrl).append(getCodeTerm());
			break;

		case EXPLORE_CODES:
		case EXPLORE_SINGLE_CODE:
		case EXPLORE:
			resultBuilder.append(exploreUrl);
			isExplore = true;
			break;

		case NEW_DESTINATIONS:
			// Returns immediately, so none of the stored terms reach the new-hotels request.
			return newHotelsUrl;

		case CONTACTS:
			resultBuilder.append(contactsUrl);
			break;

		// An unknown type adds no path, so the result starts with '?'.
		default:
			break;

		}
		resultBuilder.append('?');

		// Within this block, departure is appended before arrival.
		if ((getSearchType() == SEARCH_AIRPORT)
				|| (getSearchType() == SEARCH_COORDS)
				|| (getSearchType() == SEARCH_CITY)
				|| (getSearchType() == SEARCH_DESTINATION)
				|| (getSearchType() == SEARCH_NAME)
				|| (getSearchType() == SEARCH_SINGLE_CODE)
				|| (getSearchType() == SEARCH_CODES)) {
			// Guest counts and dates only apply to property searches
			resultBuilder.append(getFormattedNumAdultsTerm());
			resultBuilder.append(getFormattedNumRoomsTerm());
			resultBuilder.append(getFormattedDepartureTerm());
			resultBuilder.append(getFormattedArrivalTerm());
		}
		resultBuilder.append(getFormattedAirportTerm());
		resultBuilder.append(getFormattedLatitudeTerm());
		resultBuilder.append(getFormattedLongitudeTerm());
		// City searches leave out the destination term even when one is stored.
		if (getSearchType() != SEARCH_CITY) {
			resultBuilder.append(getFormattedDestinationTerm());
		}
		resultBuilder.append(getFormattedCityTerm());
		resultBuilder.append(getFormattedStateTerm());
		resultBuilder.append(getFormattedCountryTerm());
		resultBuilder.append(getFormattedLocaleTerm());
		resultBuilder.append(getFormattedHotelTerm());
		
		resultBuilder.append(getFormattedRatePreferences(r));

		// Each of these terms sets exploreFilterSet when it adds anything. The flag is checked
		// only for explore types, although the terms are appended for every type.
		String exploreTerm = getFormattedCodeTerm();
		if (!TextUtils.isEmpty(exploreTerm)) {
			exploreFilterSet = true;
			resultBuilder.append(exploreTerm);			
		}
		
		exploreTerm =  getFormattedQuickSelects(r);
		if (!TextUtils.isEmpty(exploreTerm)) {
			exploreFilterSet = true;
			resultBuilder.append(exploreTerm);			
		}
		
		exploreTerm =  getFormattedGeoRegions(r);
		if (!TextUtils.isEmpty(exploreTerm)) {
			exploreFilterSet = true;
			resultBuilder.append(exploreTerm);			
		}
		
		exploreTerm =  getFormattedBrand(r);
		if (!TextUtils.isEmpty(exploreTerm)) {
			exploreFilterSet = true;
			resultBuilder.append(exploreTerm);			
		}
		
		exploreTerm =  getFormattedCategory(r);
		if (!TextUtils.isEmpty(exploreTerm)) {
			exploreFilterSet = true;
			resultBuilder.append(exploreTerm);			
		}
		
		exploreTerm =  getFormattedOpenBy();
		if (!TextUtils.isEmpty(exploreTerm)) {
			exploreFilterSet = true;
			resultBuilder.append(exploreTerm);			
		}
		
		// An explore request with no narrowing term sends "summary" instead of "summary,medias".
		// mFilter is swapped only for this call and then restored, so the stored filter stays
		// FILTER_SUMMARY_AND_MEDIA.
		if (isExplore && !exploreFilterSet && (mFilter == FILTER_SUMMARY_AND_MEDIA)) {
			int oldFilter = mFilter;
			mFilter = FILTER_SUMMARY;
			resultBuilder.append(getFormattedFilterTerm());
			mFilter = oldFilter;
		} else {
			resultBuilder.append(getFormattedFilterTerm());
		}

		String s = resultBuilder.toString();
		// Every fragment ends in '&' and the locale fragment is always appended, so this step
		// always removes exactly one trailing '&'.
		if (s.endsWith("&")) {
			// Get rid of trailing '&'
			s = resultBuilder.substring(0, resultBuilder.length()-1);
		}
		return s;
	}



	/**
	 * Booking URL: a base from UrlTools plus a resource path, then rate category, adults, a fixed
	 * rate plan, rooms, dates, property id and a platform part from resources. memberId comes
	 * last, only when userId is non-empty, and is appended without encoding.
	 */
	public String getBookWithStarpointsUrlString(Context context, SPGProperty property,
			String userId, String tpaToken) {
		String bookUsingStarpointsUrl = UrlTools.getUsableNetBase(context) 
				+ context.getString(R.string.starpoints_url);
		final StringBuilder resultBuilder = new StringBuilder(bookUsingStarpointsUrl);
		resultBuilder.append('?');
		resultBuilder.append(getFormattedRateCategoryTerm(property));
		resultBuilder.append(getFormattedBookNumAdultsTerm());
		// Always use the SPG Rate plan
		resultBuilder.append("ratePlanId=SPG&");
		resultBuilder.append(getFormattedBookNumRoomsTerm());
		resultBuilder.append(getFormattedArrivalTerm());
		resultBuilder.append(getFormattedDepartureTerm());
		resultBuilder.append(getFormattedPropertyIdTerm(property));
		// The resource string is inserted verbatim as one query part.
		resultBuilder.append(context.getString(R.string.usablenet_platform)+"&");
		if (!TextUtils.isEmpty(userId)) {
			resultBuilder.append("memberId="+userId);
		}

		return resultBuilder.toString();
	}

	public String getFormattedRateCategoryTerm(SPGProperty property) {
		int rateCategory = property.getSpgCategory();
		// Category 0 counts as unset. Otherwise the number follows a fixed prefix, so category 4
		// produces a value ending in "4&".
		return rateCategory == 0 ? "" : (BOOK_TERM_RATE_CATEGORY+"=SPG" + String.valueOf(rateCategory)+"&");
	}

	public String getFormattedPropertyIdTerm(SPGProperty property) {
		String propId = property.getHotelCode();
		return TextUtils.isEmpty(propId) ? "" : (BOOK_TERM_PROPID+"=" + propId+"&");
	}

	public String getFormattedBookNumAdultsTerm() {
		int numAdults = getNumAdultsTerm();
		return numAdults == 0 ? "" : (BOOK_TERM_NUM_ADULTS+"=" + String.valueOf(numAdults)+"&");
	}

	public String getFormattedBookNumRoomsTerm() {
		int numRooms = getNumRoomsTerm();
		return numRooms == 0 ? "" : (BOOK_TERM_NUM_ROOMS+"=" + String.valueOf(numRooms)+"&");
	}

	public int getFilter() {
		return mFilter;
	}

	public void setFilter(int filter) {
		mFilter = filter;
	}

	private String getFormattedFilterTerm() {
		String filterText = "";

		// An mFilter value outside the four constants leaves filterText empty and yields
		// "filters=&".
		switch (mFilter) {
		case FILTER_NONE:
			return "";
		case FILTER_SUMMARY:
			filterText = "summary";
			break;
		case FILTER_HOTELCODE:
			filterText = SEARCH_TERM_CODE;
			break;
		case FILTER_SUMMARY_AND_MEDIA:
			filterText = "summary,medias";
			break;
		}

		return SEARCH_TERM_FILTER+"=" + filterText+"&";
	}

	public boolean isSearching() {
		// Only the two single-code types count as not searching. Every other value, including
		// unknown ones, returns true.
		return (mSearchType != SearchParameters.SEARCH_SINGLE_CODE)
				&& (mSearchType != SearchParameters.EXPLORE_SINGLE_CODE);
	}

	public String getSearchLocation(Resources r) {
		String theLocation = null;
		switch (getSearchType()) {
		case SearchParameters.SEARCH_AIRPORT:
			theLocation = getAirportTerm();
			break;
		case SearchParameters.SEARCH_COORDS:
			theLocation = "geolocation";
			break;
		case SearchParameters.SEARCH_CITY:
			// Null parts are concatenated as the text "null", and missing parts still leave their
			// separating spaces. Types not listed here return null.
			theLocation = getCityTerm() + " " + getStateTerm() + " "
					+ getCountryTerm();
			break;
		case SearchParameters.SEARCH_DESTINATION:
			theLocation = getDestinationTerm();
			break;
		case SearchParameters.SEARCH_NAME:
			theLocation = getHotelTerm();
			break;
		}
		return theLocation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of writes here must match the reads in SearchParameters(Parcel) exactly,
		// because Parcel values carry no names.
		dest.writeInt(mSearchType);
		dest.writeString(mAirportTerm);
		dest.writeInt(mNumAdultsTerm);
		dest.writeInt(mNumRoomsTerm);
		dest.writeString(mArrivalTerm);
		dest.writeString(mDepartureTerm);
		dest.writeString(mLatitudeTerm);
		dest.writeString(mLongitudeTerm);
		dest.writeString(mCityTerm);
		dest.writeString(mStateTerm);
		dest.writeString(mCountryTerm);
		dest.writeString(mLocaleTerm);
		dest.writeString(mDestinationTerm);
		dest.writeString(mHotelTerm);
		dest.writeString(mCodeTerm);
		dest.writeTypedList(mRatePreferences);
		dest.writeInt(mQuickSelectBitField);
		dest.writeInt(mGeoRegionBitField);
		dest.writeInt(mBrandBitField);
		dest.writeInt(mCategoryBitField);
		dest.writeInt(mFilter);
		dest.writeString(mOpenBy);
		dest.writeString(mBrandCode);
		dest.writeString(mSETNumber);
	}
	
	/**
	 * Required by Parcelable. It rebuilds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<SearchParameters> CREATOR = new Creator<SearchParameters>() {
		@Override
		public SearchParameters createFromParcel(Parcel source) {
			return new SearchParameters(source);
		}

		@Override
		public SearchParameters[] newArray(int size) {
			return new SearchParameters[size];
		}
	};
	
	public SearchParameters(Parcel in) {
		mSearchType = in.readInt();
		mAirportTerm = in.readString();
		mNumAdultsTerm = in.readInt();
		mNumRoomsTerm = in.readInt();
		mArrivalTerm = in.readString();
		mDepartureTerm = in.readString();
		mLatitudeTerm = in.readString();
		mLongitudeTerm = in.readString();
		mCityTerm = in.readString();
		mStateTerm = in.readString();
		mCountryTerm = in.readString();
		mLocaleTerm = in.readString();
		mDestinationTerm = in.readString();
		mHotelTerm = in.readString();
		mCodeTerm = in.readString();
		// The list is always allocated before reading, so a restored object never has a null list,
		// and initRatePrefs will not add its default entry to it.
		mRatePreferences = new ArrayList<RatePreference>();
		in.readTypedList(mRatePreferences, RatePreference.CREATOR);
		mQuickSelectBitField = in.readInt();
		mGeoRegionBitField = in.readInt();
		mBrandBitField = in.readInt();
		mCategoryBitField = in.readInt();
		mFilter = in.readInt();
		mOpenBy = in.readString();
		mBrandCode = in.readString();
		mSETNumber = in.readString();
	}

	/**
	 * Reads up to three saved slots. Missing keys default to -1 and, like 0, are skipped. Existing
	 * preferences are cleared first, which reseeds the default entry. Each add with a SET number
	 * overwrites the default one, so the last non-empty slot wins: if slots 1 and 3 are both set,
	 * slot 3's number is kept.
	 */
	public void loadRatePrefsFromPreferences(SharedPreferences sharedPreferences) {
		final String[] RATE_PREFS = { "sRatePreferences1", "sRatePreferences2",
				"sRatePreferences3", };

		final String[] SET_PREFS = { "sRatePreferencesSetNumber1",
				"sRatePreferencesSetNumber2", "sRatePreferencesSetNumber3", };

		clearRatePreferences();
		for (int i = 0; i < 3; i++) {
			int pref = sharedPreferences.getInt(RATE_PREFS[i], -1);
			if (pref > 0) {
				String setNumber = sharedPreferences.getString(
						SET_PREFS[i], "");
				addRatePreference(pref, setNumber);
			}
		}
	}
	
}
