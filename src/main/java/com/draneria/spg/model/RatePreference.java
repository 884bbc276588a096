/*
 * Holds one rate preference as an index into the parallel KEYS and DESCRIPTIONS tables, plus an
 * optional SET number, and converts it to and from a rate code string. The String constructor maps
 * a code back to its index through a lazily built map over KEYS. getCode and getDesc go the other
 * way, using the same index into both tables and passing the SET number as a format argument.
 * Instances are sent between components as Parcelables and sort by index through one shared
 * comparator.
 */
package com.draneria.spg.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.spg.R;

import java.util.Comparator;
import java.util.HashMap;

public class RatePreference implements Parcelable {

	/**
	 * Index into KEYS and DESCRIPTIONS; only values below CODE_COUNT have entries in those tables.
	 */
	private int mRatePref;
	private String mSETNumber;

	public static final int LOWEST_STANDARD = 0;
	public static final int BREAKFAST = 1;
	public static final int HOT_ESCAPES = 2;
	public static final int BREAKFAST_PLUS = 3;
	public static final int PROMO_PACKAGES = 4;
	public static final int SET_NUMBER = 5;
	public static final int AUTOMOBILE = 6;
	public static final int SENIOR = 7;
	public static final int GOVERNMENT = 8;
	public static final int STARPOINTS = 9;
	public static final int CASH_POINTS = 10;
	public static final int LOCAL = 11;

	/**
	 * Number of entries in KEYS and DESCRIPTIONS, and the number of keys the code map is built
	 * from.
	 */
	public static final int CODE_COUNT = 9;
	
	/**
	 * Each key's position equals its index constant. Only the SET_NUMBER entry has a %1$s
	 * placeholder, so index 5 with SET number "X1" gives "SN:X1", while every other entry ignores
	 * the argument.
	 */
	public static final String[] KEYS = {
	        "RC:DFRLM",         // Lowest Standard Rate
	        "RC:BARRLM",        // Breakfast
	        "RC:SPGDI",         // Hot Escapes
	        "RC:35PCTR",        // Breakfast Plus
	        "RC:PRORLM",        // Promo Packages
	        "SN:%1$s",          // Set-Number
	        "RC:AAARLM",        // Automobile Club
	        "RC:SNRRLM",        // Senior
	        "RC:GOVRLM"         // Government
	};
    public static final Integer[] DESCRIPTIONS = {
        R.string.rate_pref_lowest,
        R.string.rate_pref_breakfast,
        R.string.rate_pref_hot_escapes,
        R.string.rate_pref_breakfast_plus,
        R.string.rate_pref_promo,
        R.string.rate_pref_set,
        R.string.rate_pref_auto,
        R.string.rate_pref_senior,
        R.string.rate_pref_govt,
    };

	private static HashMap<String, Integer> sCodeMap;
	/**
	 * Built once, on first use by the String constructor; maps each of the first CODE_COUNT keys
	 * to its position, e.g. "RC:SNRRLM" to 7.
	 */
	private static void createHashMap() {
		if (sCodeMap == null) {
			sCodeMap = new HashMap<String, Integer>();
			for (int i = 0; i < CODE_COUNT; i++) {
				sCodeMap.put(KEYS[i], i);

			}
		}
	}
	
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Field order must match the reads in the Parcel constructor.
		parcel.writeInt(mRatePref);
		parcel.writeString(mSETNumber);
	}

    public static final Parcelable.Creator<RatePreference> CREATOR
        = new Parcelable.Creator<RatePreference>() {
            public RatePreference createFromParcel(Parcel in) {
                return new RatePreference(in);
            }

            public RatePreference[] newArray(int size) {
                return new RatePreference[size];
            }
        };
        
    public RatePreference(Parcel in) {
        mRatePref = in.readInt();
        mSETNumber = in.readString();
    }

	public RatePreference(int rate, String set) {
		mRatePref = rate;
		mSETNumber = set;
	}

	/**
	 * An empty or unknown code leaves the index at its default 0, LOWEST_STANDARD. The SET key
	 * matches only the literal text "SN:%1$s", not a filled-in code such as "SN:X1".
	 */
	public RatePreference(String ratePref, String set) {
		mSETNumber = set;

		if (!TextUtils.isEmpty(ratePref)) {
			createHashMap();
			if (sCodeMap.containsKey(ratePref)) {
				mRatePref = sCodeMap.get(ratePref);
			}
		}
	}

	public int getRatePref() {
		return mRatePref;
	}

	public void setRatePref(int mRatePref) {
		this.mRatePref = mRatePref;
	}

	public String getSETNumber() {
		return mSETNumber;
	}

	public void setSETNumber(String mSETNumber) {
		this.mSETNumber = mSETNumber;
	}

	public String getCode() {
		return String.format(KEYS[mRatePref], mSETNumber);
	}

	public String getDesc(Resources res) {
		// Resources whose string has no placeholder ignore the SET number argument.
		return res.getString(DESCRIPTIONS[mRatePref], mSETNumber);
	}
	
	private static Comparator<RatePreference> sComparator;
	public static Comparator<RatePreference> getComparator() {
        if (sComparator == null) {
            sComparator = new Comparator<RatePreference>() {
                public int compare(RatePreference lhs, RatePreference rhs) {
                    // Sorts by ascending index, so LOWEST_STANDARD comes first.
                    return lhs.getRatePref() - rhs.getRatePref();
                }
            };
        }
        
        return sComparator;
    }
	
	public boolean isSetNumberMissing(Resources res) {
        // True only for the SET_NUMBER preference when its SET number is null or empty.
        return (TextUtils.isEmpty(mSETNumber) && (mRatePref == RatePreference.SET_NUMBER));
    }
}
