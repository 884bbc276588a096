/*
 * Collects query parameters for an app deep link to a search results page and renders them as a
 * URL. Each public path starts from the shared constructor, which copies stay dates, room count
 * and adult count from the search parameters. Airport or city location fields are added next.
 * setScid may add one more key, and getDeepLinkUrl reads the map as it stands at that moment, so
 * it must be called last.
 */
package com.draneria.spg.search.model.cross_linking;

import android.text.TextUtils;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CrossLinkParams {

    private static final String DEEP_LINK_BASE_URL = "marriott://mobile";
    private static final String QUERY_PARAM_AIRPORT_CODE = "ac";
    private static final String QUERY_PARAM_BRANDED = "br";
    private static final String QUERY_PARAM_MARRIOTT_BRAND = "mb";
    private static final String QUERY_PARAM_CHECK_IN = "ci";
    private static final String QUERY_PARAM_CHECK_OUT = "co";
    private static final String QUERY_PARAM_CITY = "ct";
    private static final String QUERY_PARAM_COUNTRY = "cn";
    private static final String QUERY_PARAM_DEEP_LINK = "dl";
    private static final String QUERY_PARAM_GUESTS = "guests";
    private static final String QUERY_PARAM_ROOMS = "rooms";
    private static final String QUERY_PARAM_SCID = "scid";
    private static final String QUERY_PARAM_SEARCH_RESULTS_PAGE = "fid";
    private static final String QUERY_PARAM_SPECIAL_RATE_CODE = "sr";
    private static final String QUERY_PARAM_STATE = "st";

    /**
     * Month and day as two digits each, followed by a four-digit year, with no separators.
     */
    private static DateTimeFormatter DEEP_LINK_DATE_FORMAT = DateTimeFormat.forPattern("MMddyyyy");

    private Map<String, String> mParameters = new HashMap<>();

    private CrossLinkParams(SearchParameters searchParams) {
        addParam(QUERY_PARAM_SEARCH_RESULTS_PAGE, "SR");
        addParam(QUERY_PARAM_DEEP_LINK, "true");
        addParam(QUERY_PARAM_CHECK_IN, getFormattedDate(DateUtils.toDateTime(searchParams.getArrivalTerm())));
        addParam(QUERY_PARAM_CHECK_OUT, getFormattedDate(DateUtils.toDateTime(searchParams.getDepartureTerm())));
        addParam(QUERY_PARAM_ROOMS, Integer.toString(searchParams.getNumRoomsTerm()));
        // The guests value carries only the adult count.
        addParam(QUERY_PARAM_GUESTS, Integer.toString(searchParams.getNumAdultsTerm()));
    }

    CrossLinkParams(SearchParameters searchParams, CrossLinkAirport airport) {
        this(searchParams);
        addParam(QUERY_PARAM_AIRPORT_CODE, airport.getAirportCode());
        addParam(QUERY_PARAM_CITY, airport.getCity());
        addParam(QUERY_PARAM_COUNTRY, airport.getCountry());
    }

    /**
     * Airport and city links share the city and country keys; only the airport link sets the
     * airport code, and only the city link sets the state.
     */
    CrossLinkParams(SearchParameters searchParams, CrossLinkCity city) {
        this(searchParams);
        addParam(QUERY_PARAM_CITY, city.getName());
        addParam(QUERY_PARAM_STATE, city.getState());
        addParam(QUERY_PARAM_COUNTRY, city.getCountryCode());
    }

    /**
     * Null or empty values are dropped rather than stored, so a missing field or a failed date
     * format leaves its key out of the URL entirely. A repeated key keeps the last non-empty
     * value.
     */
    private void addParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            mParameters.put(key, value);
        }
    }

    /**
     * Returns an empty string when formatting throws IllegalArgumentException, and addParam then
     * drops that key.
     */
    private static String getFormattedDate(DateTime date) {
        String dateString = "";
        try {
            dateString = date.toString(DEEP_LINK_DATE_FORMAT);
        } catch (IllegalArgumentException e) {
            // pass along blank date string since there was an error
        }
        return dateString;
    }

    public String getDeepLinkUrl() {
        return NetworkUtils.buildUrl(DEEP_LINK_BASE_URL, mParameters);
    }

    public void setScid(String scid) {
        addParam(QUERY_PARAM_SCID, scid);
    }

}
