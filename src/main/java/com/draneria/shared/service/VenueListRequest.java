/*
 * Requests venues near a property and turns the reply into a list of SPGVenue objects. The
 * constructor puts the API key, locale, version, a fixed radius and the given property id into the
 * query string of a GET URL. resultFactory supplies a VenueListResult, whose parseDetails walks
 * referenceData.venues and builds one SPGVenue per array element, skipping any element that fails
 * to parse.
 */
package com.draneria.shared.service;

import android.content.Context;

import com.torlator.http.BRHttpMethod;
import com.torlator.tools.NetworkTools;
import com.draneria.shared.model.SPGVenue;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueListRequest extends SimpleService.SimpleServiceRequest {

    private static final long serialVersionUID = -1957899732019140892L;

    /**
     * Sent as the radius query value; it is fixed, so every request uses the same radius.
     */
    private static final String RADIUS = "1000";

    // Params to be sent to URL
    private static final String VENUE_REQUEST_URL = "/reference/foursquare/nearbyvenues";
    private static final String API_KEY = "apiKey";
    private static final String LOCALE = "locale";
    private static final String PROPERTY_ID = "propertyId";
    private static final String VERSION_PARAM = "v";
    private static final String RADIUS_PARAM = "radius";

    private static final String VERSION = "1";

    /**
     * propertyId goes into the query map as given, with no check for null or empty.
     */
    public VenueListRequest(Context c, String propertyId) {
        super(null);

        String url = UrlTools.getUrlBase(c) + VENUE_REQUEST_URL;
        Map<String, String> params = new HashMap<String, String>();

        // add all the flags to the request
        params.put(API_KEY, UrlTools.getApiKey(c));
        params.put(LOCALE, LocalizationTools.getUsableLocale().toString());
        params.put(VERSION_PARAM, VERSION);
        params.put(RADIUS_PARAM, RADIUS);
        params.put(PROPERTY_ID, propertyId);

        url = NetworkTools.buildURL(url, params);

        setUrl(url);
        setMethod(BRHttpMethod.GET);
    }

    @Override
    protected SimpleService.SimpleServiceResult resultFactory() {
        return new VenueListResult();
    }

    /**
     * A non-static inner class, so each result holds a reference to the VenueListRequest that
     * created it.
     */
    public class VenueListResult extends SimpleService.SimpleServiceResult {
        private final static String HEADER = "fourSquareNearbyVenuesResponse";
        private static final long serialVersionUID = -7200682323983080278L;
        private static final String VENUES = "venues";
        private static final String REFERENCE_DATA = "referenceData";

        /**
         * Stays null when referenceData has no venues key, even though parsing then still returns
         * true; callers must check for null as well as for an empty list.
         */
        public ArrayList<SPGVenue> venues;

        @Override
        protected boolean parseDetails(JSONObject response) {
            // Without referenceData, or if it is not an object, the method falls through and
            // returns false.
            if(response.has(REFERENCE_DATA)){
                JSONObject data;
                try {
                    data = response.getJSONObject(REFERENCE_DATA);

                    if(data.has(VENUES)) {
                        JSONArray venues_JSON = data.getJSONArray(VENUES);

                        venues = new ArrayList<SPGVenue>();

                        // Each element has its own try, so a bad entry is skipped and logged while
                        // the rest are kept: with three entries and a malformed second one, venues
                        // ends up with two.
                        for(int i = 0; i < venues_JSON.length(); i++) {
                            try {
                                SPGVenue v = new SPGVenue(venues_JSON.getJSONObject(i));
                                venues.add(v);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Reached whenever referenceData is an object, whether or not it held a venues
                    // array.
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }


        @Override
        protected String getHeader() {
            return HEADER;
        }
    }
}
