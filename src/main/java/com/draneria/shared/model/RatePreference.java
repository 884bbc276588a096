/*
 * Describes one rate preference that a stay search can use. It is built from JSON, a Parcel, a
 * copy of another instance or the fixed lowest-standard-rate factory, and it keeps a type, value,
 * rlmValue, label, description and an optional code. init() derives the flags by joining type and
 * rlmValue as "type:rlmValue" and looking that string up in the static key lists, and it marks the
 * preference as code-based when rlmValue is missing. Equality, the comparator and the parcel round
 * trip all read the same fields, and the comparator also depends on the order of
 * RatePreferenceProvider's list.
 */
package com.draneria.shared.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.draneria.shared.AppResources;
import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.shared.tools.HtmlUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;

public class RatePreference implements Parcelable {

	/**
	 * Each of these lists holds "type:rlmValue" strings that init() and the static string checks
	 * test against, and the static block below fills them when the class loads.
	 */
	public final static ArrayList<String> LOWEST_STANDARD = new ArrayList<>();
	public final static ArrayList<String> STARPOINTS = new ArrayList<>();
	public final static ArrayList<String> CASH_POINTS = new ArrayList<>();
	public final static ArrayList<String> SET_NUMBER = new ArrayList<>();
	/**
	 * Holds the two codes that isDayRatePlanCode looks for as substrings.
	 */
	public final static ArrayList<String> DAY_RATE_PLAN_CODES = new ArrayList<>(2);
	
	public static final Parcelable.Creator<RatePreference> CREATOR = new Parcelable.Creator<RatePreference>() {
        public RatePreference createFromParcel(Parcel in) {
            return new RatePreference(in);
        }

        public RatePreference[] newArray(int size) {
            return new RatePreference[size];
        }
    };
	/**
	 * Created on the first call to getComparator and reused after that.
	 */
	private static Comparator<RatePreference> sComparator;
	/**
	 * True when the preference is identified by mCode instead of rlmValue; init() can set it but
	 * never clears it.
	 */
	private boolean mUsesCode;
	@SerializedName("type")
	private String mType;
	@SerializedName("value")
	private String mValue;
	@SerializedName("rlmValue")
	private String mRlmValue;
	@SerializedName("label")
	private String mLabel;
	@SerializedName("description")
	private String mDescription;
	/**
	 * Starts empty rather than null, so a preference built from JSON, or copied from a null
	 * source, still compares and prints an empty code.
	 */
	private String mCode = "";
	/**
	 * Only init(), the copy and parcel constructors and getLowestStandardRate set these flags;
	 * init() never derives mIsLowestStandardRate.
	 */
	private boolean mIsFreeNights, mIsCashNPoints, mIsLowestStandardRate;
	/**
	 * Appended to a STARPOINTS key so that isStringFreeNights requires one or more digits after
	 * the key.
	 */
	private static final String REGEX_STARPOINTS_END = "[0-9]+";
	
	private RatePreference() {
	}
	
	 /**
	  * Reads in exactly the order writeToParcel writes: six strings, then four ints where 1 means
	  * true. Changing either side alone shifts every later field.
	  */
	 public RatePreference(Parcel in) {
		 	mType = in.readString();
		 	mValue = in.readString();
		 	mRlmValue = in.readString();
	        mLabel = in.readString();
	        mDescription = in.readString();
	        mCode = in.readString();
	        mUsesCode = (in.readInt() == 1) ? true : false;
	        mIsFreeNights = (in.readInt() == 1) ? true : false;
	        mIsCashNPoints = (in.readInt() == 1) ? true : false;
	        mIsLowestStandardRate = (in.readInt() == 1) ? true : false;
	    }
	
	 /**
	  * Copies every field, including the flags. With a null source all fields keep their defaults:
	  * mCode stays the empty string and every flag stays false.
	  */
	 public RatePreference(RatePreference default_pref_lowest) {
		 if(default_pref_lowest != null){
		 	mType = default_pref_lowest.mType;
		 	mValue = default_pref_lowest.mValue;
		 	mRlmValue = default_pref_lowest.mRlmValue;
	        mLabel = default_pref_lowest.mLabel;
	        mDescription = default_pref_lowest.mDescription;
	        mCode = default_pref_lowest.mCode;
	        mUsesCode = default_pref_lowest.mUsesCode;
	        mIsFreeNights = default_pref_lowest.mIsFreeNights;
	        mIsCashNPoints = default_pref_lowest.mIsCashNPoints;
	        mIsLowestStandardRate = default_pref_lowest.mIsLowestStandardRate;
		 }
	    }
	 
	static{
		LOWEST_STANDARD.add("RC:DFRLM");
		STARPOINTS.add("RP:SPG");
		CASH_POINTS.add("RP:SPGCPN");
		
	     SET_NUMBER.add("SN");
	     DAY_RATE_PLAN_CODES.add("DAYBREAK");
	     DAY_RATE_PLAN_CODES.add("DAYUSE");
	}
	
	/** Reads "type", "value", "rlmValue", "label" and "description", then sets the flags through init(). */
	public RatePreference(JSONObject json) {
		// isNull is true both for a missing key and for a JSON null, so either case leaves the
		// field null rather than holding the text "null".
		mType = json.isNull("type") ? null : json.optString("type", null);
		mValue = json.isNull("value") ? null : json.optString("value", null);
		mRlmValue = json.isNull("rlmValue") ? null : json.optString("rlmValue", null);
		mLabel = json.isNull("label") ? null : json.optString("label", null);
		mDescription = json.isNull("description") ? null : json.optString("description", null);
		// Runs after all fields are read because the flags depend on type and rlmValue together.
		init();
	}

	/**
	 * Only ever turns flags on, so calling it again on an instance that already has flags set
	 * never clears them.
	 */
	public void init() {

		//  Grab rlmValue and check whether it's for a rate preference or a code..

		if (this.mRlmValue == null || this.mRlmValue.equals("") || this.mRlmValue.equalsIgnoreCase("null"))
			this.mUsesCode = true;

		// Example: type "RP" with rlmValue "SPG" joins to "RP:SPG", which is in STARPOINTS, so
		// mIsFreeNights is set. With a null rlmValue, mUsesCode becomes true and the joined string
		// "RP:null" matches no list.
		String ratePrefString = this.mType + ":" + this.mRlmValue;

		if (STARPOINTS.contains(ratePrefString))
			this.mIsFreeNights = true;
		if (CASH_POINTS.contains(ratePrefString))
			this.mIsCashNPoints = true;
	}

	/**
	 * Builds the preference whose type and rlmValue join to the LOWEST_STANDARD entry. It is the
	 * only path in this class that sets mIsLowestStandardRate to true, and because init() is not
	 * called here, every flag is set by hand. The label comes from the app's string resources.
	 */
	public static RatePreference getLowestStandardRate(Resources resources) {
		RatePreference returnPref = new RatePreference();
		returnPref.mType = "RC";
		returnPref.mValue = "DF";
		returnPref.mRlmValue = "DFRLM";
		returnPref.mLabel = resources.getString(AppResources.StayType.rate_pref_lowest);
		returnPref.mDescription = "";
		returnPref.mCode = "";
		returnPref.mUsesCode = false;
		returnPref.mIsFreeNights = false;
		returnPref.mIsCashNPoints = false;
		returnPref.mIsLowestStandardRate = true;
		return returnPref;
	}
	
	public static Comparator<RatePreference> getComparator() {
		if(sComparator == null){
			sComparator = new Comparator<RatePreference>() {
				@Override
				public int compare(RatePreference firstRate, RatePreference secondRate) {
					// Ranks each rate by the last position of its matching provider preference in
					// the provider's list, and the provider is queried on every comparison. When
					// the match is not in the list, lastIndexOf gives -1, so that rate sorts
					// before every listed one.
					ArrayList<RatePreference> prefList = RatePreferenceProvider.getInstance().getPreferences();
					RatePreference firstMatch = RatePreferenceProvider.getInstance().findPreference(firstRate);
					RatePreference secondMatch = RatePreferenceProvider.getInstance().findPreference(secondRate);
					int firstIndex = prefList.lastIndexOf(firstMatch);
					int secondIndex = prefList.lastIndexOf(secondMatch);
					// Two code-based rates tied on the same position are ordered by their codes;
					// every other tie counts as equal.
					if(firstIndex == secondIndex && firstRate.usesCode() && secondRate.usesCode())
						return HtmlUtils.compareStrings(firstRate.getPrefCode(), secondRate.getPrefCode());
					return (firstIndex < secondIndex) ? -1 : (firstIndex == secondIndex) ? 0 : 1;
				}
			};
		}
		return sComparator;
	}
	
	/**
	 * Tests only the first STARPOINTS key found anywhere in the text, and then the whole text must
	 * be that key followed by digits. For example, "RP:SPG20" gives true, while "XRP:SPG20" and
	 * "RP:SPGCPN" contain the key but fail the match and give false. Null gives false.
	 */
	public static boolean isStringFreeNights(String description) {
		boolean b = false;
		for(String key : STARPOINTS){
			String pointsKey = key + REGEX_STARPOINTS_END;
			if(description != null && description.contains(key)){
				b = description.matches(pointsKey);
				break;
			}
		}
		return b;
	}
	
	/**
	 * A plain substring test against the CASH_POINTS keys with no digit rule; null gives false.
	 */
	public static boolean isStringCashnPoints(String description) {
		boolean b = false;
		for(String key : CASH_POINTS){
			if(description != null && description.contains(key)){
				b = true;
				break;
			}
		}
		return b;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if(o != null && o instanceof RatePreference)
			equal = equals(this, (RatePreference) o);
		return equal;
	}

	/**
	 * Compares only type, value, rlmValue and code, so label, description and flags do not affect
	 * equality. Two nulls are equal, but one null is not. The comparator's lastIndexOf lookups
	 * rely on this rule.
	 */
	public static boolean equals(RatePreference firstPref, RatePreference secondPref) {
		boolean returnVal;
		if(firstPref != null && secondPref != null){
			returnVal = (TextUtils.equals(firstPref.mType, secondPref.mType))
					&& (TextUtils.equals(firstPref.mValue, secondPref.mValue))
					&& (TextUtils.equals(firstPref.mRlmValue, secondPref.mRlmValue)
					&& (TextUtils.equals(firstPref.mCode, secondPref.mCode)));
		}
		else {
			returnVal = firstPref == null && secondPref == null;
		}
		return returnVal;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * For example, type "RP" with rlmValue "SPG" gives "RP:SPG"; a code-based preference with
	 * mCode "ABC" gives "RP:ABC".
	 */
	public String getRatePrefString() {
		String ratePrefString = mType + ":";
		return (mUsesCode) ? ratePrefString + mCode : ratePrefString + mRlmValue;
	}

	public boolean usesCode() {
		return mUsesCode;
	}

	public String getPrefCode() {
		return mCode;
	}

	public void setPrefCode(String code) {
		mCode = code;
	}

	public boolean isFreeNights() {
		return mIsFreeNights;
	}

	public boolean isCashNPoints() {
		return mIsCashNPoints;
	}


	public boolean isLowestStandardRate() {
		return mIsLowestStandardRate;
	}
	
	/**
	 * A substring match, so any code that contains one of the DAY_RATE_PLAN_CODES entries counts;
	 * null or empty gives false.
	 */
	public static boolean isDayRatePlanCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			for (String key : DAY_RATE_PLAN_CODES) {
				if (code.contains(key)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The write order must match the Parcel constructor's read order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 dest.writeString(mType);
		 dest.writeString(mValue);
		 dest.writeString(mRlmValue);
	     dest.writeString(mLabel);
	     dest.writeString(mDescription);
	     dest.writeString(mCode);
	     dest.writeInt((mUsesCode) ? 1 : 0);
	     dest.writeInt((mIsFreeNights) ? 1 : 0);
	     dest.writeInt((mIsCashNPoints) ? 1 : 0);
	     dest.writeInt((mIsLowestStandardRate) ? 1 : 0);
	}

	public String getType() {
		return mType;
	}

	public String getValue() {
		return mValue;
	}

	public String getRlmValue() {
		return mRlmValue;
	}

	public String getLabel() {
		// Code-based labels get a space and the code appended, so an empty code leaves a trailing
		// space.
		if (usesCode())
			return mLabel + " " + mCode;
		return mLabel;
	}

	public String getRatesAddonString(Context context){
		// The three special kinds get the empty content description, and every other preference
		// gets the rates text.
		if (mIsLowestStandardRate || mIsFreeNights || mIsCashNPoints) {
			return context.getString(AppResources.StayType.empty_content_description);
		} else {
			return context.getString(AppResources.StayType.rate_pref_rates);
		}
	}

	// The same values under the names that the rate and calendar screens call them by.

	/** The preference strings a rate search can start from, the lowest standard rate first. */
	public final static ArrayList<String> PREFERENCE_KEYS = new ArrayList<>();

	static {
		// Static initializers run in source order, so the three lists are already filled when this
		// block copies them. The copy is taken only once, so later changes to those lists do not
		// reach this one.
		PREFERENCE_KEYS.addAll(LOWEST_STANDARD);
		PREFERENCE_KEYS.addAll(STARPOINTS);
		PREFERENCE_KEYS.addAll(CASH_POINTS);
	}
}
