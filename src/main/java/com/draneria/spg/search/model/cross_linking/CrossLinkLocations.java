/*
 * Turns a free-text search term into deep-link parameters by looking it up among known airports
 * and cities.
 */
package com.draneria.spg.search.model.cross_linking;

import android.text.TextUtils;

import com.draneria.shared.model.SearchParameters;

public class CrossLinkLocations {

    private static int AIRPORT_CODE_LENGTH = 3;
    private CrossLinkAirports Airports;
    private CrossLinkCities Cities;

    public CrossLinkParams findSearchTerm(String searchTerm, SearchParameters searchParams) {
        CrossLinkParams params = null;
        // A null or empty term skips both lookups, so the result is null.
        if(!TextUtils.isEmpty(searchTerm)) {
            // Only a three-character term is tried as an airport code, and an airport match wins.
            // A term that is both an airport code and a city name therefore yields airport
            // parameters.
            if (searchTerm.length() == AIRPORT_CODE_LENGTH) {
                // check for airport first
                final CrossLinkAirport airport = Airports.findSearchTerm(searchTerm);
                if (airport != null) {
                    params = new CrossLinkParams(searchParams, airport);
                }
            }
            if (params == null) {
                // check for city next
                final CrossLinkCity city = Cities.findSearchTerm(searchTerm);
                if (city != null) {
                    params = new CrossLinkParams(searchParams, city);
                }
            }
        }

        return params;
    }
}
