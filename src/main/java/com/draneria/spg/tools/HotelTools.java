/*
 * Supplies static lookup data for the hotel screens: credit card types with number patterns,
 * countries, states and provinces, hotel brand codes, support phone numbers and a
 * country/province/city tree. Card types and API brand names are built in static initializers when
 * the class loads. Countries, state lists, the city tree and phone numbers come from raw JSON
 * resources read through StringTools.getRawResourceString. Countries, the three state maps and the
 * city tree are parsed on first request and cached in static fields, so later calls ignore the
 * Context they are given. The brand code arrays fix the order in which parallel string-array
 * resources are read.
 */
package com.draneria.spg.tools;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.loader.HotelSocialLoader;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelTools {

    /**
     * Two-letter brand codes. Loops over the brand arrays compare them case-insensitively, except
     * getBrandName; the map lookups are case-sensitive.
     */
    public static final String BRAND_STREGIS = "ST";
    public static final String BRAND_MERIDIEN = "MD";
    public static final String BRAND_LUXURY = "LC";
    public static final String BRAND_ALOFT = "AL";
    public static final String BRAND_4POINTS = "4P";
    public static final String BRAND_WESTIN = "WI";
    public static final String BRAND_SHERATON = "SI";
    public static final String BRAND_W = "WH";
    public static final String BRAND_ELEMENT = "EL";
    public static final String BRAND_NO = "GX";

    /**
     * Display order for the brand carousel; getIndexForBrandCarouselOrderedBrandCode returns
     * positions in this array, so for example WI is at index 3.
     */
    public static final String[] BRAND_CAROUSEL_ORDERED_BRAND_CODES = {
        BRAND_MERIDIEN,
        BRAND_ALOFT,
        BRAND_4POINTS,
        BRAND_WESTIN,
        BRAND_LUXURY,
        BRAND_W,
        BRAND_SHERATON,
        BRAND_STREGIS,
        BRAND_ELEMENT};

    /**
     * Positions here must line up with the brand_names, brand_facebook and brand_twitter string
     * arrays, because getBrandName and getBrandSocialInfos read those arrays at the index found in
     * this one.
     */
    public static final String[] BRAND_CODES = {BRAND_ALOFT, BRAND_ELEMENT, BRAND_4POINTS,
                                                BRAND_MERIDIEN, BRAND_LUXURY, BRAND_SHERATON,
                                                BRAND_STREGIS, BRAND_W, BRAND_WESTIN};

    /**
     * Returns null for a null or empty code, and also for any code that is not in the card map.
     */
    public static CreditCard getCreditCardByCode(String creditCardCode) {

        if (TextUtils.isEmpty(creditCardCode)) {

            return null;
        }

        return mCreditCardCode_NameMap.get(creditCardCode);
    }

    /**
     * Caches keyed by code. The card map is filled at class load; the others stay null until their
     * getter first parses the matching JSON resource.
     */
    private static Map<String, CreditCard> mCreditCardCode_NameMap;
    private static Map<String, Country> mCountryCode_NameMap;
    private static Map<String, StateProvince> mUSAStateCode_NameMap;
    private static Map<String, StateProvince> mDefaultStateProvinceCode_NameMap;
    private static Map<String, StateProvince> mCanadaProvinceCode_NameMap;

    /**
     * Shared code and name pair, so countries and states can be sorted by the same comparator.
     */
    public static class NamedLocation {

        public String mCode;
        public String mName;
    }

    /**
     * A payment card type: its two-letter code, its display name and a regular expression for the
     * card number. Most entries use ".+", which accepts any non-empty number.
     */
    public static class CreditCard implements Parcelable {

        public String mCode;
        public String mName;
        public String mRegex;

        public CreditCard(String code, String name, String regex){

            mCode = code;
            mName = name;
            mRegex = regex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match the order the Parcel constructor reads them back in.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(mCode);
            dest.writeString(mName);
            dest.writeString(mRegex);
        }

        public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
            public CreditCard createFromParcel(Parcel in) {
                return new CreditCard(in);
            }

            public CreditCard[] newArray(int size) {
                return new CreditCard[size];
            }
        };

        private CreditCard(Parcel in) {

            mCode = in.readString();
            mName = in.readString();
            mRegex = in.readString();
        }
    }

    /**
     * The public constructor starts mStateProviceList empty; the list is parceled with
     * writeStringList and read back into a fresh ArrayList.
     */
    public static class Country extends NamedLocation implements Parcelable {
        public List<String> mStateProviceList;

        public Country(String code, String name)
        {
            mCode = code;
            mName = name;
            mStateProviceList = new ArrayList<String>();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(mCode);
            dest.writeString(mName);
            dest.writeStringList(mStateProviceList);
        }

        public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
            public Country createFromParcel(Parcel in) {
                return new Country(in);
            }

            public Country[] newArray(int size) {
                return new Country[size];
            }
        };

        /**
         * Reads in the same order writeToParcel wrote. The list must exist before readStringList
         * can fill it.
         */
        private Country(Parcel in) {

            mCode = in.readString();
            mName = in.readString();
            mStateProviceList = new ArrayList<String>();
            in.readStringList(mStateProviceList);
        }
    }
    
    public static class StateProvince extends NamedLocation implements Parcelable{
    	
        /**
         * Holds the country name that was passed to loadStateMapFromJSON, such as "United States"
         * or "Default", not a country code. The two-argument constructor leaves it empty.
         */
        public String mCountry;

        public StateProvince(String code, String name) {

            mCode = code;
            mName = name;
            mCountry = "";
        }

        public StateProvince(String code, String name, String country) {

            mCode = code;
            mName = name;
            mCountry = country;

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(mCode);
            dest.writeString(mName);
            dest.writeString(mCountry);
        }

        public static final Parcelable.Creator<StateProvince> CREATOR = new Parcelable.Creator<StateProvince>() {
            public StateProvince createFromParcel(Parcel in) {
                return new StateProvince(in);
            }

            public StateProvince[] newArray(int size) {
                return new StateProvince[size];
            }
        };

        private StateProvince(Parcel in) {

            mCode = in.readString();
            mName = in.readString();
            mCountry = in.readString();
        }
    }

    /**
     * Orders by mName with String.compareTo. That comparison is case-sensitive, so uppercase sorts
     * before lowercase, and it throws if either name is null.
     */
    public static class NamedLocationComparator implements Comparator<NamedLocation> {

        @Override
        public int compare(NamedLocation lhs, NamedLocation rhs) {

            return (lhs.mName.compareTo(rhs.mName));
        }

    }

    /**
     * Shared instance that getStateList uses to sort states.
     */
    public static final NamedLocationComparator sNameComparator = new NamedLocationComparator();


    static {

    	// A TreeMap keeps the card codes in ascending order, so the "--" placeholder sorts before
    	// every other code: the hyphen comes before both digits and letters.
    	mCreditCardCode_NameMap = new TreeMap<String, CreditCard>();

        // Placeholder entry with a prompt string from resources as its name and an empty pattern.
        // It runs during class loading, so HotelTools must not be used before
        // SPGApplication.getContext() can return a Context.
        mCreditCardCode_NameMap.put("--", new CreditCard("--", SPGApplication.getContext().getString(R.string.payment_credit_card_type), ""));
        mCreditCardCode_NameMap.put("AP", new CreditCard("AP", "Air Plus", ".+"));
        mCreditCardCode_NameMap.put("AR", new CreditCard("AR", "Argencard", ".+"));
        mCreditCardCode_NameMap.put("AX", new CreditCard("AX", "American Express", "^3[47][0-9]{13}$"));
        mCreditCardCode_NameMap.put("BA", new CreditCard("BA", "BCA", ".+"));
        mCreditCardCode_NameMap.put("BB", new CreditCard("BB", "Barclay Bank", ".+"));
        mCreditCardCode_NameMap.put("BC", new CreditCard("BC", "BC", ".+"));
        mCreditCardCode_NameMap.put("BJ", new CreditCard("BJ", "Bank Card Japan", ".+"));
        mCreditCardCode_NameMap.put("BN", new CreditCard("BN", "Banelco", ".+"));
        mCreditCardCode_NameMap.put("BP", new CreditCard("BP", "Bank Card Pacific", ".+"));
        mCreditCardCode_NameMap.put("CB", new CreditCard("CB", "Carte Blanc", "^389[0-9]{11}$"));
        mCreditCardCode_NameMap.put("CD", new CreditCard("CD", "Credential", ".+"));
        mCreditCardCode_NameMap.put("CG", new CreditCard("CG", "Chargex", ".+"));
        mCreditCardCode_NameMap.put("CS", new CreditCard("CS", "Carta Si", ".+"));
        mCreditCardCode_NameMap.put("CU", new CreditCard("CU", "China Union Pay", ".+"));
        mCreditCardCode_NameMap.put("DC", new CreditCard("DC", "Diner's Club", "^3(?:0[0-5]|[68][0-9])[0-9]{11}$"));
        mCreditCardCode_NameMap.put("DI", new CreditCard("DI", "Discover", "^6(?:011|5[0-9]{2})[0-9]{12}$"));
        mCreditCardCode_NameMap.put("FH", new CreditCard("FH", "FEDERAL NATIONAL HTL", ".+"));
        mCreditCardCode_NameMap.put("FX", new CreditCard("FX", "FINAX", ".+"));
        mCreditCardCode_NameMap.put("GC", new CreditCard("GC", "GECC", ".+"));
        mCreditCardCode_NameMap.put("GW", new CreditCard("GW", "Great Wall", ".+"));
        mCreditCardCode_NameMap.put("JC", new CreditCard("JC", "Japan Credit Bureau", "^(?:2131|1800|35\\d{3})\\d{11}$"));
        mCreditCardCode_NameMap.put("JL", new CreditCard("JL", "Japan Airlines", "^[0-9]{16}$"));
        mCreditCardCode_NameMap.put("KB", new CreditCard("KB", "KB", ".+"));
        mCreditCardCode_NameMap.put("MC", new CreditCard("MC", "MasterCard", "^5[1-5][0-9]{14}$"));
        mCreditCardCode_NameMap.put("MD", new CreditCard("MD", "Diamond Credit", ".+"));
        mCreditCardCode_NameMap.put("MS", new CreditCard("MS", "Million Credit SVC", ".+"));
        mCreditCardCode_NameMap.put("NS", new CreditCard("NS", "Nihon Shinpan", ".+"));
        mCreditCardCode_NameMap.put("SB", new CreditCard("SB", "Standard Bank", ".+"));
        mCreditCardCode_NameMap.put("SC", new CreditCard("SC", "Shinhan Card", ".+"));
        mCreditCardCode_NameMap.put("SS", new CreditCard("SS", "Saison", ".+"));
        mCreditCardCode_NameMap.put("SW", new CreditCard("SW", "Switch", ".+"));
        mCreditCardCode_NameMap.put("VI", new CreditCard("VI", "Visa", "^4[0-9]{12}(?:[0-9]{3})?$"));
        mCreditCardCode_NameMap.put("VM", new CreditCard("VM", "Visa/MasterCard", "^5[1-5][0-9]{14}|4[0-9]{12}(?:[0-9]{3})?$"));
        mCreditCardCode_NameMap.put("WD", new CreditCard("WD", "Disney Fun Card", ".+"));
        mCreditCardCode_NameMap.put("XS", new CreditCard("XS", "XS", ".+"));
        mCreditCardCode_NameMap.put("YJ", new CreditCard("YJ", "Yes JTB", ".+"));
    }
	
	//Fetching country names and codes using json
    private static Map<String, Country> getCountryCodeMap(Context c) {

    	// The map is assigned before parsing. If the resource is empty or a JSONException is
    	// thrown partway through, the empty or partly filled map stays cached and is never parsed
    	// again.
    	if(mCountryCode_NameMap==null){
    		
    		// LinkedHashMap keeps countries in resource order, and getCountryList and
    		// getCountryIndex rely on that order.
    		mCountryCode_NameMap = new LinkedHashMap<String, Country>();
    		
    		String countryString = com.torlator.tools.StringTools.getRawResourceString(c, R.raw.countries_and_codes);

    		if (!TextUtils.isEmpty(countryString)) {
    	    	
    	        try {

    	        	JSONObject country_codes = new JSONObject(countryString);
    	        	
    	        	JSONArray countries = country_codes.getJSONArray("Countries");
    	
    	            for (int i = 0; i < countries.length(); i++) {
    	
    	            	JSONObject country = countries.getJSONObject(i);
    	
    	            	String country_name = country.getString("Country");
    	            	String country_code = country.getString("Code");

    	            	// A repeated code replaces the earlier Country value but keeps the key's
    	            	// first position in the LinkedHashMap.
    	            	mCountryCode_NameMap.put(country_code, new Country(country_code, country_name));
    	            }
    	
    	        } catch (JSONException e) {
    	
    	        	e.printStackTrace();
    	        }
    	    }
    	}
        return mCountryCode_NameMap;
    }
    
    /**
     * Builds a new list on each call, in resource order and unsorted, so callers can change it
     * without touching the cache.
     */
    public static List<Country> getCountryList(Context c) {

        Collection<Country> countryCollection = getCountryCodeMap(c).values();

        List<Country> list = new ArrayList<Country>();
        list.addAll(countryCollection);
        return list;
    }
	
	public static Country getCountryByCode(String countryCode, Context c) {

		if (TextUtils.isEmpty(countryCode)) {

	        return null;
	    }
		
	    // The lookup is case-sensitive, and an unknown code returns null.
	    return getCountryCodeMap(c).get(countryCode);
    }
	
    public static int getCountryIndex(String countryName, Context context) {

    	// The index is the position in getCountryList order, matching the name exactly and
    	// case-sensitively. A null or empty name gives 0.
    	if(!TextUtils.isEmpty(countryName)) {

    		int index = 0;

    		for(Country c : HotelTools.getCountryList(context)) {
    	
    	    	if (countryName.equals(c.mName))
    	    	{
    	    		break;
    	    	}
    			index++;
    	    }
    		return index;
    	}
    	else{
    		return 0;
    	}
    }
    
    
    private static Map<String,  StateProvince> getStateCodeMap(String countryCode, Context c){

    	// Picks the cache by country code, ignoring case. "us" or "US" gives the United States
    	// map, "CA" the Canada map, and null or any other code the shared "Default" map.
    	return countryCode == null?getDefaultStateCodeMap(c): (countryCode.equalsIgnoreCase("US")?getUSAStateCodeMap(c):(countryCode.equalsIgnoreCase("CA")?getCanadaStateCodeMap(c):getDefaultStateCodeMap(c)));
    }

    /**
     * Fills stateMap from the StateLists array, adding the States of every entry whose Name equals
     * countryName ignoring case. Entries without Name or States are skipped, and each state's
     * mCountry is set to countryName. The resource is read and parsed again on each call, and each
     * cache calls this only once. A JSONException stops the loop and keeps the states added so
     * far.
     */
    private static void loadStateMapFromJSON(Map<String, StateProvince> stateMap, String countryName, Context c) {
    	
    	String stateString = com.torlator.tools.StringTools.getRawResourceString(c, R.raw.states_and_codes);
    	
    	if (!TextUtils.isEmpty(stateString)) {

            try {

            	JSONObject country_states = new JSONObject(stateString);
            	
            	JSONArray countries = country_states.getJSONArray("StateLists");

                for (int i = 0; i < countries.length(); i++) {

                	JSONObject country = countries.getJSONObject(i);

                	if(! country.has("Name")){
                		 
                		 continue;
                	}
                	
                	String name = country.getString("Name");
                	
                	if( name.equalsIgnoreCase(countryName) ) {

                		if(! country.has("States")){
                			
                			continue;
                		}
                		
                		JSONArray states = country.getJSONArray("States");
                		
                		for (int j = 0; j < states.length(); j++) {
                			
                			JSONObject state = states.getJSONObject(j);
                			
                			String state_name = state.getString("State");
                			String state_code = state.getString("Code");
                			
                			// A repeated state code overwrites the earlier entry in the map.
                			stateMap.put(state_code, new StateProvince(state_code, state_name, countryName));
                		}
                	}
                }

            } catch (JSONException e) {

            	e.printStackTrace();
            }
        } 
    }

    private static Map<String, StateProvince> getCanadaStateCodeMap(Context c) {

        // Each of the three maps is created before it is loaded, so an empty result is cached too
        // and the resource is not parsed again.
        if (mCanadaProvinceCode_NameMap == null) {

            mCanadaProvinceCode_NameMap = new HashMap<String, StateProvince>();
            loadStateMapFromJSON(mCanadaProvinceCode_NameMap, "Canada", c);
        }

        return mCanadaProvinceCode_NameMap;
    }

    private static Map<String, StateProvince> getUSAStateCodeMap(Context c) {

        if (mUSAStateCode_NameMap == null) {

            mUSAStateCode_NameMap = new HashMap<String, StateProvince>();
            loadStateMapFromJSON(mUSAStateCode_NameMap, "United States", c);
        }

        return mUSAStateCode_NameMap;
    }

    private static Map<String, StateProvince> getDefaultStateCodeMap(Context c) {

        if (mDefaultStateProvinceCode_NameMap == null) {

            mDefaultStateProvinceCode_NameMap = new HashMap<String, StateProvince>();
            loadStateMapFromJSON(mDefaultStateProvinceCode_NameMap, "Default", c);
        }

        return mDefaultStateProvinceCode_NameMap;
    }

    public static List<StateProvince> getStateList(String countryCode, Context c) {

    	// The list is sorted by name. After that, US and CA lists get a StateProvince with empty
    	// code and name at index 0; other countries get no such entry. For "US" the result is the
    	// blank entry followed by the states in name order.
    	if(getStateCodeMap(countryCode, c)!=null){
    		
    		Collection<StateProvince> provinceCollection = getStateCodeMap(countryCode, c).values();
    		
    		List<StateProvince> list = new ArrayList<StateProvince>();
    		
    		list.addAll(provinceCollection);
    		
    		// Sorting runs before the blank entry is inserted, so the blank stays first no matter
    		// how it would compare.
    		Collections.sort(list, sNameComparator);
    		
    		if(countryCode != null && (countryCode.equalsIgnoreCase("US") || countryCode.equalsIgnoreCase("CA"))) {
    			
    			list.add(0, new StateProvince("", ""));
    		}
    		
    		return list;
    	}
    	else
    	{
    		return null;
    	}
        
    }
    
    /**
     * Unlike getStateList, this list is neither sorted nor given a blank entry; its order is the
     * HashMap's iteration order.
     */
    public static List<StateProvince> getDefaultStateProvinceList(Context c) {

        Collection<StateProvince> provinceCollection = getDefaultStateCodeMap(c).values();

        List<StateProvince> list = new ArrayList<StateProvince>();
        list.addAll(provinceCollection);
        return list;
    }
    
	public static StateProvince getStateProvinceByCode(String countryCode, String stateCode, Context c){
		
		// Looks up stateCode in the map that getStateCodeMap picks; an unknown or null stateCode
		// gives null.
		return getStateCodeMap(countryCode, c)==null?null: getStateCodeMap(countryCode, c).get(stateCode);
	}
    
    /**
     * Returns the position of the state with this name, ignoring case, in getStateList order. For
     * US and CA the blank entry makes the first real state index 1. Returns 0 when either argument
     * is empty, and -1 when getStateList returns null.
     */
    public static int getStateIndex(String countryCode, String stateProvinceName, Context c){
    	
    	if(!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(stateProvinceName)) {
			
    		int index = 0;
    		
	    	List<StateProvince> stateProvinceList = HotelTools.getStateList(countryCode, c);
	    	
	    	if(stateProvinceList != null) {
	
		    	for(StateProvince sp : stateProvinceList) {
		    		
		    		if(sp.mName.equalsIgnoreCase(stateProvinceName)) {
		    			
		    			break;
		    		}
		    		index++;
		    	}
	    	}
	    	else {
	    		
	    		index = -1;
	    	}
			return index;
		}
		else {
			return 0;
		}	
	}
    
    /**
     * Maps each brand code to the name string returned by getBrandNameForApi. It holds the same
     * nine codes as BRAND_CODES.
     */
    private static Map<String, String> mHotelBrand_NameMapForApi;
    
    static {
    	
    	mHotelBrand_NameMapForApi = new HashMap<String, String>();
    	mHotelBrand_NameMapForApi.put(BRAND_STREGIS, "StRegis");
    	mHotelBrand_NameMapForApi.put(BRAND_ALOFT, "Aloft");
    	mHotelBrand_NameMapForApi.put(BRAND_SHERATON, "Sheraton");
    	mHotelBrand_NameMapForApi.put(BRAND_LUXURY, "LuxuryCollection");   
    	mHotelBrand_NameMapForApi.put(BRAND_WESTIN, "Westin");
    	mHotelBrand_NameMapForApi.put(BRAND_MERIDIEN, "LeMeridien");
    	mHotelBrand_NameMapForApi.put(BRAND_4POINTS, "FourPoints");
    	mHotelBrand_NameMapForApi.put(BRAND_ELEMENT, "Element");
    	mHotelBrand_NameMapForApi.put(BRAND_W, "WHotels");
	}
    
    
    public static String getBrandNameForApi(String brandCode) {
    	
        if (TextUtils.isEmpty(brandCode)) {
        	
            return null;
        }
        // The lookup is case-sensitive, so a lowercase or unknown code returns null.
        return mHotelBrand_NameMapForApi.get(brandCode);
    }
    
    public static Set<String> getAllBrandCodes() {

        return mHotelBrand_NameMapForApi.keySet();
    }
    
    // used to control the order of the brands in the BrandCarousel
    public static String[] getBrandCarouselOrderedBrandCodes() {
        
        // Returns the array field itself, not a copy.
        return BRAND_CAROUSEL_ORDERED_BRAND_CODES;
    }
    
    /**
     * Searches ignoring case and returns -1 for an empty or unmatched code; for example "al"
     * returns 1.
     */
    public static int getIndexForBrandCarouselOrderedBrandCode(String brandCode) {
        
        if (!TextUtils.isEmpty(brandCode)) {
            
            for (int i = 0; i < BRAND_CAROUSEL_ORDERED_BRAND_CODES.length; i++) {
                
                if (BRAND_CAROUSEL_ORDERED_BRAND_CODES[i].equalsIgnoreCase(brandCode)) {
                 
                    return i;
                }
            }
        } else {
            return -1;
        }
        
        return -1;
    }
    
    public static String getDestinationOpenByToForBrandCode(String brandCode) {
   
    	// Counts back from now in whole days of 86,400,000 ms: 180 days by default, 365 for LC,
    	// 120 for SI and 730 for ST. The result is formatted as yyyy-MM-dd with Locale.US, so the
    	// digits stay ASCII.
    	long curTime = System.currentTimeMillis();
    	Date d = new Date(curTime - (180L * 86400000L));
    	
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    	String dateString = df.format(d);
    	
    	// An empty code keeps the 180-day default. Any code not named below also gets 180 days,
    	// because d is left unchanged before it is formatted again.
    	if (!TextUtils.isEmpty(brandCode)) {
            
    		if (brandCode.equalsIgnoreCase(BRAND_LUXURY)) {
    			d = new Date(curTime - (365L * 86400000L));
    		} else if (brandCode.equalsIgnoreCase(BRAND_SHERATON)) {
    			d = new Date(curTime - (120L * 86400000L));
    		} else if (brandCode.equalsIgnoreCase(BRAND_STREGIS)) {
    			d = new Date(curTime - (2L * 365L * 86400000L));
    		}
    		dateString = df.format(d);
    	}
    	
    	return dateString;
    }
    
    public static String[] getOrderedBrandCodes() {
    	
    	// Sorted by code, not in display order. Digits sort before letters, so the result is 4P,
    	// AL, EL, LC, MD, SI, ST, WH, WI.
    	ArrayList<String> list = new ArrayList<String>(mHotelBrand_NameMapForApi.keySet());
    	
    	Collections.sort(list);

    	return list.toArray(new String[list.size()]);	
    }

    public static int findBrandIndexByCode(Resources r, String brandCode) {

        // Returns the case-insensitive position in BRAND_CODES, or -1 for an empty or unknown
        // code. Callers use this index to read the parallel resource arrays.
        if (!TextUtils.isEmpty(brandCode)) {

        	int index = -1;
        	
            for (int i = 0; i < BRAND_CODES.length; i++) {

                if (brandCode.equalsIgnoreCase(BRAND_CODES[i])) {

                	index = i;
                	break;
                }
            }

        	return index;
        } else {
            return -1;
        }
    }
    
    /**
     * Matches case-sensitively against BRAND_CODES and returns the brand_names entry at the same
     * index. An unknown code gives an empty string.
     */
    public static String getBrandName(Context context, String brandCode) {
    	String[] brandCodes = BRAND_CODES;
    	String[] brandNames = context.getResources().getStringArray(R.array.brand_names);
    	for (int i=0; i< brandCodes.length; i++) {
    		if (brandCodes[i].equals(brandCode)) {
    			return brandNames[i];
    		}
    	}

    	return "";
    }

    /**
     * When the length is 5 to 20, keeps the last four characters and replaces the rest with 'x'.
     * Null, empty, shorter or longer input comes back unchanged. Example: "1234567890123456" (16
     * characters) becomes twelve x's followed by "3456".
     */
    public static String getMaskedCreditCardNumber(String creditCardNumber) {

        if (!TextUtils.isEmpty(creditCardNumber)) {

            int len = creditCardNumber.length();

            // Holds 21 x's, more than the 16 needed for the longest input that gets masked (20
            // minus 4).
            char[] xes = {'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x',
                    'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x'};

            String maskedCreditCardNumber = creditCardNumber;

            if (len > 4 && len <= 20) {

                String strToHide = creditCardNumber.substring(0, (len - 4));
                maskedCreditCardNumber = creditCardNumber.replaceFirst(strToHide, new String(xes, 0, (len-4)));
            }
            
            creditCardNumber = maskedCreditCardNumber; 
        }
        
        return creditCardNumber;
    }
    
    // map country name and user level to service number
    
    public static String getSupportPhoneNumber(Context context, String currentCountry) {

    	// An empty level falls back to "A". "A" is also the key used when a country has no entry
    	// for the user's level.
    	String currentLevel = UserTools.getUserLevel(context);

    	if(TextUtils.isEmpty(currentLevel)){

    		currentLevel = "A";
    	}
    	
        // The service number resource is read and parsed on every call; nothing here is cached.
        String resourceString = com.torlator.tools.StringTools.getRawResourceString(context, R.raw.service_numbers);
        String phoneNumber = null;
        
        if (!TextUtils.isEmpty(resourceString)) {

            try {

                JSONObject phone_numbers = new JSONObject(resourceString);

                JSONArray countries = phone_numbers.getJSONArray("Countries");

                for (int i = 0; i < countries.length(); i++) {

                    JSONObject country = countries.getJSONObject(i);
                    String country_name = country.getString("Country");

                    // The first country whose name matches, ignoring case, wins, and the loop
                    // stops there even if no number was found. Null is returned when no country
                    // matches or parsing fails.
                    if(country_name.equalsIgnoreCase(currentCountry)){

                    	if(country.has(currentLevel)){

                    		phoneNumber = country.getString(currentLevel);

                    	}
                    	else{
                    		
                    		if(country.has("A")){

                    			phoneNumber = country.getString("A");
                    		}
                    	}

                    	break;
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return phoneNumber;
    }

    /**
     * Cached tree. Once built, even if empty, it is returned without reading the resource again.
     */
    private static ArrayList<CityTree> mCityTree;
    
    public static ArrayList<CityTree> getCityTree(Context context) {

        if (mCityTree != null) {

            return mCityTree;
        }

        String resourceString = com.torlator.tools.StringTools.getRawResourceString(context, R.raw.city_list);

        // Assigned before parsing, so a JSONException leaves only the countries added so far, and
        // that partial list stays cached.
        mCityTree = new ArrayList<HotelTools.CityTree>();
        
        if (!TextUtils.isEmpty(resourceString)) {

            try {

                JSONArray root = new JSONArray(resourceString);
                
                for (int i=0; i < root.length(); i++) {

                    JSONObject countryNode = root.getJSONObject(i);
                    CityTree country = new CityTree();
                    country.display = countryNode.getString("localizedDisplayName");
                    country.code = countryNode.getString("code");
                    if(countryNode.has("preferred"))
                    {
                    	country.preferred = countryNode.getBoolean("preferred");
                    }
                    else
                    {
                    	country.preferred = false;
                    }
                    // A country with a provinces array gets a three-level tree of country,
                    // province and city. Other countries hold their cities directly, and
                    // childLevel records which case applies.
                    if (countryNode.has("provinces")) {

                        JSONArray provinces = countryNode.getJSONArray("provinces");

                        country.childLevel = CityTree.LEVEL_PROVINCE;
                        country.children = new ArrayList<CityTree>();

                        for (int j=0; j < provinces.length(); j++) {

                            JSONObject provinceNode = provinces.getJSONObject(j);
                            CityTree province = new CityTree();
                            province.childLevel = CityTree.LEVEL_CITY;
                            province.display = provinceNode.getString("localizedDisplayName");
                            province.code = provinceNode.getString("code");
                            if(provinceNode.has("preferred"))
                            {
                            	province.preferred = provinceNode.getBoolean("preferred");
                            }
                            else
                            {
                            	province.preferred = false;
                            }
                            // getJSONObject throws JSONException when a province has no cities
                            // object, which ends the parse of all remaining countries.
                            province.addCities(provinceNode.getJSONObject("cities"));
                            country.children.add(province);
                        }
                        
                    } else {

                        country.childLevel = CityTree.LEVEL_CITY;
                        country.addCities(countryNode.getJSONObject("cities"));
                    }
                    mCityTree.add(country);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // Only the top level is sorted; province and city lists keep the order they were added in.
        Collections.sort(mCityTree);
        return mCityTree;
    }
    
    /**
     * One node of the location tree. childLevel says what kind of nodes the children list holds;
     * city leaves use LEVEL_NONE and keep children null.
     */
    static public class CityTree implements Comparable<CityTree> {

        static public final int LEVEL_NONE = 0;
        static public final int LEVEL_PROVINCE = 1;
        static public final int LEVEL_CITY = 2;
        
        public String code;
        public String display;
        public boolean preferred;
        public int childLevel;
        public ArrayList<CityTree> children;
        
        /**
         * Replaces children with one leaf per key of the given object, using the key as the
         * display name and its string value as the code.
         */
        public void addCities(JSONObject jsonObject) throws JSONException {

            Iterator<String> keys = jsonObject.keys();

            children = new ArrayList<HotelTools.CityTree>();

            while (keys.hasNext()) {

                CityTree child = new CityTree();
                child.childLevel = CityTree.LEVEL_NONE;
                child.display = keys.next();
                child.code = jsonObject.getString(child.display);
                children.add(child);
            }
        }

		@Override
		public int compareTo(CityTree another) {
			 // Preferred nodes sort before the others. Ties compare display text with a Collator
			 // for the default locale, so the order follows the device language. A new Collator is
			 // fetched on every comparison.
			 Collator myCollator = Collator.getInstance();
		     myCollator.setDecomposition(Collator.NO_DECOMPOSITION);
		     if(this.preferred && !another.preferred)
		     {
		    	 return -1;
		     }
		     else if(!this.preferred && another.preferred)
		     {
		    	 return 1;
		     }
			 return myCollator.compare(this.display,another.display);
		}
        
    }
    
    /**
     * Appends "; " and the reservation_required text when the flag is "true", ignoring case. An
     * empty phone is returned as given, and an empty or different flag leaves the phone unchanged.
     */
    public static String getTransportationPhoneNumber(Context context, String phoneInStr, String reservationReqdBoolStr) {
    	if (!TextUtils.isEmpty(phoneInStr)) {
	    	StringBuilder phone = new StringBuilder();
	    	
	    	phone.append(phoneInStr);
	    	
	    	if (!TextUtils.isEmpty(reservationReqdBoolStr)) {
	    		if (reservationReqdBoolStr.equalsIgnoreCase("true")) {
	    			phone.append("; " + context.getString(R.string.reservation_required));
	    		}
	    	}
	    	
	    	return phone.toString();
    	}
    	
    	return phoneInStr;
    }
    
    /**
     * Returns null for an empty or unknown brand, and otherwise a list that may be empty. The
     * Facebook and Twitter entries, with codes FBPG and TWT, are added only when the link at the
     * brand's index is non-empty and LocalizationTools.isChinese() is false.
     */
    public static Collection<? extends HotelSocialLoader.SocialInfo> getBrandSocialInfos(String brandCode, Context context) {

        ArrayList<HotelSocialLoader.SocialInfo> socialLinks = null;
        
        if (!TextUtils.isEmpty(brandCode)) {

            int indexByCode = findBrandIndexByCode(context.getResources(), brandCode);
            
            if (indexByCode >= 0) {
            	
            	socialLinks = new ArrayList<HotelSocialLoader.SocialInfo>();
            	
            	String facebookLink = context.getResources().getStringArray(R.array.brand_facebook)[indexByCode];
                
                if (!LocalizationTools.isChinese() && !TextUtils.isEmpty(facebookLink)) {

                	 HotelSocialLoader.SocialInfo info = new HotelSocialLoader.SocialInfo();
                	 info.setCode("FBPG");
                	 // The title puts the brand's display name from getBrandName into the resource
                	 // format string.
                	 info.setTitle(context.getString(R.string.brand_facebook_link_format, getBrandName(context, brandCode)));
                	 info.setUrl(facebookLink);
                	 socialLinks.add(info);
                }
            	
                String twitterLink = context.getResources().getStringArray(R.array.brand_twitter)[indexByCode];
                
                if (!LocalizationTools.isChinese() && !TextUtils.isEmpty(twitterLink)) {

                	 HotelSocialLoader.SocialInfo info = new HotelSocialLoader.SocialInfo();
                	 info.setCode("TWT");
                	 info.setTitle(context.getString(R.string.brand_twitter_link_format, getBrandName(context, brandCode)));
                	 info.setUrl(twitterLink);
                	 socialLinks.add(info);
                }
            }
        }       
        return socialLinks;
    }

    public static String getSpgCategoryText(Context c, String spgCategoryCode) {
        String spgCategoryText;
        // An empty or "0" code gets the no-participation text; any other value is put into the
        // category format string.
        if (TextUtils.isEmpty(spgCategoryCode) || "0".equals(spgCategoryCode)) {
            spgCategoryText = c.getString(R.string.no_spg_participation);
        } else {
            spgCategoryText = c.getString(R.string.hotelOverviewSPGCategory,
                    spgCategoryCode);
        }
        return spgCategoryText;
    }
}
