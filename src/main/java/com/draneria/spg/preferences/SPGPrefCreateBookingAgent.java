/*
 * Requests preference data for a booking described by property, room type, room count, stay dates
 * and rate plan, then parses the reply. The constructor composes the URL and query parameters and
 * attaches the user token header. When the server setting is 0 it also signs the request.
 * resultFactory supplies the nested result class that the base agent fills, and its parseDetails
 * wraps entities, messages and the editable-deadline flag in a PrefHolder.
 */
package com.draneria.spg.preferences;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.PrefMessage;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves preference list from Service
 */
public class SPGPrefCreateBookingAgent extends SimpleNetworkAgent {
    private static final Logger log = LoggerFactory.getLogger(SPGPrefCreateBookingAgent.class);
    private static final String HEADER_USER_TOKEN = "userToken";

    public SPGPrefCreateBookingAgent(String propId, String roomTypeCode, String numRooms, String arrivalDate,
                                     String departureDate, String userToken, String ratePlan, Context context) {

        // The property id is appended as a path segment, and this relative path, without the host,
        // is what signRequest receives later.
        final String propertyBookingRequestUrl = BOOKING_REQUEST_URL + propId;
        String urlBase = UrlTools.getUrlBase(context) + propertyBookingRequestUrl;
        Map<String, String> parameters = new HashMap<String, String>();

        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);

        // Server 0 gets a signed API version parameter and is signed once the request is built;
        // any other server value carries the user token as a query parameter instead.
        if (UrlTools.getServer(context) == 0) {
            UrlTools.addSignedApiVersion(parameters);
        } else {
            UrlTools.adduserToken(context, parameters);
        }

        parameters.put(roomTypeCodeParam, roomTypeCode);
        parameters.put(numRoomsParam, numRooms);

        // Dates are expected with dashes, so "YYYY-MM-DD" becomes "YYYYMMDD"; a null date throws
        // NullPointerException here.
        String arrivalDateNoDashes = arrivalDate.replaceAll("-", "");
        String departDateNoDashes = departureDate.replaceAll("-", "");

        parameters.put(arrivalDateParam, arrivalDateNoDashes);
        parameters.put(departDateParam, departDateNoDashes);
        parameters.put(ratePlanParam, ratePlan);

        log.debug("Url to copy: " + NetworkTools.buildURL(urlBase, parameters));

        // The userToken header is sent for every server, alongside whichever query parameter was
        // chosen above.
        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(urlBase, parameters))
                .header(HEADER_USER_TOKEN, UserTools.getUserToken(context))
                .get()
                .build());

        // Runs after setRequest, under the same server test that chose the signed API version
        // parameter.
        if (UrlTools.getServer(context) == 0) {
            signRequest(context, propertyBookingRequestUrl, "GET");
        }
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new SPGPrefCreateBookingResult();
    }

    /**
     * Static constants are initialized when the class loads, so the constructor above can use them
     * even though they are declared below it.
     */
    private static final String BOOKING_REQUEST_URL = "/preferences/createBooking/";
    private static final String roomTypeCodeParam = "roomTypeCode";
    private static final String arrivalDateParam = "arrivalDate";
    private static final String departDateParam = "departDate";
    private static final String numRoomsParam = "numRooms";
    private static final String ratePlanParam = "ratePlan";

    public static class SPGPrefCreateBookingResult extends SimpleNetworkResult {
        private static final String RESPONSE_CREATE_BOOKING_OUTPUT = "preferenceResponse";
        /**
         * Stays false, and prefHolder stays null, unless parseDetails finds at least one entity.
         */
        private boolean isSuccessful = false;
        private PrefHolder prefHolder;
        private List<PrefMessage> messages;
        private List<PrefEntity> prefEntities;
        private boolean isPastEditableDeadline;

        @Override
        public String getHeader() {
            return RESPONSE_CREATE_BOOKING_OUTPUT;
        }

        @Override
        public boolean parseDetails(JSONObject details) throws JSONException {
            // Succeeds only when at least one preference entity is parsed. Messages and the
            // deadline flag are read either way. PrefEntity.parseJSON must return a list, not
            // null.
            boolean success = false;

            // Try to parse the json object and process the object if possible.
            // Gather the preference data into the PrefHolder class
            prefEntities = PrefEntity.parseJSON(details);
            messages = PrefMessage.parseMessagesFromJSON(details);
            isPastEditableDeadline = PrefEntity.parsePassedEditableDeadline(details);

            if (!prefEntities.isEmpty()) {

                success = true;
                isSuccessful = true;
                // Both PrefHolder dates are today at midnight in the default time zone, built from
                // two separate DateTime instances.
                prefHolder = new PrefHolder(new DateTime().withTime(0, 0, 0, 0), new DateTime().withTime(0, 0, 0, 0), prefEntities, messages, isPastEditableDeadline);
            }

            return success;
        }

        public PrefHolder getPrefHolder() {
            return prefHolder;
        }

        @Override
        public boolean isSuccessful() {
            return isSuccessful;
        }
    }
}
