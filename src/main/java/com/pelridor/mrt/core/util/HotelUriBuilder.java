package com.pelridor.mrt.core.util;

import android.net.Uri;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.autosuggestions.Location;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * This utility class contains methods that generate {@link Uri}s for hotels and hotel searches in the app or web domains.
 */
public class HotelUriBuilder {

    private static final String TAG = HotelUriBuilder.class.getSimpleName();

    /**
     * All four maps are filled once in the static block and only read afterwards. stateCodes and
     * countryCodes are keyed by lower-case name. stateNames and countryNames are keyed by
     * upper-case code, which matches how the lookups below normalize their input.
     */
    private static final HashMap<String, String> stateCodes = new HashMap<>();
    private static final HashMap<String, String> stateNames = new HashMap<>();
    private static final HashMap<String, String> countryCodes = new HashMap<>();
    private static final HashMap<String, String> countryNames = new HashMap<>();

    static {
        // Multi-word states are listed with both a dash and a space because getStateCode only
        // lower-cases its input and does not normalize separators. "New York" and "new-york" both
        // give "NY"; "New_York" gives null.
        stateCodes.put("alabama", "AL");
        stateCodes.put("alaska", "AK");
        stateCodes.put("arizona", "AZ");
        stateCodes.put("arkansas", "AR");
        stateCodes.put("california", "CA");
        stateCodes.put("colorado", "CO");
        stateCodes.put("connecticut", "CT");
        stateCodes.put("delaware", "DE");
        stateCodes.put("florida", "FL");
        stateCodes.put("georgia", "GA");
        stateCodes.put("hawaii", "HI");
        stateCodes.put("idaho", "ID");
        stateCodes.put("illinois", "IL");
        stateCodes.put("indiana", "IN");
        stateCodes.put("iowa", "IA");
        stateCodes.put("kansas", "KS");
        stateCodes.put("kentucky", "KY");
        stateCodes.put("louisiana", "LA");
        stateCodes.put("maine", "ME");
        stateCodes.put("maryland", "MD");
        stateCodes.put("massachusetts", "MA");
        stateCodes.put("michigan", "MI");
        stateCodes.put("minnesota", "MN");
        stateCodes.put("mississippi", "MS");
        stateCodes.put("missouri", "MO");
        stateCodes.put("montana", "MT");
        stateCodes.put("nebraska", "NE");
        stateCodes.put("nevada", "NV");
        stateCodes.put("new-hampshire", "NH");
        stateCodes.put("new hampshire", "NH");
        stateCodes.put("new-jersey", "NJ");
        stateCodes.put("new jersey", "NJ");
        stateCodes.put("new-mexico", "NM");
        stateCodes.put("new mexico", "NM");
        stateCodes.put("new-york", "NY");
        stateCodes.put("new york", "NY");
        stateCodes.put("north-carolina", "NC");
        stateCodes.put("north carolina", "NC");
        stateCodes.put("north-dakota", "ND");
        stateCodes.put("north dakota", "ND");
        stateCodes.put("ohio", "OH");
        stateCodes.put("oklahoma", "OK");
        stateCodes.put("oregon", "OR");
        stateCodes.put("pennsylvania", "PA");
        stateCodes.put("rhode-island", "RI");
        stateCodes.put("rhode island", "RI");
        stateCodes.put("south-carolina", "SC");
        stateCodes.put("south carolina", "SC");
        stateCodes.put("south-dakota", "SD");
        stateCodes.put("south dakota", "SD");
        stateCodes.put("tennessee", "TN");
        stateCodes.put("texas", "TX");
        stateCodes.put("utah", "UT");
        stateCodes.put("vermont", "VT");
        stateCodes.put("virginia", "VA");
        stateCodes.put("washington", "WA");
        stateCodes.put("west-virginia", "WV");
        stateCodes.put("west virginia", "WV");
        stateCodes.put("wisconsin", "WI");
        stateCodes.put("wyoming", "WY");

        // Values keep display capitalization and spaces, but the search builders lower-case the
        // whole path, so "NH" ends up as "new hampshire" in the URL.
        stateNames.put("AL", "Alabama");
        stateNames.put("AK", "Alaska");
        stateNames.put("AZ", "Arizona");
        stateNames.put("AR", "Arkansas");
        stateNames.put("CA", "California");
        stateNames.put("CO", "Colorado");
        stateNames.put("CT", "Connecticut");
        stateNames.put("DE", "Delaware");
        stateNames.put("FL", "Florida");
        stateNames.put("GA", "Georgia");
        stateNames.put("HI", "Hawaii");
        stateNames.put("ID", "Idaho");
        stateNames.put("IL", "Illinois");
        stateNames.put("IN", "Indiana");
        stateNames.put("IA", "Iowa");
        stateNames.put("KS", "Kansas");
        stateNames.put("KY", "Kentucky");
        stateNames.put("LA", "Louisiana");
        stateNames.put("ME", "Maine");
        stateNames.put("MD", "Maryland");
        stateNames.put("MA", "Massachusetts");
        stateNames.put("MI", "Michigan");
        stateNames.put("MN", "Minnesota");
        stateNames.put("MS", "Mississippi");
        stateNames.put("MO", "Missouri");
        stateNames.put("MT", "Montana");
        stateNames.put("NE", "Nebraska");
        stateNames.put("NV", "Nevada");
        stateNames.put("NH", "New Hampshire");
        stateNames.put("NJ", "New Jersey");
        stateNames.put("NM", "New Mexico");
        stateNames.put("NY", "New York");
        stateNames.put("NC", "North Carolina");
        stateNames.put("ND", "North Dakota");
        stateNames.put("OH", "Ohio");
        stateNames.put("OK", "Oklahoma");
        stateNames.put("OR", "Oregon");
        stateNames.put("PA", "Pennsylvania");
        stateNames.put("RI", "Rhode Island");
        stateNames.put("SC", "South Carolina");
        stateNames.put("SD", "South Dakota");
        stateNames.put("TN", "Tennessee");
        stateNames.put("TX", "Texas");
        stateNames.put("UT", "Utah");
        stateNames.put("VT", "Vermont");
        stateNames.put("VA", "Virginia");
        stateNames.put("WA", "Washington");
        stateNames.put("WV", "West Virginia");
        stateNames.put("WI", "Wisconsin");
        stateNames.put("WY", "Wyoming");

        countryCodes.put("united-states", "US");
        countryCodes.put("united states", "US");

        // This is the only country name mapping. Any other code goes into search paths as the
        // lower-cased code itself.
        countryNames.put("US", "united-states");
    }

    /**
     * Find the state code associated with the name.
     *
     * @param stateName Name of the state to look for
     * @return the state code associated with the name
     */
    public static String getStateCode(String stateName) {
        // StringUtils.lowerCase returns null for null and HashMap accepts a null key, so a null or
        // unknown name returns null instead of throwing.
        return stateCodes.get(StringUtils.lowerCase(stateName));
    }

    /**
     * Find the country code associated with the name.
     *
     * @param countryName Name of the country to look for
     * @return the country code associated with the name
     */
    public static String getCountryCode(String countryName) {
        return countryCodes.get(StringUtils.lowerCase(countryName));
    }

    /**
     * Generate an app {@link Uri} to the hotel page of a property.
     *
     * @param propertyId    ID of the property to generate an app {@link Uri} to
     * @param propertyBrand Brand code of the hotel
     * @return the app {@link Uri} to the property's hotel page, or null if the ID is null or the brand is empty
     */
    public static Uri buildPropertyAppUri(String propertyId, String propertyBrand) {
        Uri propertyUri = null;
        // Only null is rejected for the ID. An empty ID still produces a URI whose path ends in
        // "brand-".
        if (propertyId != null && !StringUtils.isEmpty(propertyBrand)) {

            String encodedName = propertyId;
            if (StringUtils.isNotEmpty(propertyId)) {
                // Replace any and all spaces with dashes
                encodedName = propertyId.replaceAll("\\s+", "-");
            }

            // Example: ID "ATL  CP" and brand "MC" give "hotels/travel/mc-atl-cp", since each run
            // of whitespace becomes one dash. Unlike buildPropertyUrl, there is no trailing slash.
            String path = "hotels/travel/" + StringUtils.lowerCase(propertyBrand + "-" + encodedName);

            propertyUri = Uri.parse("android-app://com.draneria.spg/https/pelridor.com/" + path);
        } else {
            Log2.warn(TAG, "Couldn't get App Uri for the property. The property is null.");
        }
        return propertyUri;
    }

    /**
     * Generate a web {@link Uri} to the hotel page of a property.
     *
     * @param propertyId    ID of the property to generate a web {@link Uri} to
     * @param propertyBrand Brand code of the hotel
     * @return the web {@link Uri} to the property's hotel page, or null if the ID or the brand is empty
     */
    public static Uri buildPropertyUrl(String propertyId, String propertyBrand) {
        Uri propertyUri = null;

        if (!StringUtils.isEmpty(propertyId) && !StringUtils.isEmpty(propertyBrand)) {
            // Replace any and all spaces with dashes
            final String encodedName = propertyId.replaceAll("\\s+", "-");

            // This is the same path as the app URI plus a trailing slash, e.g.
            // "hotels/travel/mc-atl-cp/".
            String path = "hotels/travel/" + StringUtils.lowerCase(propertyBrand + "-" + encodedName + "/");

            propertyUri = Uri.parse("https://pelridor.com/" + path);
        } else {
            Log2.warn(TAG, "Couldn't get URL Uri for the property. The property is null.");
        }
        return propertyUri;
    }

    /**
     * Generate a web {@link Uri} to the search result page for the given {@link Location}.
     *
     * @param location location to generate a search url for
     * @return the web {@link Uri} to the search page for the given location. Null if the
     * {@link Location} is null or missing information.
     */
    public static Uri buildSearchUrl(Location location) {
        Uri searchUri = null;

        // Every part must be present. A missing city, region code or country code returns null
        // rather than a partial path.
        if (location != null && !StringUtils.isEmpty(location.getCity()) && location.getRegion() != null &&
                !StringUtils.isEmpty(location.getRegion().getCode()) && location.getCountry() != null &&
                !StringUtils.isEmpty(location.getCountry().getCode())) {
            final String city = location.getCity();
            // Codes are upper-cased to match the stateNames and countryNames keys, so "tx" and
            // "TX" both resolve.
            String state = StringUtils.upperCase(location.getRegion().getCode());
            String country = StringUtils.upperCase(location.getCountry().getCode());

            // Example: city "Austin", region "tx" and country "us" give
            // "hotel-search/austin.hotels.texas.united-states.travel/". An unmapped region "ON"
            // with country "CA" gives "...on.ca.travel/". The city is used as given, spaces
            // included.
            String path = "hotel-search/" + StringUtils.lowerCase(
                    city + ".hotels"
                            + "."
                            + (stateNames.containsKey(state) ? stateNames.get(state) : state)
                            + "."
                            + (countryNames.containsKey(country) ? countryNames.get(country) : country)
                            + ".travel/"
            );

            searchUri = Uri.parse("https://pelridor.com/" + path);
        } else {
            Log2.warn(TAG, "Couldn't get URL Uri for the search result. The location is null or missing information.");
        }
        return searchUri;
    }

    /**
     * Generate an app {@link Uri} to the search result page for the given {@link Location}.
     *
     * @param location location to generate a search uri for
     * @return the app {@link Uri} to the search page for the given location. Null if the
     * {@link Location} is null or missing information.
     */
    public static Uri buildSearchAppUri(Location location) {
        Uri searchUri = null;

        if (location != null && !StringUtils.isEmpty(location.getCity()) && location.getRegion() != null &&
                !StringUtils.isEmpty(location.getRegion().getCode()) && location.getCountry() != null &&
                !StringUtils.isEmpty(location.getCountry().getCode())) {
            final String city = location.getCity();
            String state = StringUtils.upperCase(location.getRegion().getCode());
            String country = StringUtils.upperCase(location.getCountry().getCode());

            // This is the same path as buildSearchUrl but ends in ".travel" without the slash.
            String path = "hotel-search/" + StringUtils.lowerCase(
                    city + ".hotels"
                            + "."
                            + (stateNames.containsKey(state) ? stateNames.get(state) : state)
                            + "."
                            + (countryNames.containsKey(country) ? countryNames.get(country) : country)
                            + ".travel"
            );

            searchUri = Uri.parse("android-app://com.draneria.spg/https/pelridor.com/" + path);
        } else {
            Log2.warn(TAG, "Couldn't get App Uri for the search result. The location is null or missing information.");
        }
        return searchUri;
    }
}
