/*
 * Builds a network call that asks for a reservation's mobile check-in status. The constructor
 * composes a POST request to the check-in base URL plus a fixed path. The API key and user token
 * go in as query parameters, and a JSON body wraps the reservation id. It hands the request to the
 * inherited agent through setRequest. resultFactory supplies the result type, whose parseDetails
 * creates a fresh MciKey and lets it read the response.
 */
package com.draneria.spg.stay;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.model.MciKey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network agent that gets mobile check-in status
 */
public class StaysMobileCheckinStatusAgent extends SimpleNetworkAgent {

    private static final String REQUEST_GET_MOBILE_CHECKIN_STATUS = "getMobileCheckinStatus";

    private static final String REQUEST_RES_ID = "resId";

    private static final String getMobileCheckinStatusUrl = "/mobilecheckin/getMobileCheckinStatus";

    public StaysMobileCheckinStatusAgent(Context context, String resId) {

        // Get Request and add necessary parameters
        String urlBase = UrlTools.getMCIUrlBase(context);
        urlBase += getMobileCheckinStatusUrl;

        Map<String, String> parameters = new HashMap<String, String>();
        UrlTools.addApiKey(context, parameters);

        UrlTools.adduserToken(context, parameters);

        // For resId "123" the body is {"getMobileCheckinStatus":{"resId":"123"}}; a null resId
        // leaves the inner object empty, since org.json drops keys put with a null value.
        JSONObject inputObject = getJsonInputObject(resId);
        RequestBody body = RequestBody.create(JSON, inputObject.toString());


        Request request = new Request.Builder()
                .url(NetworkTools.buildURL(urlBase, parameters)).header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(body)
                .build();

        setRequest(request);
    }

    private static JSONObject getJsonInputObject(String resId) {

        JSONObject inputObject = new JSONObject();

        JSONObject mciStatusRequest = new JSONObject();
        try {
            mciStatusRequest.put(REQUEST_RES_ID, resId);
            inputObject.put(REQUEST_GET_MOBILE_CHECKIN_STATUS, mciStatusRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return inputObject;
    }

    /**
     * Result for pulling MciStatus
     */
    public static class StaysMobileCheckinStatusResult extends SimpleNetworkResult {
        private static final String RESPONSE_GET_MOBILE_CHECKIN_STATUS = "getMobileCheckinStatusResponse";

        private MciKey mKey;
        private String mRawJson;

        @Override
        public boolean parseDetails(JSONObject response) {
            // Each parse replaces mKey with a new MciKey, so getMciKey returns the key from the
            // latest parse and the success flag comes from MciKey itself.
            mKey = new MciKey();
            return mKey.parseDetails(response);
        }

        @Override
        protected String getHeader() {
            // Names the response's top-level key, which mirrors the request's wrapper name with a
            // Response suffix.
            return RESPONSE_GET_MOBILE_CHECKIN_STATUS;
        }

        /**
         * The mciKey parsed from the getMobileCheckinStatus response.
         */
        public MciKey getMciKey() {
            return mKey;
        }

        public String getRawJson() {
            return mRawJson;
        }
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new StaysMobileCheckinStatusResult();
    }
}
