/*
 * Requests the user's security question with a GET that carries the device id as a query parameter
 * and the user token as a header, then reads the question out of the response. The constructor
 * builds and signs the request. The nested result looks for the question object in the parsed
 * response and wraps it in an AskSecurityQuestion.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.model.AskSecurityQuestion;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the user's security question.
 */
public class AskSecurityQuestionsAgent extends SimpleNetworkAgent<AskSecurityQuestionsAgent.AskSecurityQuestionsResult, Void> {
    /**
     * Relative path: it is appended to the base URL for the request and is also passed on its own
     * to signRequest.
     */
    private static final String URL = "/user/profile/securityQuestion";

    private static final Logger log = LoggerFactory.getLogger(AskSecurityQuestionsAgent.class);
    private static final String PARAM_DEVICE_ID = "deviceId";
    private static final String HEADER_USER_TOKEN = "userToken";


    public AskSecurityQuestionsAgent(Context context, String deviceId) {
        String url = UrlTools.getUrlBase(context) + URL;

        Map<String, String> parms = new HashMap<String, String>();
        UrlTools.addApiKey(context, parms);
        UrlTools.addLocale(parms);
        UrlTools.addSignedApiVersion(parms);
        parms.put(PARAM_DEVICE_ID, deviceId);
        Request request = new Request.Builder()
                .url(NetworkTools.buildURL(url, parms))
                .header("Accept", "application/json")
                .header(HEADER_USER_TOKEN, UserTools.getUserToken(context))
                .build();
        // The request is set before signRequest is called, and the signature uses the relative
        // path and GET, which match how the request was built.
        setRequest(request);
        signRequest(context, URL, "GET");
    }



    @Override
    protected AskSecurityQuestionsAgent.AskSecurityQuestionsResult resultFactory() {
        return new AskSecurityQuestionsAgent.AskSecurityQuestionsResult();
    }

    public static class AskSecurityQuestionsResult extends SimpleNetworkResult {
        public static final String RESPONSE_HEADER = "askSecurityQuestionResponse";
        public static final String RESPONSE_DATA = "askSecurityQuestion";

        private AskSecurityQuestion askSecurityQuestion;

        @Override
        protected boolean parseDetails(JSONObject json) throws JSONException {
            // Returns false when the response lacks the askSecurityQuestion object;
            // askSecurityQuestion then stays null and getAskSecurityQuestion returns null.
            boolean success = false;
            if (json.has(RESPONSE_DATA)) {
                JSONObject object = json.getJSONObject(RESPONSE_DATA);
                success = true;
                askSecurityQuestion = new AskSecurityQuestion(object);
            }
            return success;
        }

        @Override
        protected String getHeader() {
            return RESPONSE_HEADER;
        }

        public AskSecurityQuestion getAskSecurityQuestion(){
            return askSecurityQuestion;
        }
    }
}
