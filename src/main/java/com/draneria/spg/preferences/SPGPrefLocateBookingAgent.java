/*
 * Sends a GET to the locate-booking preferences endpoint, keyed by a confirmation number, and
 * parses preference entities and messages from the reply. Unlike the profile and create-booking
 * agents in this package, it sends no user token header and never signs the request. The base
 * agent obtains SPGPrefLocateBookingResult through resultFactory and lets it parse the response
 * details.
 */
package com.draneria.spg.preferences;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefMessage;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent that retrieves the preference list from the server using a confirmation number
 */
public class SPGPrefLocateBookingAgent extends SimpleNetworkAgent {
    private static final String TAG = SPGPrefLocateBookingAgent.class.getSimpleName();

    private static final String bookingRequestUrl = "/preferences/locateBooking";
    private static final String confirmationNumberParam = "confirmationNumber";
    private static final String guestConfirmationNumberParam = "guestConfirmationNumber";

    public SPGPrefLocateBookingAgent(Context context, String propConfirmationNum, boolean isGuestConfNum) {
        String urlBase = UrlTools.getUrlBase(context) + bookingRequestUrl;
        Map<String, String> parameters = new HashMap<String, String>();

        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);

        // Exactly one of the two confirmation parameters is sent, chosen by isGuestConfNum, and
        // the number is passed unchanged.
        if (isGuestConfNum) {
            parameters.put(guestConfirmationNumberParam, propConfirmationNum);
        } else {
            parameters.put(confirmationNumberParam, propConfirmationNum);
        }

        // Only the locale and API key accompany the confirmation number, and no server check or
        // signing applies.
        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(urlBase, parameters))
                .get()
                .build());
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new SPGPrefLocateBookingResult();
    }

    public static class SPGPrefLocateBookingResult extends SimpleNetworkAgent.SimpleNetworkResult {
        /**
         * Returned by getHeader as the key of this result's section of the response.
         */
        private static final String RESPONSE_LOCATE_BOOKING_OUTPUT = "preferenceResponse";

        private List<PrefEntity> prefEntities;
        private List<PrefMessage> messages;

        public List<PrefEntity> getPrefEntities() {
            return prefEntities;
        }

        public List<PrefMessage> getMessages() {
            return messages;
        }

        @Override
        protected boolean parseDetails(JSONObject details) throws JSONException {
            prefEntities = PrefEntity.parseJSON(details);
            messages = PrefMessage.parseMessagesFromJSON(details);

            // Success needs both lists to be non-null; empty lists still count, unlike the
            // create-booking result, which also needs at least one entity.
            return prefEntities != null && messages != null;
        }

        @Override
        public String getHeader() {
            return RESPONSE_LOCATE_BOOKING_OUTPUT;
        }
    }
}
