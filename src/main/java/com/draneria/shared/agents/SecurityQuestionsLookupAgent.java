/*
 * Fetches the reference list of security questions, or a single question when an id is given,
 * through an unsigned GET. Both constructors share one builder that puts the API key, locale,
 * version and user token into query parameters and stores the request with setRequest.
 * SimpleNetworkAgent later runs the request and passes the reply to SecurityQuestionsLookupResult.
 * That result unwraps "securityQuestionsResponse" and hands the "securityQuestions" object to
 * SecurityQuestionsLookupResponseData.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.model.SecurityQuestionsLookupResponseData;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityQuestionsLookupAgent extends SimpleNetworkAgent<SecurityQuestionsLookupAgent.SecurityQuestionsLookupResult, Void> {

    public static final String PARAMETER_VERSION_VALUE = "1";

    private final static String askSecurityQuestionUrl = "/reference/securityQuestions/lookup";
    private final static String PARAMETER_VERSION = "v";
    private final static String PARAMETER_QUESTION_ID = "questionId";
    private final static String PARAMETER_USER_TOKEN = "userToken";

    /**
     * Passing a null question id means the questionId parameter is left out of the query.
     */
    public SecurityQuestionsLookupAgent(Context context) {
        sendSecurityQuestionsLookupRequest(context, null);
    }

    public SecurityQuestionsLookupAgent(Context context, String questionId) {
        sendSecurityQuestionsLookupRequest(context, questionId);
    }

    private static final Logger log = LoggerFactory.getLogger(SecurityQuestionsLookupAgent.class);

    /**
     * Builds a GET request: no body is attached and signRequest is never called, unlike the POST
     * and PUT agents. All values travel as query parameters built by NetworkTools.buildURL.
     */
    private void sendSecurityQuestionsLookupRequest(Context context, String questionId) {
        String url = UrlTools.getUrlBase(context) + askSecurityQuestionUrl;
        Map<String, String> parameters = new HashMap<>();
        UrlTools.addApiKey(context, parameters);
        UrlTools.addLocale(parameters);
        parameters.put(PARAMETER_VERSION, PARAMETER_VERSION_VALUE);
        parameters.put(PARAMETER_USER_TOKEN, UserTools.getUserToken(context));
        // Only a non-null id adds the parameter. An empty string would still be sent.
        if (questionId != null) {
            parameters.put(PARAMETER_QUESTION_ID, questionId);
        }
        Request request = new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        setRequest(request);
    }

    @Override
    protected SecurityQuestionsLookupResult resultFactory() {
        return new SecurityQuestionsLookupResult();
    }

    /**
     * A static nested class, so it can be created without an agent instance. Success requires the
     * "securityQuestions" object to be present inside the unwrapped response.
     */
    public static class SecurityQuestionsLookupResult extends SimpleNetworkAgent.SimpleNetworkResult {

        public static final String RESPONSE_HEADER = "securityQuestionsResponse";
        public static final String RESPONSE_DATA = "securityQuestions";
        private SecurityQuestionsLookupResponseData mSecurityQuestionsResponseData;

        @Override
        protected boolean parseDetails(JSONObject response) throws JSONException {
            boolean success = false;
            if (response.has(RESPONSE_DATA)) {
                JSONObject jsonData = response.getJSONObject(RESPONSE_DATA);
                mSecurityQuestionsResponseData = new SecurityQuestionsLookupResponseData(jsonData);
                success = true;
            }
            return success;
        }

        /**
         * Stays null when the reply lacked the data key or parsing stopped early.
         */
        public SecurityQuestionsLookupResponseData getSecurityQuestionsResponseData() {
            return mSecurityQuestionsResponseData;
        }

        @Override
        protected String getHeader() {
            return RESPONSE_HEADER;
        }
    }
}
