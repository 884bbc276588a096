/*
 * Builds a POST to the user update endpoint from an UpdateProfileRequest and stores it with
 * setRequest for the parent agent to run. The URL is the configured base plus "/user/update", with
 * the api key and locale added as query parameters, and the body is the request's JSON as text.
 * UpdateProfileResult names "updateGuestResponse" as its header and keeps the
 * UpdateProfileResponse parsed in parseDetails.
 */
package com.draneria.shared.agents.updateprofile;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Agent that makes a request for updateGuest
 */
public class UpdateProfileAgent extends SimpleNetworkAgent<UpdateProfileAgent.UpdateProfileResult, Void> {
    private static final Logger log = LoggerFactory.getLogger(UpdateProfileAgent.class);
    private static final String UPDATE_PROFILE_URL = "/user/update";


    public UpdateProfileAgent(Context context, UpdateProfileRequest request)
    {
        // With a null request or body the constructor stops before setRequest, so no request is
        // stored on the agent.
        if (request == null
        || request.getBody() == null) {
            // the UpdateProfileRequest was misconfigured. No further work.
            return;
        }

        String partialUrl = UrlTools.getUrlBase(context) + UPDATE_PROFILE_URL;

        // Build and store the parameters
        Map<String, String> theParams = new Hashtable<>();

        // add the api key
        UrlTools.addApiKey(context, theParams);

        UrlTools.addLocale(theParams);

        // Create the request
        RequestBody requestBody;
        // The body is the request's whole JSONObject serialized to one string.
        requestBody = RequestBody.create(JSON, request.getBody().toString());

        // Logs the base URL only; the api key and locale are added later by buildURL and do not
        // appear in this line.
        log.debug("Url to copy: " + partialUrl);

        Request.Builder requestBuilder = new Request.Builder()
                .url( NetworkTools.buildURL(partialUrl, theParams) )
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(requestBody)
                ;
        setRequest(requestBuilder.build());
    }

    @Override
    protected UpdateProfileResult resultFactory()
    {
        // Each call returns a new, empty result that holds no response until parseDetails runs.
        return new UpdateProfileAgent.UpdateProfileResult();
    }

    public static class UpdateProfileResult extends SimpleNetworkAgent.SimpleNetworkResult {
        private UpdateProfileResponse mUpdateProfileResponse;

        @Override
        protected String getHeader() {
            return JSON_UPDATE_GUEST_RESPONSE;
        }

        @Override
        protected boolean parseDetails(JSONObject jsonObject) throws JSONException {
            // Always reports success. A JSONException from parseJSON is not caught here and leaves
            // the previous value of the field in place.
            mUpdateProfileResponse = UpdateProfileResponse.parseJSON(jsonObject);
            return true;
        }

        public UpdateProfileResponse getUpdateProfileResponse() {
            return mUpdateProfileResponse;
        }

        public void setUpdateProfileResponse(UpdateProfileResponse updateProfileResponse) {
            this.mUpdateProfileResponse = updateProfileResponse;
        }

        private static final String JSON_UPDATE_GUEST_RESPONSE = "updateGuestResponse";
    }
}
