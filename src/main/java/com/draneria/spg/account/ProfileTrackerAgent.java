/*
 * Network agent for the profile tracker message. The constructor builds a single GET request to
 * the base URL plus /user/profileTracker, adding locale, API key, version "1" and the stored user
 * token as query parameters. resultFactory hands the base agent a ProfileTrackerResult, whose
 * getHeader gives the response key and whose parseDetails copies the heading and message into
 * fields that the getters return.
 */
package com.draneria.spg.account;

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

public class ProfileTrackerAgent extends SimpleNetworkAgent {

    private final Logger log = LoggerFactory.getLogger(ProfileTrackerAgent.class);

    private static final String PROFILE_TRACKER_URL = "/user/profileTracker";

    private static final String PARAM_USER_TOKEN = "userToken";

    public ProfileTrackerAgent(final Context context) {
        String url = UrlTools.getUrlBase(context) + PROFILE_TRACKER_URL;
        Map<String, String> params = new HashMap<>();

        UrlTools.addLocale(params);
        UrlTools.addApiKey(context, params);
        params.put("v", "1");
        // The token is read once here, so a token that changes later is not seen by this agent.
        params.put(PARAM_USER_TOKEN, UserTools.getUserToken(context));

        final Request request = new Request.Builder()
                .url(NetworkTools.buildURL(url, params))
                .get()
                .build();
        // The request is fixed at construction; the agent holds no way to change its parameters
        // afterwards.
        setRequest(request);
    }

    @Override
    protected SimpleNetworkAgent.SimpleNetworkResult resultFactory() {
        return new ProfileTrackerResult();
    }

    public static class ProfileTrackerResult extends SimpleNetworkResult {

        private static final String RESPONSE_PROFILE_TRACKER_OUTPUT = "trackerMessageResponse";

        // KEYS
        private static final String JSON_TRACKER_HEADING = "trackerHeading";
        private static final String JSON_TRACKER_MESSAGE = "trackerMessage";

        private String mTrackerHeading = null;
        private String mTrackerMessage = null;

        @Override
        public String getHeader() {
            return RESPONSE_PROFILE_TRACKER_OUTPUT;
        }

        @Override
        public boolean parseDetails(JSONObject root) throws JSONException {
            // optString yields an empty string, not null, when a key is missing, so after parsing
            // both getters return non-null text; they return null only if parseDetails has not
            // run.
            mTrackerHeading = root.optString(JSON_TRACKER_HEADING);
            mTrackerMessage = root.optString(JSON_TRACKER_MESSAGE);
            // Always reports success, even when both keys are missing.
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
