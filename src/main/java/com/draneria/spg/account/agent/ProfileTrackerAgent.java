/*
 * Requests a profile tracker heading and message with a GET. The constructor always adds locale
 * and API key and always sends the user token as a header. It then picks authentication by server:
 * server 0 gets the signed API version parameter and a signRequest call, and any other server gets
 * the user token as a query parameter. ProfileTrackerResult keeps the two strings for the caller.
 */
package com.draneria.spg.account.agent;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetch the tracker result from the service
 */
public class ProfileTrackerAgent extends SimpleNetworkAgent {

    private final Logger log = LoggerFactory.getLogger(ProfileTrackerAgent.class);

    private static final String PROFILE_TRACKER_URL = "/user/profileTracker";
    private static final String HEADER_USER_TOKEN = "userToken";

    public ProfileTrackerAgent(Context context) {
        String url = UrlTools.getUrlBase(context) + PROFILE_TRACKER_URL;
        Map<String, String> parameters = new HashMap<>();

        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);
        // Both this branch and the signing step below test getServer(context) == 0. They agree
        // only while that value does not change between the two calls.
        if (UrlTools.getServer(context) == 0) {
            UrlTools.addSignedApiVersion(parameters);
        } else {
            UrlTools.adduserToken(context, parameters);
        }

        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .header(HEADER_USER_TOKEN, UserTools.getUserToken(context))
                .get()
                .build());

        if (UrlTools.getServer(context) == 0) {
            signRequest(context, PROFILE_TRACKER_URL, "GET");
        }
    }

    @Override
    protected SimpleNetworkAgent.SimpleNetworkResult resultFactory() {
        return new ProfileTrackerResult();
    }


    public static class ProfileTrackerResult extends SimpleNetworkResult {

        private static final String RESPONSE_PROFILE_TRACKER_OUTPUT = "trackerMessageResponse";
        private static final String JSON_TRACKER_HEADING = "trackerHeading";
        private static final String JSON_TRACKER_MESSAGE = "trackerMessage";
        private String mTrackerHeading;
        private String mTrackerMessage;

        @Override
        public String getHeader() {
            return RESPONSE_PROFILE_TRACKER_OUTPUT;
        }

        @Override
        public boolean parseDetails(JSONObject root) throws JSONException {
            // optString returns an empty string for a missing key, so parsing here never fails and
            // always reports true. An empty heading or message means the field was absent or
            // empty.
            mTrackerHeading = root.optString(JSON_TRACKER_HEADING);
            mTrackerMessage = root.optString(JSON_TRACKER_MESSAGE);
            return true;
        }

        public String getTrackerHeading() {
            return mTrackerHeading;
        }

        public String getTrackerMessage() {
            return mTrackerMessage;
        }
    }

}
