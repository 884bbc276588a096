/*
 * Builds a fixed table once, in a static initializer when the class loads, mapping full English
 * names of 50 US states, the District of Columbia, Puerto Rico and 13 Canadian provinces and
 * territories to two-letter codes, 65 entries in all. Callers only ever get a copy of it, so the
 * shared table changes only during that initialization. Lookups on the copy are exact and
 * case-sensitive: "New York" gives "NY", while "new york" or any other spelling gives null.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.geo_location;

import java.util.HashMap;

/**
 * Maps the state or province name that the Geocoder gives as an address's admin area to its
 * postal abbreviation, for the United States and Canada.
 */
public class StateNameMap {

    /**
     * Written only by the static block below; after class initialization it is only read, through
     * the copy made by getStateNameMap.
     */
    private static final HashMap<String, String> STATE_NAMES = new HashMap<>();

    static {
        // Keys are full names spelled exactly as here, values their two-letter postal codes.
        STATE_NAMES.put("Alabama", "AL");
        STATE_NAMES.put("Alaska", "AK");
        STATE_NAMES.put("Arizona", "AZ");
        STATE_NAMES.put("Arkansas", "AR");
        STATE_NAMES.put("California", "CA");
        STATE_NAMES.put("Colorado", "CO");
        STATE_NAMES.put("Connecticut", "CT");
        STATE_NAMES.put("Delaware", "DE");
        // The District of Columbia and Puerto Rico are not states but share the table, so their
        // names resolve too.
        STATE_NAMES.put("District of Columbia", "DC");
        STATE_NAMES.put("Florida", "FL");
        STATE_NAMES.put("Georgia", "GA");
        STATE_NAMES.put("Hawaii", "HI");
        STATE_NAMES.put("Idaho", "ID");
        STATE_NAMES.put("Illinois", "IL");
        STATE_NAMES.put("Indiana", "IN");
        STATE_NAMES.put("Iowa", "IA");
        STATE_NAMES.put("Kansas", "KS");
        STATE_NAMES.put("Kentucky", "KY");
        STATE_NAMES.put("Louisiana", "LA");
        STATE_NAMES.put("Maine", "ME");
        STATE_NAMES.put("Maryland", "MD");
        STATE_NAMES.put("Massachusetts", "MA");
        STATE_NAMES.put("Michigan", "MI");
        STATE_NAMES.put("Minnesota", "MN");
        STATE_NAMES.put("Mississippi", "MS");
        STATE_NAMES.put("Missouri", "MO");
        STATE_NAMES.put("Montana", "MT");
        STATE_NAMES.put("Nebraska", "NE");
        STATE_NAMES.put("Nevada", "NV");
        STATE_NAMES.put("New Hampshire", "NH");
        STATE_NAMES.put("New Jersey", "NJ");
        STATE_NAMES.put("New Mexico", "NM");
        STATE_NAMES.put("New York", "NY");
        STATE_NAMES.put("North Carolina", "NC");
        STATE_NAMES.put("North Dakota", "ND");
        STATE_NAMES.put("Ohio", "OH");
        STATE_NAMES.put("Oklahoma", "OK");
        STATE_NAMES.put("Oregon", "OR");
        STATE_NAMES.put("Pennsylvania", "PA");
        STATE_NAMES.put("Rhode Island", "RI");
        STATE_NAMES.put("South Carolina", "SC");
        STATE_NAMES.put("South Dakota", "SD");
        STATE_NAMES.put("Tennessee", "TN");
        STATE_NAMES.put("Texas", "TX");
        STATE_NAMES.put("Utah", "UT");
        STATE_NAMES.put("Vermont", "VT");
        STATE_NAMES.put("Virginia", "VA");
        STATE_NAMES.put("Washington", "WA");
        STATE_NAMES.put("West Virginia", "WV");
        STATE_NAMES.put("Wisconsin", "WI");
        STATE_NAMES.put("Wyoming", "WY");
        STATE_NAMES.put("Puerto Rico", "PR");
        // Canadian provinces and territories follow; no name or code repeats a US one, so one map
        // holds both countries.
        STATE_NAMES.put("Alberta", "AB");
        STATE_NAMES.put("British Columbia", "BC");
        STATE_NAMES.put("Manitoba", "MB");
        STATE_NAMES.put("New Brunswick", "NB");
        STATE_NAMES.put("Newfoundland and Labrador", "NL");
        STATE_NAMES.put("Nova Scotia", "NS");
        STATE_NAMES.put("Northwest Territories", "NT");
        STATE_NAMES.put("Nunavut", "NU");
        STATE_NAMES.put("Ontario", "ON");
        STATE_NAMES.put("Prince Edward Island", "PE");
        STATE_NAMES.put("Quebec", "QC");
        STATE_NAMES.put("Saskatchewan", "SK");
        STATE_NAMES.put("Yukon", "YT");
    }

    /**
     * Private constructor: the class is used only through its static method.
     */
    private StateNameMap() {
    }

    /**
     * Returns a copy, so callers cannot change the shared table.
     */
    public static HashMap<String, String> getStateNameMap() {
        // Each call copies all 65 entries, so a caller that does many lookups can keep the
        // returned map rather than asking again.
        return new HashMap<>(STATE_NAMES);
    }
}
