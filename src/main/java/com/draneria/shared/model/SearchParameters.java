package com.draneria.shared.model;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.shared.AppResources;
import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.LocaleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Class that contains the user-provided criteria for
 * searching for properties.
 */
public class SearchParameters implements Parcelable {
    //Search string term values
    public static final String SEARCH_TERM_DESTINATION = "name";
    public static final String SEARCH_TERM_GEO_REGION = "geoRegions";
	public static final String SEARCH_TERM_ARRIVAL = "arrivalDate";
	public static final String SEARCH_TERM_DEPARTURE = "departureDate";
	public static final String SEARCH_TERM_NUM_ADULTS = "numAdults";
	public static final String SEARCH_TERM_NUM_CHILDREN = "numChildren";
	public static final String SEARCH_TERM_NUM_ROOMS = "numRooms";
	public static final String SEARCH_TERM_LATITUDE = "lat";
	public static final String SEARCH_TERM_LONGITUDE = "long";
	public static final String SEARCH_TERM_AIRPORT = "code";
    public static final String SEARCH_TERM_CODE = "hotelCode";
	public static final String SEARCH_TERM_CODES = "hotelCodes";
	public static final String SEARCH_TERM_CITY = "city";
	public static final String SEARCH_TERM_STATE = "state";
	public static final String SEARCH_TERM_COUNTRY = "country";
	/**
	 * This shares the key "name" with SEARCH_TERM_DESTINATION.
	 */
	public static final String SEARCH_TERM_HOTEL = "name";
    public static final String SEARCH_TERM_LOCALE = "locale";
	public static final String SEARCH_TERM_LANGUAGE= "language";
	public static final String SEARCH_TERM_RATE_PREF = "ratePref";
	public static final String SEARCH_TERM_FILTER= "filters";
    public static final String SEARCH_TERM_BRAND= "brands";
    public static final String SEARCH_TERM_QUICK_SELECT = "quickSelects";
    public static final String SEARCH_TERM_OPEN_BY= "openBy";
    public static final String SEARCH_TERM_DRANERIA_CATEGORY = "spgCategories";
    private static final String propertyUrl = "/property/";
    private static final String searchUrl = "/property/search/";
    private static final String exploreUrl = "/property/explore";
    private static final String contactsUrl ="/reference/guestcontacts";
    /**
     * This already contains a query string, and getSearchString returns it unchanged.
     */
    private static final String newHotelsUrl ="/reference/newhotels?brandCode=SPG";

    // Booking related terms
    public static final String BOOK_TERM_PROPID = "propertyID";
    public static final String BOOK_TERM_TPA_TOKEN = "tpaToken";
    public static final String BOOK_TERM_RATE_CATEGORY = "rateCategory";
    public static final String BOOK_TERM_RATE_PLAN = "ratePlanId";
    public static final String BOOK_TERM_NUM_ADULTS = "numberOfAdults";
    public static final String BOOK_TERM_NUM_CHILDREN = "numberOfChildren";
    public static final String BOOK_TERM_NUM_ROOMS = "numberOfRooms";
    public static final String BOOK_TERM_MEMBER_ID = "memberId";
	
	// Properties filters
	public static final int FILTER_NONE = 0;
	public static final int FILTER_SUMMARY = 1;
	public static final int FILTER_HOTELCODE = 2;
	public static final int FILTER_SUMMARY_AND_MEDIA = 3;
    public static final int FILTER_POLICIES = 4;

	// Search request types
	public static final int SEARCH_AIRPORT = 0;
	public static final int SEARCH_COORDS = 1;
	public static final int SEARCH_CITY = 2;
	public static final int SEARCH_DESTINATION = 3;
	public static final int SEARCH_NAME = 4;
	public static final int SEARCH_SINGLE_CODE = 5;
	public static final int SEARCH_CODES = 6;
	public static final int EXPLORE_SINGLE_CODE = 7;
	public static final int EXPLORE_CODES = 8;
	public static final int EXPLORE = 9;
    public static final int NEW_DESTINATIONS = 10;
    /**
     * There is no type 11. SEARCH_TYPE_STRINGS keeps a placeholder at index 11 so CONTACTS still
     * maps to index 12.
     */
    public static final int CONTACTS = 12;

	// URL path segments indexed by search type
	public static final String[] SEARCH_TYPE_STRINGS = {
			   "airport",
			   "geo",
			   "location",
			   "destination",
			   "hotelname",
			   "",  // We should never use the string
			   "hotelCodes",
			   "",  // We should never use the string
			   "",  // We should never use the string
			   "",  // We should never use the string
			   "", // We should never use the string
               "", // We should never use the string
               ""  // We should never use the string
	};


    // Terms for search
	private ArrayList<Integer> mSearchTypes = new ArrayList<>();
	private String mSearchTerm;
    private String mAirportTerm;
    private int mNumAdultsTerm;
    private int mNumChildrenTerm;
    private int mNumRoomsTerm;
    private String mArrivalTerm;
    private String mDepartureTerm;
    private String mLatitudeTerm;
    private String mLongitudeTerm;
    private String mCityTerm;
	private String mRawCityTerm;
    private String mStateTerm;
    private String mCountryTerm;
    private String mLocaleTerm;
    private String mDestinationTerm;
    private String mHotelTerm;
	private String mCodeTerm;
	
	// Terms for property/explore
	private ArrayList<RatePreference> mRatePreferences = new ArrayList<>();
	private int mQuickSelectBitField;
	private int mGeoRegionBitField;
    private int mBrandBitField;
    private int mCategoryBitField;
	private int mFilter;
    private String mOpenBy;
    private String mBrandCode;
	private boolean mBypassCache = false;

    private String mSETNumber;

    /**
     * The type is added before the defaults. Unlike the no-argument constructor, this one presets
     * no rate preference.
     */
    public SearchParameters(int searchType) {
        addSearchType(searchType);
        initWithDefaults();
    }

    /**
     * The object starts with one default rate preference taken from RatePreferenceProvider.
     */
    public SearchParameters() {
        this(true);
    }

    /**
     * Creates a new object with the following preferences and search type.
     *
     * @param searchType Search type
     * @param numAdults Number of Adults
     * @param numChildren Number of Children
     * @param numRooms Number of Rooms
     * @param arrivalDate Arrival Date
     * @param departDate Departure Date
     */
	public SearchParameters(int searchType, int numAdults, int numChildren, int numRooms, String arrivalDate, String departDate) {
        // This does not call initWithDefaults, so every value comes from the arguments. Filter,
        // bitfields and rate preferences stay empty unless addSearchType sets the filter.
        setNumAdultsTerm(numAdults);
        setNumChildrenTerm(numChildren);
        setNumRoomsTerm(numRooms);
        setArrivalTerm(arrivalDate);
        setDepartureTerm(departDate);
        addSearchType(searchType);
	}

    /**
     * Constructor that builds a SearchParameter object based
     * on the Parcel that's passed in.
     *
     * @param obj
     *            The Parcel with a SearchParameter object inside
     */
    public SearchParameters(Parcel obj) {
    	// Fields must be read in exactly the order writeToParcel writes them. Adding, removing or
    	// reordering a field on only one side shifts every later value.
    	mSearchTypes = 		obj.readArrayList(Integer.class.getClassLoader());
        mSearchTerm = 		obj.readString();
        mAirportTerm = 		obj.readString();
        mNumAdultsTerm = 	obj.readInt();
        mNumChildrenTerm = 	obj.readInt();
        mNumRoomsTerm = 	obj.readInt();
        mArrivalTerm = 		obj.readString();
        mDepartureTerm = 	obj.readString();
        mLatitudeTerm = 	obj.readString();
        mLongitudeTerm = 	obj.readString();
        mCityTerm = 		obj.readString();
        mStateTerm = 		obj.readString();
        mCountryTerm = 		obj.readString();
        mLocaleTerm = 		obj.readString();
        mDestinationTerm = 	obj.readString();
        mHotelTerm = 		obj.readString();
        mCodeTerm = 		obj.readString();
        
        mRatePreferences = new ArrayList<>();
        obj.readTypedList(mRatePreferences, RatePreference.CREATOR);
        
        mQuickSelectBitField = 	obj.readInt();
        mGeoRegionBitField = 	obj.readInt();
        mBrandBitField = 		obj.readInt();
        mCategoryBitField = 	obj.readInt();
        mFilter = 				obj.readInt();
        mOpenBy = 				obj.readString();
        mBrandCode = 			obj.readString();
        
        mSETNumber = obj.readString();
		mRawCityTerm = obj.readString();
    }

    /**
     * Copy constructor. Copies the SearchParameters object
     * passed in to this one.
     * @param other
     */
    public SearchParameters(SearchParameters other) {
    	// Copy the search type
    	mSearchTypes = new ArrayList<>(other.mSearchTypes);
    	// Now copy everything else over
    	mSearchTerm = 		other.mSearchTerm;
    	mAirportTerm = 		other.mAirportTerm;
        mNumAdultsTerm = 	other.mNumAdultsTerm;
        mNumChildrenTerm = 	other.mNumChildrenTerm;
        mNumRoomsTerm = 	other.mNumRoomsTerm;
        mArrivalTerm = 		other.mArrivalTerm;
        mDepartureTerm = 	other.mDepartureTerm;
        mLatitudeTerm = 	other.mLatitudeTerm;
        mLongitudeTerm = 	other.mLongitudeTerm;
        mCityTerm = 		other.mCityTerm;
        mStateTerm = 		other.mStateTerm;
        mCountryTerm = 		other.mCountryTerm;
        mLocaleTerm = 		other.mLocaleTerm;
        mDestinationTerm = 	other.mDestinationTerm;
        mHotelTerm = 		other.mHotelTerm;
        mCodeTerm = 		other.mCodeTerm;
        // A fresh list lets the copy add or remove preferences without touching the source. The
        // RatePreference objects themselves are shared.
        if (other.mRatePreferences != null) {
        	mRatePreferences = new ArrayList<>(other.mRatePreferences);
        }
        mQuickSelectBitField = 	other.mQuickSelectBitField;
        mGeoRegionBitField = 	other.mGeoRegionBitField;
        mBrandBitField = 		other.mBrandBitField;
        mCategoryBitField = 	other.mCategoryBitField;
        mOpenBy = 				other.mOpenBy;
        mFilter = 				other.mFilter;
        mBrandCode = 			other.mBrandCode;
        mSETNumber = 			other.mSETNumber;
        mRawCityTerm = 			other.mRawCityTerm;
        mBypassCache = 			other.mBypassCache;
        mResultLimit = 			other.mResultLimit;
    }

    /**
     * Create a new object. Optionally use the basic rate preference.
     *
     * @param shouldUseDefaultPreference Whether to apply the default preference
     */
    public SearchParameters(boolean shouldUseDefaultPreference) {
        initWithDefaults();
        // Replacing the list means only the default preference remains, whatever initWithDefaults
        // left.
        if (shouldUseDefaultPreference) {
            // Initialize the list to get rid of any old preferences
            mRatePreferences = new ArrayList<>();
            mRatePreferences.add(RatePreferenceProvider.getInstance().getRatePreference(RatePreference.LOWEST_STANDARD.get(0)));
        }
    }

	/**
	 * Adds a preference to the list of preferences if it's valid
	 * and then sorts the preferences list with the preference comparator.
	 * 
	 * @param pref The preference to add to the list
	 */
	public void addRatePreference(RatePreference pref) {
		// This is a defensive check against filling the list with junk preferences
		if (pref != null)
		{
			mRatePreferences.add(pref);
			// In addition, we have to swap the SETNumber to the default one
			// if the preference is using a code.
			if (pref.usesCode()) {
				// Each code-using preference overwrites the SET number, so after several adds the
				// last code-using one wins.
				setDefaultSetNumber(pref.getPrefCode());
			}
		}
		// The sort runs even when pref is null. This keeps the list ordered by
		// RatePreference.getComparator(), which is the order getRatePreference(position) indexes.
		Collections.sort(mRatePreferences, RatePreference.getComparator());
	}

    /**
     * Lets you add search terms to try.
     *
     * @param searchType The type of term to use
     */
	public void addSearchType(int searchType) {
		// Adding EXPLORE_SINGLE_CODE forces the filter to summary and overwrites any filter set
		// earlier; call setFilter afterwards to change it. Duplicate types are kept.
		if (searchType == EXPLORE_SINGLE_CODE) {
			setFilter(FILTER_SUMMARY);
		}
		mSearchTypes.add(searchType);
	}

    /**
     * Append a rate preference string to a StringBuilder for inclusion in the URL.
     *
     * @param inStr     Rate pref string to append
     * @param mutableStr    the StringBuilder
     */
    private static void appendRatePreferenceString(String inStr, StringBuilder mutableStr) {
        // A null builder or an empty string is skipped. The first item is added bare and later
        // ones after a comma, so "A" then "B" gives "A,B".
        if (mutableStr != null && !TextUtils.isEmpty(inStr)) {
            if (TextUtils.isEmpty(mutableStr)) {
                mutableStr.append(inStr);
            } else {
                mutableStr.append("," + inStr);
            }
        }
    }

    /**
     * Get a formatted filter term from the current filter setting.
     *
     * @return filter term with key for URL
     */
    private String getFormattedFilterTerm() {
    	
    	String formatted = "";
    	// FILTER_NONE sends nothing. Any value outside the listed constants still sends
    	// "filters=&".
    	switch(mFilter)
    	{
	    	case FILTER_NONE:
	    		return "";
	    	case FILTER_SUMMARY:
	    		formatted = "summary";
	    		break;
	    	case FILTER_HOTELCODE:
	    		formatted = "hotelCode";
	    		break;
	    	case FILTER_SUMMARY_AND_MEDIA:
                formatted = "summary,medias";
	    		break;
            case FILTER_POLICIES:
                formatted = "policies";
                break;
    	}
    	return SEARCH_TERM_FILTER + "=" + formatted + "&";
    }

    /**
     * Calculate the preference index based on the bitfield value from the dropdown selection.
     * 
     * @param selectedField the bitfield from the dropdown
     * @return the index of the positional preference 
     */
    public static int getRatePreferenceSelectionFromBitField(int selectedField) {
    	// This gives floor(log2(selectedField)), the position of the highest set bit. For example,
    	// 1 gives 0, 5 gives 2 and 12 gives 3. An input of 0 gives -Infinity, which the cast turns
    	// into Integer.MIN_VALUE, and a negative input gives NaN, which casts to 0.
    	double index;
		index = Math.floor(Math.log(selectedField) / Math.log(2));
		
    	return (int)index;
    }

    /**
     * Append an API version string to the current search.
     *
     * @return API Version String
     */
    private String getSignedApiVersion()
    {
        // In every built URL except NEW_DESTINATIONS, this is the first term after '?'.
        return "v=" + ApiVersionProvider.getVersion() + "&";
    }

    /**
	 * Remove all preferences from the list for calculating the rates. 
	 */
	public void clearRatePreferences() {
		// 	Initialize the list to get rid of any old preferences
		mRatePreferences = new ArrayList<>();		
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Return the chosen airport (if any). The three letter code there.
     *
     * @return The airport code used for a search
     */
	public String getAirportTerm() {
		return mAirportTerm;
	}
	

	/**
	 * Returns the arrival date term passed in
	 * @return arrival date
	 */
	public String getArrivalTerm() {
        return mArrivalTerm;
	}

    /**
     * Get the brand code specified from among the brands.
     *
     * @return     Brand code
     */
    public String getBrandCode() { return mBrandCode; }

    /**
     * Returns the selected brands from the known brand list.
     *
     * @param res   Resources
     * @return  Comma-separated list of the chosen brands
     */
    public String getBrandList(Resources res) {
        if (mBrandBitField == 0) {
            return "";
        }

        String[] brands = HotelTools.brandNames;
        StringBuilder chosenBrands = new StringBuilder();

        for (int i = 0; i < brands.length; i++) {
            // Bit i selects HotelTools.brandNames[i]. For example, a field of 5 (bits 0 and 2)
            // gives the first and third names joined by a comma. The "> 0" test never reports bit
            // 31, because masking it yields a negative int.
            if ((mBrandBitField & (1 << i)) > 0) {
				if (chosenBrands.length() > 0) {
					chosenBrands.append(",");
				}
				chosenBrands.append(brands[i]);
            }
        }

        return chosenBrands.toString();
    }

    /**
	 * Get the city passed in to this search object
	 * @return city
	 */
	public String getCityTerm() {
		return mCityTerm;
	}

    /**
     * Get the Hotel or Hotel Codes term (used for SEARCH_SINGLE_CODE)
     *
     * @return The Hotel Code Term
     */
    public String getCodeTerm() {
        return mCodeTerm;
    }

    /**
     * Get the country passed in to this search object
     *
     * @return country
     */
	public String getCountryTerm() {
		return mCountryTerm;
	}

    /**
     * Get the default set number used for SETs for the pricing call.
     *
     * @return SET Number
     */
    public String getDefaultSetNumber() {
        return mSETNumber;
    }

	/**
	 * Get the departure date passed in to this search object
	 * @return departure date
	 */
	public String getDepartureTerm() {
        return mDepartureTerm;
    }

	/**
	 * Get the destination passed in to this search object
	 * @return destination
	 */
	public String getDestinationTerm() {
		return mDestinationTerm;
	}

    /**
     * Get an int mapping to the filter type.
     *
     * @return mFilter value
     */
    public int getFilter() {
    	return mFilter;
    }

    /**
     * Formated airport term for the URL using airport search.
     *
     * @return airport term with key for URL
     */
    public String getFormattedAirportTerm() {
        if (TextUtils.isEmpty(mAirportTerm)) {
            return "";
        }

        return SEARCH_TERM_AIRPORT + "=" + Uri.encode(mAirportTerm.trim()) + "&";
    }

    /**
	 * Formatted arrival date term for URL
	 * @return arrival date term with key for URL
	 */
    public String getFormattedArrivalTerm() {
    	if (TextUtils.isEmpty(mArrivalTerm)) {
            return "";
        }
        return SEARCH_TERM_ARRIVAL + "=" + Uri.encode(mArrivalTerm.trim()) + "&";
    }

    /**
     * Formated number of adults term for URL
     * @return number of adults with key for URL
     */
	public String getFormattedBookNumAdultsTerm() {
        int numAdults = getNumAdultsTerm();
    	// Zero means unset and omits the term. The booking keys (numberOfAdults and the like)
    	// differ from the search keys (numAdults).
    	if(numAdults==0) {
    		return "";
    	}
        
        String numAdultsStr = BOOK_TERM_NUM_ADULTS + "=" + String.valueOf(numAdults) 
        		+ "&";

        return numAdultsStr;
    }

	/**
	 * Formatted number of children term for URL
	 * @return number of children with key for URL
	 */
	public String getFormattedBookNumChildrenTerm() {
		int numChildren = getNumChildrenTerm();
		if(numChildren==0) {
			return "";
		}
		
		return BOOK_TERM_NUM_CHILDREN + "=" + String.valueOf(numChildren) + "&";
	}

	/**
	 * Formatted number of rooms term for URL
	 * @return number of rooms with key for URL
	 */
	public String getFormattedBookNumRoomsTerm() {
		int numRooms = getNumRoomsTerm();
		if(numRooms==0) {
			return "";
		}
		
		return BOOK_TERM_NUM_ROOMS + "=" + String.valueOf(numRooms) + "&";
	}

    /**
     * Returns the selected brand in the form brands=...&
     *
     * @return URL-formatted term specifying brands to match
     */
    public String getFormattedBrand(Resources res) {
        // Brand code takes priority and is the top brand selected
        if (!TextUtils.isEmpty(mBrandCode)) {
            // The brand code takes precedence over the bitfield and is sent without URL encoding.
            return SEARCH_TERM_BRAND + "=" + mBrandCode + "&";
        }

        // Brand list is a comma-separated list of the chosen brands
        if (!TextUtils.isEmpty(getBrandList(res))) {
            return SEARCH_TERM_BRAND + "=" + getBrandList(res) + "&";
        }

        // Neither is true. Return empty string instead
        return "";
    }

    /**
     * Return a filter term for Draneria category.
     *
     * @param res   Resources
     * @return String with category term
     */
    public String getFormattedCategory(Resources res) {
        if (mCategoryBitField == 0) {
            return "";
        }

        StringBuilder chosenCategories = new StringBuilder();

        // Only the low seven bits are read, and bit i stands for category i+1. For example, a
        // field of 0b101 gives "spgCategories=1,3&". Higher bits are ignored.
        for (int i = 0; i < 7; i++) {
            if ((mCategoryBitField & (1 << i)) > 0) {
                if (chosenCategories.length() > 0) {
                    chosenCategories.append(",");
                }
                chosenCategories.append(i+1);
            }
        }
        return SEARCH_TERM_DRANERIA_CATEGORY + "=" + chosenCategories.toString() + "&";
    }

    /**
	 * Formatted City for the URL
	 * @return city with key for URL
	 */
	public String getFormattedCityTerm() {
        if (TextUtils.isEmpty(mCityTerm)) {
            return "";
        }

        return SEARCH_TERM_CITY + "=" + Uri.encode(mCityTerm.trim()) + "&";
    }

	/**
	 * Return the formatted code term for the URL.
	 * Removes duplicates from the code term
	 * @return formatted code term for URL
	 */
    public String getFormattedCodeTerm() {
        if (TextUtils.isEmpty(mCodeTerm)) {
            return "";
        }

        // Deduplicated code term, URL encoded below
        String encodedCodes = mCodeTerm;

        // Duplicates are removed by sorting and skipping entries equal to the previous one, so the
        // output is in sorted order, not the caller's order. For example, "B,A,B" becomes "A,B". A
        // single code is sent untouched.
        String [] codeList = mCodeTerm.split(",");

        if (codeList.length > 1) {
            Arrays.sort(codeList);

            StringBuilder nonDupes = new StringBuilder(64);
            String last = "";
            for (int i = 0; i < codeList.length; i++) {
                if (!last.equals(codeList[i])) {
                    if (i > 0) {
                        nonDupes.append(",");
                    }
                    nonDupes.append(codeList[i]);
                    last = codeList[i];
                }
            }
            encodedCodes = nonDupes.toString();
        }

        String formattedCodeTerm;

        // Contacts lookups use the singular hotel code parameter.
        if (mSearchTypes.contains(CONTACTS)) {
            // Uri.encode also escapes the commas, so "A,B" goes out as "A%2CB".
            formattedCodeTerm = SEARCH_TERM_CODE + "=" + Uri.encode(encodedCodes.trim()) + "&";
        } else {
            formattedCodeTerm = SEARCH_TERM_CODES + "=" + Uri.encode(encodedCodes.trim()) + "&";
        }
        return formattedCodeTerm;
    }

	/**
	 * Formatted term for URL
	 * @return Country with key for URL
	 */
	public String getFormattedCountryTerm() {
		if(TextUtils.isEmpty(mCountryTerm)) {
			return "";
		}
		return SEARCH_TERM_COUNTRY + "=" + Uri.encode(mCountryTerm.trim()) + "&";
	}

	/**
	 * Formatted Departure date term for URL
	 * @return Departure date with key for URL
	 */
	public String getFormattedDepartureTerm() {
        if (TextUtils.isEmpty(mDepartureTerm)) {
            return "";
        }
        return SEARCH_TERM_DEPARTURE + "=" + Uri.encode(mDepartureTerm.trim()) + "&";
    }

    /**
     * Formatted term for URL
     * @return Destination with key for URL
     */
	public String getFormattedDestinationTerm() {
		if(TextUtils.isEmpty(mDestinationTerm)) {
			return "";
		}
		return SEARCH_TERM_DESTINATION + "=" + Uri.encode(mDestinationTerm.trim()) + "&";
	}

    /**
     * Returns the selected georegion settings as a formatted term.
     *
     * @param res   Resources
     * @return Geo-formatted term
     */
    public String getFormattedGeoRegions(Resources res) {
        if (mGeoRegionBitField == 0) {
            return "";
        }

        String[] geoRegions = res.getStringArray(AppResources.ArrayResources.geo_locations_keys);
        StringBuilder chosenRegions = new StringBuilder();

        // Bit i maps to entry i of the geo_locations_keys array. Bits beyond the array length are
        // ignored, and the values are not URL-encoded.
        for (int i = 0; i < geoRegions.length; i++) {
            if ((mGeoRegionBitField & (1 << i)) > 0) {
                if (chosenRegions.length() > 0) {
                    chosenRegions.append(",");
                }
                chosenRegions.append(geoRegions[i]);
            }
        }

        return SEARCH_TERM_GEO_REGION + "=" + chosenRegions.toString() + "&";
    }

    /**
	 * Formatted hotel name term for URL
	 * @return hotel name with key for URL
	 */
	public String getFormattedHotelTerm() {
		if(TextUtils.isEmpty(mHotelTerm)) {
			return "";
		}
		return SEARCH_TERM_HOTEL+ "=" + Uri.encode(mHotelTerm.trim()) + "&";
	}

	/**
	 * Formatted language term for URL
	 * @return language with key for URL
	 */
	public String getFormattedLanguageTerm() {
		// set language to the device's set locale unless one was provided to this class
		String userLocale = TextUtils.isEmpty(mLocaleTerm) ? 
				LocaleUtils.getLocale().toString() :mLocaleTerm;
				
		// URL encode the locale term, then add it to the return string
        return SEARCH_TERM_LANGUAGE + "=" + Uri.encode(userLocale.trim()) + "&";
    }

    /**
     * Formatted latitude term for URL.
     * Range is -90.0 to 90.0.
     * @return latitude term with key for URL
     */
	public String getFormattedLatitudeTerm() {
        if (TextUtils.isEmpty(mLatitudeTerm)) {
            return "";
        }
        // parseFloat throws NumberFormatException on non-numeric text. Locale.US forces '.' as the
        // decimal separator on any device, so "12.5" becomes "lat=12.500000&".
        Float latitude = Float.parseFloat(mLatitudeTerm.trim());

        return SEARCH_TERM_LATITUDE + "=" + Uri.encode(String.format(Locale.US,"%.6f", latitude)) + "&";
    }
	
	/**
	 * Formatted locale term for URL
	 * @return locale with key for URL
	 */
	public String getFormattedLocaleTerm() {
        // set language to the device's set locale unless one was provided to this class
        String userLocale = TextUtils.isEmpty(mLocaleTerm) ?
                LocaleUtils.getLocale().toString() :mLocaleTerm;

        // URL encode the locale term, then add it to the return string
        return SEARCH_TERM_LOCALE + "=" + Uri.encode(userLocale.trim()) + "&";
    }

    /**
     * Formatted longitude term for URL
     * Range is -180.0 	to 180.0
     * @return longitude term with key for URL
     */
	public String getFormattedLongitudeTerm() {

        if (TextUtils.isEmpty(mLongitudeTerm))
            return "";

        // This follows the same rules as latitude: it throws on non-numeric text and uses six
        // decimals with a '.' separator.
        Float longitude = Float.parseFloat(mLongitudeTerm.trim());

        // URL encode the longitude term, then add it to the return string
        return SEARCH_TERM_LONGITUDE + "=" + Uri.encode(String.format(Locale.US,"%.6f", longitude)) + "&";
    }
	
	/**
	 * Formatted number of adults term for URL
	 * @return number of adults with key for URL
	 */
	public String getFormattedNumAdultsTerm() {
        // Zero omits the term; a negative count is still sent.
        if (mNumAdultsTerm == 0) {
            return "";
        }

        String numAdultsStr = SEARCH_TERM_NUM_ADULTS + "=" + 
        		String.valueOf(mNumAdultsTerm) + "&";

        return numAdultsStr;
    }

	/**
	 * Formatted number of children term for URL
	 * @return number of children with key for URL
	 */
	public String getFormattedNumChildrenTerm() {
		
		if(mNumChildrenTerm == 0) {
			return "";
        }
        
        return SEARCH_TERM_NUM_CHILDREN + "=" + 
        		String.valueOf(mNumChildrenTerm) + "&";
	}

	/**
	 * Formatted number of rooms term for URL
	 * @return number of rooms with key for URL
	 */
	public String getFormattedNumRoomsTerm() {
		if(mNumRoomsTerm == 0) {
            return "";
        }
        
        return SEARCH_TERM_NUM_ROOMS + "=" + 
        		String.valueOf(mNumRoomsTerm) + "&";
	}

    /**
     * Formatted openBy term for URL
     *
     * @return openBy with key for URL
     */
    public String getFormattedOpenBy() {
        return TextUtils.isEmpty(getOpenBy()) ? ""
                : SEARCH_TERM_OPEN_BY + "=" + getOpenBy() + "&";
    }

    /**
     * Returns the propertyID term for booking requests
     *
     * @param prop of the property
     * @return propertyID term with key for URL
     */
    public String getFormattedPropertyIdTerm(Property prop) {
        // prop must be non-null. The hotel code is sent without URL encoding.
        String propId = prop.getHotelCode();
        if (TextUtils.isEmpty(propId)) {
            return "";
        }

        return BOOK_TERM_PROPID + "=" + propId + "&";
    }

    /**
     * Returns the selected quicksearch settings as a formatted String.
     * @param res Resources
     * @return the formatted quick selections
     */
    public String getFormattedQuickSelects(Resources res) {
        if (mQuickSelectBitField == 0) {
            return "";
        }

        String[] quickSelects = res.getStringArray(AppResources.ArrayResources.amenity_qs_db);
        StringBuilder chosenCodes = new StringBuilder();

        // Bit i maps to entry i of the amenity_qs_db array. Bits beyond the array length are
        // ignored.
        for (int i = 0; i < quickSelects.length; i++) {
            if ((mQuickSelectBitField & (1 << i)) > 0) {
                if (chosenCodes.length() > 0) {
                    chosenCodes.append(",");
                }
                // Spaces are escaped by hand because these codes do not pass through Uri.encode.
                chosenCodes.append(quickSelects[i].replace(" ","%20"));
            }
        }
        return SEARCH_TERM_QUICK_SELECT + "=" + chosenCodes.toString() + "&";
    }

    /**
     * Return the rate category term for availability requests
     *
     * @param prop of the property
     * @return rate category term with key for URL
     */
    public String getFormattedRateCategoryTerm(Property prop) {
        int spgCategory = prop.getSpgCategory();

        if (spgCategory == 0) {
            return "";
        }

        // For example, category 3 gives "rateCategory=SPG3&", and category 0 sends nothing.
        return BOOK_TERM_RATE_CATEGORY + "=SPG" + String.valueOf(spgCategory) + "&";
    }

    /**
	 * Returns the selected rate preferences as a formatted term
	 * 
	 * @return Formatted term
	 */
	public String getFormattedRatePreferences(Resources res) {

		if (mRatePreferences != null && mRatePreferences.size() > 0) {
			StringBuilder mutableStr = new StringBuilder();
			for (int p = 0; p < mRatePreferences.size(); p++) {
				// With two or more rooms, free-night and cash-and-points preferences are left out.
				// With fewer rooms every preference is sent, in the sorted order of the list.
				if (getNumRoomsTerm() < 2
						|| (!mRatePreferences.get(p).isFreeNights() && !mRatePreferences
								.get(p).isCashNPoints())) {
					appendRatePreferenceString(
							mRatePreferences.get(p).getRatePrefString(),
							mutableStr);
				}
			}
			return SEARCH_TERM_RATE_PREF + "=" + mutableStr.toString() + "&";
		} else {
			return "";
		}
	}

    /**
	 * Formatted State for URL
	 * @return State with URL key
	 */
	public String getFormattedStateTerm() {
		if(TextUtils.isEmpty(mStateTerm)) {
			return "";
		}
		return SEARCH_TERM_STATE + "=" + Uri.encode(mStateTerm.trim()) + "&";
	}

    /**
     * Returns the geographic region to filter on, if only one region is selected.
     *
     * @param res   Resources
     * @return geo region code
     */
    public String getGeoRegion(Resources res) {
        // A key is returned only when exactly one region bit within the array's range is set. No
        // bits or several bits give null, and the loop stops as soon as a second bit is found.
        String[] georegions = res.getStringArray(AppResources.ArrayResources.geo_locations_keys);
        int chosen = -1;

        for (int i = 0; i < georegions.length; i++) {
            if ((mGeoRegionBitField & (1 << i)) > 0) {
                if (chosen != -1) {
                    return null;
                }
                chosen = i;
            }
        }

        return chosen == -1 ? null : georegions[chosen];
    }

	/**
	 * Get the hotel name term
	 * @return hotel name
	 */
	public String getHotelTerm() {
		return mHotelTerm;
	}

    /**
     * Returns the number of kids per room
     *
     * @return always 0
     */
    public int getKidsPerRoom() {
        // @todo account for different ages
        return 0;
    }

    /**
	 * Returns the latitude term for the geo search
	 * @return latitude used to search
	 */
	public String getLatitudeTerm() {
		return mLatitudeTerm;
	}

    /**
	 * Get the locale that will be used for the search. 
	 * If none is specified, it is blank.
	 * @return Locale term
	 */
	public String getLocaleTerm() {
		return mLocaleTerm;
	}
	
	/**
	 * Returns the longitude term for geo search
	 * @return longitude
	 */
	public String getLongitudeTerm() {
		return mLongitudeTerm;
	}
	
	/**
	 * Gets the current number of adults for which this search
     * will search.
     */
	public int getNumAdultsTerm() {
		return mNumAdultsTerm;
	}

	/**
	 * Gets the current number of children for which this search will search.
	 */
	public int getNumChildrenTerm() {
		return mNumChildrenTerm;
	}

	/**
	 * Gets the current number of rooms for which this search
     * will search.
     */
	public int getNumRoomsTerm() {
		return mNumRoomsTerm;
	}

    /**
     * Return the openBy value
     *
     * @return openBy date
     */
    public String getOpenBy() {
        return mOpenBy;
    }

	/**
	 * Return a RatePreferences object at a particular index in the
	 * list of preferences.
	 * 
	 * @param position Index of the preference to retrieve
	 * @return Rate preference chosen from list
	 */
	public RatePreference getRatePreference(int position) {
		// The index refers to the list as sorted by addRatePreference, not to insertion order.
		return mRatePreferences.get(position);
	}
	
	/**
	 * Return the number of rate preferences
	 * @return rate preference count
	 */
	public int getRatePreferenceCount()
	{
		return mRatePreferences.size();
	}

	/**
	 * Return the raw city text if it's a city search
	 * @return search city
	 */
	public String getRawCityTerm()
	{
		return mRawCityTerm;
	}

    /**
     * Return the actual location that we should use in the search screen
     *
     * @param res
     */
    public String getSearchLocation(Resources res) {
        // A location exists only for exactly one search type. Empty or mixed lists give null, as
        // do types without a case below.
        if (mSearchTypes.size() != 1)
            return null;

        switch (mSearchTypes.get(0)) {
            case SEARCH_AIRPORT:
                return getAirportTerm();
            case SEARCH_CITY:
                // The parts are joined with single spaces, and a null part becomes the text "null"
                // through string concatenation.
                return getCityTerm() + " " + getStateTerm() + " " + getCountryTerm();
            case SEARCH_COORDS:
                return "geolocation";
            case SEARCH_DESTINATION:
                return getDestinationTerm();
            case SEARCH_NAME:
                return getHotelTerm();
        }

        return null;
    }

    /**
     * Gets the search string to use with the different
     * properties call types.
     * @return Search String
     */
	public String getSearchString(int type, Resources res) {

        StringBuilder sb = new StringBuilder();

		boolean isExplore = false;

        // The type picks the path. Search types take SEARCH_TYPE_STRINGS[type] under
        // /property/search/, a single code goes straight into the path, and the explore types
        // share one path. A type not listed here adds no path, and the query string still follows.
        switch (type) {
            case SEARCH_AIRPORT:
            case SEARCH_COORDS:
            case SEARCH_CITY:
            case SEARCH_DESTINATION:
            case SEARCH_NAME:
            case SEARCH_CODES:
                // Only indices 0 to 4 and 6 of SEARCH_TYPE_STRINGS are reached here.
                sb.append(searchUrl).append(SEARCH_TYPE_STRINGS[type]);
                break;
            case SEARCH_SINGLE_CODE:
                // The code term goes into the path unencoded and is also sent again as a
                // hotelCodes term further down.
                sb.append(propertyUrl).append(getCodeTerm());
                break;
            case EXPLORE_SINGLE_CODE:
            case EXPLORE_CODES:
            case EXPLORE:
                sb.append(exploreUrl);
                isExplore = true;
                break;
            case NEW_DESTINATIONS:
                // This is returned as is, with no '?', no version and no other terms.
                return newHotelsUrl;
            case CONTACTS:
                sb.append(contactsUrl);
                break;
        }

        sb.append('?');

        // Add version info
        sb.append(getSignedApiVersion());

		// Guest counts and dates are only sent for the search and single-code types. Explore and
		// contacts calls never carry them.
		if (type == SEARCH_AIRPORT || type == SEARCH_COORDS ||
			type == SEARCH_CITY ||
			type == SEARCH_DESTINATION || type == SEARCH_NAME ||
			type == SEARCH_SINGLE_CODE || type == SEARCH_CODES) {
			//All available terms await your perusal
			sb.append(getFormattedNumAdultsTerm());
            sb.append(getFormattedNumRoomsTerm());
            sb.append(getFormattedNumChildrenTerm());
            sb.append(getFormattedDepartureTerm());
			sb.append(getFormattedArrivalTerm());
		}

		if (type == SEARCH_AIRPORT) {
			sb.append(getFormattedAirportTerm());
		}
		if (type == SEARCH_COORDS) {
			sb.append(getFormattedLatitudeTerm());
			sb.append(getFormattedLongitudeTerm());
		}
		// A city search leaves out the destination term. City, state, country and locale follow
		// for every type, and each is dropped when empty.
		if (type != SEARCH_CITY) {
			sb.append(getFormattedDestinationTerm());
        }
        
		sb.append(getFormattedCityTerm());
        sb.append(getFormattedStateTerm());
        sb.append(getFormattedCountryTerm());
        // The locale always yields a term, because it falls back to the device locale.
        sb.append(getFormattedLocaleTerm());
		if (type == SEARCH_NAME) {
			sb.append(getFormattedHotelTerm());
		}

        // Add the rate preferences if they're valid
        sb.append(getFormattedRatePreferences(res));

        String codesTerm = getFormattedCodeTerm();

        // Turns true once any code or filter term has been appended
        boolean hasTerms = false;

        // Append the codes term if there is one
        if (!TextUtils.isEmpty(codesTerm)) {
            sb.append(codesTerm);
            hasTerms = true;
        }

        String qsTerm = getFormattedQuickSelects(res);
        if (!TextUtils.isEmpty(qsTerm)) {
            sb.append(qsTerm);
            hasTerms = true;
        }

        String grsTerm = getFormattedGeoRegions(res);
        if (!TextUtils.isEmpty(grsTerm)) {
            sb.append(grsTerm);
            hasTerms = true;
        }

        String brandTerm = getFormattedBrand(res);
        if (!TextUtils.isEmpty(brandTerm)) {
            sb.append(brandTerm);
            hasTerms = true;
        }

        String catTerm = getFormattedCategory(res);
        if (!TextUtils.isEmpty(catTerm)) {
            sb.append(catTerm);
            hasTerms = true;
        }

        String openByTerm = getFormattedOpenBy();
        if (!TextUtils.isEmpty(openByTerm)) {
            sb.append(openByTerm);
            hasTerms = true;
        }

        // An explore call with no code, quick-select, region, brand, category or open-by term
        // sends a summary+media filter as plain summary, so no media is requested. mFilter is
        // restored right after, so getFilter and later calls still see the stored setting.
        if (isExplore && !hasTerms && mFilter == FILTER_SUMMARY_AND_MEDIA) {
            int setFilter = mFilter;
            mFilter = FILTER_SUMMARY; // Prevents media from appearing in the call
            sb.append(getFormattedFilterTerm());
            mFilter = setFilter; // Reverts back to the setting
        } else {
            sb.append(getFormattedFilterTerm());
        }

        // Every appended term ends in '&', and the version term guarantees at least one, so the
        // last character is trimmed. For example, "/property/explore?v=X&filters=summary&" becomes
        // "/property/explore?v=X&filters=summary".
        String string = sb.toString();
        if (string.endsWith("&")) {
            string = sb.substring(0, sb.length() - 1);
        }

		return string;
	}
	
	/**
	 * Getter for the free-text search term.
	 * @return the search term
	 */
	public String getSearchTerm() {
		return mSearchTerm;
	}

    /**
	 * Retrieves a list of all the search types that have been set
	 * as individual values.
     *
     * @return Search types used
     */
	public ArrayList<Integer> getSearchTypes() {
		// The live list is returned, so changes made through it alter this object.
		return mSearchTypes;
	}

	/**
	 * Get the state passed in to this search object
	 * @return state
	 */
	public String getStateTerm() {
        return mStateTerm;
    }

    /**
     * Sets the terms that will be used in the search by default.
     */
    public void initWithDefaults() {

        // Set the default search terms
        setNumAdultsTerm(1);
        setNumChildrenTerm(0);
        setNumRoomsTerm(1);

        // Arrival is today and departure is tomorrow, both as yyyy-MM-dd in the default time zone.
        // Locale.US keeps the digits ASCII.
        DateTime today = new DateTime();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);

        DateTime now = DateTime.now().withChronology(GregorianChronology.getInstance());
        String todayString = today.toString(fmt);
        DateTime tomorrow = now.plusDays(1);
        String tomorrowString = new DateTime(tomorrow.getMillis()).toString(fmt);

        setArrivalTerm(todayString);
        setDepartureTerm(tomorrowString);
    }

    /**
	 * Determines whether the distance term is being used
	 * @return true for a single coordinate or airport search
	 */
	public boolean isDistanceApplicable()
	{
		// This is true only when exactly one type is set and it is coordinates or airport.
		return (mSearchTypes.size() == 1 && mSearchTypes.get(0) == SEARCH_COORDS) ||
			   (mSearchTypes.size() == 1 && mSearchTypes.get(0) == SEARCH_AIRPORT);
	}

    /**
     * Returns whether the current parameters are being used
     * to search or not.
     *
     * @return Whether the current search args will be used to search
     */
	public boolean isSearching()
	{
		// This is false only when the single search type is SEARCH_SINGLE_CODE or
		// EXPLORE_SINGLE_CODE. An empty list or several types count as searching.
		return (!(mSearchTypes.size() == 1 && mSearchTypes.contains(SEARCH_SINGLE_CODE) ||
				  mSearchTypes.size() == 1 && mSearchTypes.contains(EXPLORE_SINGLE_CODE)));
	}

    /**
     * Takes the rate preferences stored in Shared Preferences and
     * loads those into this SearchParameters object.
     *
     * @param inOut SharedPreferences to load from
     */
    public void loadRatePrefsFromPreferences(SharedPreferences inOut) {
        String[] toLoad = {
                "sRatePrefCode1",
                "sRatePrefCode2",
                "sRatePrefCode3",
                "sRatePrefCode4"
        };

        // Reset all rate preferences
        clearRatePreferences();

        // loop over the pref slots using the pref codes and load into pref list
        for (int i = 0; i < toLoad.length; i++) {
            // A missing key reads as "" and goes to the provider like any other code, and a null
            // result is dropped by addRatePreference. These four slots replace any preferences
            // held before.
            String code = inOut.getString(toLoad[i],"");
            addRatePreference(RatePreferenceProvider.getInstance()
                    .getRatePreference(code));
        }		
	}


	/**
	 * Removes all search types from the array. Don't use this unless you know what you're doing.
	 */
	public void removeAllSearchTypes() {
		mSearchTypes.clear();
	}

	/**
	 * Removes a search type from the list
	 * @param type The search type to remove from the list
	 * @return The removed search type, or -1 if it wasn't found
	 */
	public int removeSearchType(int type) {
		for (int i = mSearchTypes.size()-1; i >= 0; i--) {
			// The scan runs from the end, so the last occurrence is removed. Because i is an int,
			// remove(i) is the index overload, and the Integer it returns equals type.
			if (mSearchTypes.get(i) == type)
				return mSearchTypes.remove(i);
		}
		return -1;
	}
	
	/**
	 * Replaces the search indicated by "replace" with another search type.
	 * @param replace the search to remove
	 * @param replacement the search to insert
	 * @return The search, if any, that was removed from the array
	 */
	public int replaceSearchType(int replace, int replacement) {
		for (int i = 0; i < mSearchTypes.size(); i++) {
			// Only the first occurrence is replaced. The return value is the old value, which
			// equals replace, or -1 when it is absent.
			if (mSearchTypes.get(i) == replace)
				return mSearchTypes.set(i, replacement);
		}
		return -1;
	}
	
	/**
	 * Set the airport code for search.
	 * @param code Airport code
	 */
	public void setAirportTerm(String code) {
		mAirportTerm = code;
	}

	/**
	 * Set the arrival date term.
	 * Always set the arrival and departure dates together.
	 * @param arr The double-digit (for month and day of month) ISO representation (e.g. "2012-06-15")
	 */
	public void setArrivalTerm(String arr) {
    	mArrivalTerm = arr;
	}		

    /**
     * Set the brand from its code.
     */
    public void setBrandByCode(String brand) {
        mBrandCode = brand;
    }

    /**
     * Sets the brand to filter against.
     *
     * @param index Index of the brand in the brand list
     * @param isOn  True if chosen, false if excluded
     */
    public void setBrandByIndex(int index, boolean isOn) {
        if (isOn) {
            // Java masks the shift count to five bits, so index 32 toggles the same bit as index
            // 0. The other bitfield setters behave the same way.
            mBrandBitField |= 1 << index;
        } else {
            mBrandBitField &= ~(1 << index);
        }
    }

	/**
	 * Sets whether to reload data from the net even if we have valid data in cache
	 * @param bypass Whether to ignore the cache
	 */
	public void setBypassCache(boolean bypass) {
		mBypassCache = bypass;
	}
	
	/**
	 * Set the city for search.
	 * @param city
	 */
	public void setCityTerm(String city)
	{	
		mCityTerm = city;
	}

	/**
	 * Set the hotel code or hotel code list
	 * @param code Hotel code or code list
	 */
	public void setCodeTerm(String code) {
		mCodeTerm = code;
	}

	/**
	 * Set the country for search.
	 * @param country
	 */
	public void setCountryTerm(String country)
	{
		mCountryTerm = country;
	}

    /**
     * Set the default rateplan selection to use for booking a room
     */
    public void setDefaultSetNumber(String prefCode) {
        mSETNumber = prefCode;
    }

	/**
	 * Set the departure date term.
	 * Always set the arrival and departure dates together.
	 * @param dep Departure date (e.g. "2012-06-16")
	 */
	public void setDepartureTerm(String dep) {
		mDepartureTerm = dep;
	}

    /**
     * Set the hotel destination for search.
     *
     * @param dest Hotel destination
     */
	public void setDestinationTerm(String dest) {
            mDestinationTerm = dest;
	}

    /**
     * Sets the property filter to use with results.
     *
     * @param filter Filter type
     */
    public void setFilter(int filter) {
    	mFilter = filter;
    }

    /**
     * Sets the georegion method to filter results.
     *
     * @param index Chosen georegion
     * @param isOn  Whether this georegion is chosen or excluded
     */
    public void setGeoRegionByIndex(int index, boolean isOn) {
        if (isOn) {
            mGeoRegionBitField |= 1 << index;
        } else {
            mGeoRegionBitField &= ~(1 << index);
        }
    }

	/**
	 * Set the hotel to search for.
	 * @param code Hotel name
	 */
	public void setHotelTerm(String code) {
		mHotelTerm = code;
	}

    /**
	 * Set the latitude for geo search.
	 * @param latitude
	 */
	public void setLatitudeTerm(String latitude) {
		mLatitudeTerm = latitude;
	}
	
	/**
	 * Set the user's locale. This must be a valid OS locale. For example,
	 * "en-us", "en-gb", "de-de", etc.
	 * @param locale
	 */
	public void setLocaleTerm(String locale){
		mLocaleTerm = locale;
	}
	
	/**
	 * Set the longitude for geo search.
	 * @param longitude
	 */
	public void setLongitudeTerm(String longitude) {
		mLongitudeTerm = longitude;
	}

	/**
	 * Set how many adults will be staying at the hotel. Must be an int greater
	 * than 0 (Default is 1)
	 * @param numAdults
	 */
	public void setNumAdultsTerm(int numAdults) {
        this.mNumAdultsTerm = numAdults;
    }

	/** 
	 * Set number of children.
	 * @param numChildren
	 */
	public void setNumChildrenTerm(int numChildren) {
        this.mNumChildrenTerm = numChildren;
    }

	/** 
	 * Set the number of rooms the user will be in
	 * @param numRooms
	 */
	public void setNumRoomsTerm(int numRooms) {
        this.mNumRoomsTerm = numRooms;
    }

    /**
     * Set the openBy value
     *
     * @param inOpenBy		date used as openBy
     */
    public void setOpenBy(String inOpenBy) {
        mOpenBy = inOpenBy;
    }

    /**
     * Sets the open by filter to the date 180 days ago.
     */
    @Deprecated
    public void setOpenByTo180DaysAgo() {
        // One day in ms
        long ms = 1000 * 60 * 60 * 24;
        // One day is 86,400,000 ms, and 180 days is 15,552,000,000 ms, which is beyond int range.
        // ms must stay long so the product does not overflow.
        long ago = System.currentTimeMillis() - (180 * ms);

        setOpenBy(new DateTime(ago).toString(DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US)));
    }

    /**
     * Sets the quick select filter to use with results.
     *
     * @param index  Index of the chosen amenity
     * @param isOn   Whether this index is chosen or excluded
     */
    public void setQuickSelectByIndex(int index, boolean isOn) {
        if (isOn) {
            mQuickSelectBitField |= 1 << index;
        } else {
            mQuickSelectBitField &= ~(1 << index);
        }
    }

    /**
	 * Set the raw city text
	 * @param city
	 */
	public void setRawCityTerm(String city)
	{	
		mRawCityTerm = city;
	}

    /**
     * Sets the hotel categories to filter against.
     *
     * @param index Index of the category
     * @param isOn  True if chosen, false if excluded
     */
    public void setSPGCategoryByIndex(int index, boolean isOn) {
        if (isOn) {
            mCategoryBitField |= 1 << index;
        } else {
            mCategoryBitField &= ~(1 << index);
        }
    }

	/**
	 * Set the free-text search term
	 * @param term Search term
	 */
    public void setSearchTerm(String term) {
        mSearchTerm = term;
    }

	
	/** 
	 * Set the state for search.
	 * @param state
	 */
	public void setStateTerm(String state)
	{
		mStateTerm = state;
	}
	
	/**
	 * Specifies whether data should be reloaded even if valid data is cached.
	 * @return Whether to ignore the cache
	 */
	public boolean shouldBypassCache()
	{
		return mBypassCache;
	}

	/**
	 * Writes the object to a parcel.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This mirrors the Parcel constructor, and both orders must stay identical. The rate
		// preferences go through writeTypedList, so readTypedList with RatePreference.CREATOR must
		// match it.
		out.writeList(mSearchTypes);
		out.writeString(mSearchTerm);
		out.writeString(mAirportTerm);
		out.writeInt(mNumAdultsTerm);
		out.writeInt(mNumChildrenTerm);
		out.writeInt(mNumRoomsTerm);
		out.writeString(mArrivalTerm);
		out.writeString(mDepartureTerm);
		out.writeString(mLatitudeTerm);
		out.writeString(mLongitudeTerm);
		out.writeString(mCityTerm);
		out.writeString(mStateTerm);
		out.writeString(mCountryTerm);
		out.writeString(mLocaleTerm);
        out.writeString(mDestinationTerm);
        out.writeString(mHotelTerm);
        out.writeString(mCodeTerm);

        // Search terms for property/explore
        out.writeTypedList(mRatePreferences);
        out.writeInt(mQuickSelectBitField);
        out.writeInt(mGeoRegionBitField);
        out.writeInt(mBrandBitField);
        out.writeInt(mCategoryBitField);
        out.writeInt(mFilter);
        out.writeString(mOpenBy);
		out.writeString(mBrandCode);

		out.writeString(mSETNumber);
		out.writeString(mRawCityTerm);
	}

	/**
	 * The creator required for Implementing the Parcelable interface
	 */
	public static final Parcelable.Creator<SearchParameters> CREATOR = new Parcelable.Creator<SearchParameters>() {
        @Override
        public SearchParameters createFromParcel(Parcel source) {
            return new SearchParameters(source);
        }

        @Override
        public SearchParameters[] newArray(int size) {
            return new SearchParameters[size];
        }
    };

    // The same values under the names that the property retrieval service calls them by.

    /** Makes type the only request type. */
    public void setRequestType(int type) {
        mSearchTypes.clear();
        addSearchType(type);
    }

    public void setHotelCodes(ArrayList<String> hotelCodes) {
        setCodeTerm(TextUtils.join(",", hotelCodes));
    }

    /** The language that the server is asked to answer in: the locale term, else the device's. */
    public String getLanguage() {
        return TextUtils.isEmpty(mLocaleTerm) ? LocaleUtils.getLocale().toString() : mLocaleTerm;
    }

    // The same values under the names that the search, map and rate screens call them by.

    private int mResultLimit;

    /** The first search type; -1 when there is none. */
    public int getSearchType() {
        return mSearchTypes.isEmpty() ? -1 : mSearchTypes.get(0);
    }

    /** How many results are wanted; 0 for no limit. */
    public int getResultLimit() {
        return mResultLimit;
    }

    public void setResultLimit(int resultLimit) {
        mResultLimit = resultLimit;
    }

    /** The brands to match, their codes joined by commas; a trailing comma is dropped. */
    public void setBrandCodes(String brandCodes) {
        String codes = brandCodes == null ? null : brandCodes.trim();
        while (codes != null && codes.endsWith(",")) {
            codes = codes.substring(0, codes.length() - 1);
        }
        setBrandByCode(codes);
    }
}
