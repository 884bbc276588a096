/*
 * Sends a signed POST that checks the user's answer to one security question and turns the JSON
 * reply into a ValidateSecurityAnswer. The constructor builds the JSON body, wraps it in an OkHttp
 * request, stores it with setRequest and then signs it, so the request is ready before the agent
 * runs. SimpleNetworkAgent runs the call, creates the result through resultFactory and passes the
 * reply to the inner result class for parsing.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.mparticle.MParticle;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.model.ValidateSecurityAnswer;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityQuestionValidationAgent extends SimpleNetworkAgent<SecurityQuestionValidationAgent.SecurityQuestionValidationResult, Void> {
    public static final String VERSION = "1";

    private static final String REQUEST_VALIDATE_SECURITY_ANSWER_REQUEST = "validateSecurityAnswerRequest";
    private static final String REQUEST_USER_TOKEN = "userToken";
    private static final String REQUEST_QUESTION_ID = "questionId";
    private static final String REQUEST_ANSWER = "answer";
    private static final String REQUEST_REGISTER_DEVICE_IND = "registerDeviceInd";
    private static final String REQUEST_DEVICE_ID = "deviceId";
    private static final String REQUEST_API_KEY = "apiKey";
    private static final String REQUEST_LOCALE = "locale";
    private static final String REQUEST_VERSION = "v";

    private static final String VALIDATION_URL = "/user/profile/securityAnswer";

    private static final Logger log = LoggerFactory.getLogger(SecurityQuestionValidationAgent.class);

    /**
     * The body is built before the request and signed after it. signRequest does nothing when no
     * request has been stored, so setRequest must come first. The signature covers only the
     * VALIDATION_URL path, not the base URL taken from UrlTools.
     */
    public SecurityQuestionValidationAgent(Context context, String questionId, String answer, boolean registerDeviceInd, String deviceId) {
        String url = UrlTools.getUrlBase(context) + VALIDATION_URL;
        JSONObject jsonObject = getJsonInputObject(context, questionId, answer, registerDeviceInd, deviceId);
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(requestBody)
                .build();
        setRequest(request);
        signRequest(context, VALIDATION_URL, "POST");
    }

    /**
     * Produces {"validateSecurityAnswerRequest": {userToken, questionId, answer,
     * registerDeviceInd, deviceId, apiKey, locale, v}}. The outer put runs last, so if any put
     * throws, the exception is logged to MParticle and slf4j and an empty outer object is
     * returned. The request is still sent with that empty body.
     */
    private static JSONObject getJsonInputObject(Context context, String questionId, String answer, boolean registerDeviceInd, String deviceId) {
        JSONObject inputObject = new JSONObject();
        try {
            JSONObject jRequest = new JSONObject();
            jRequest.put(REQUEST_USER_TOKEN, UserTools.getUserToken(context));
            jRequest.put(REQUEST_QUESTION_ID, questionId);
            jRequest.put(REQUEST_ANSWER, answer);
            jRequest.put(REQUEST_REGISTER_DEVICE_IND, registerDeviceInd);
            jRequest.put(REQUEST_DEVICE_ID, deviceId);
            jRequest.put(REQUEST_API_KEY, UrlTools.getApiKey(context));
            jRequest.put(REQUEST_LOCALE, LocalizationTools.getUsableLocale().toString());
            // The request version sent as "v" is the public VERSION constant, "1".
            jRequest.put(REQUEST_VERSION, VERSION);

            inputObject.put(REQUEST_VALIDATE_SECURITY_ANSWER_REQUEST, jRequest);
        } catch (JSONException e) {
            MParticle.getInstance().logException(e);
            log.error("Security question validation request construction failed", e);
        }
        return inputObject;
    }

    @Override
    protected SecurityQuestionValidationResult resultFactory() {
        return new SecurityQuestionValidationResult();
    }


    /**
     * Reads the "validateSecurityAnswerResponse" wrapper through getHeader. parseDetails reports
     * success only when the status body carries a "validateSecurityAnswer" object.
     */
    public class SecurityQuestionValidationResult extends SimpleNetworkAgent.SimpleNetworkResult {
        public static final String RESPONSE_HEADER = "validateSecurityAnswerResponse";
        public static final String RESPONSE_DATA = "validateSecurityAnswer";
        private ValidateSecurityAnswer mValidateSecurityAnswer;

        @Override
        protected boolean parseDetails(JSONObject response) throws JSONException {
            boolean success = false;
            if (response.has(RESPONSE_DATA)) {
                JSONObject jData = response.getJSONObject(RESPONSE_DATA);
                // Parsing of the inner object is left to ValidateSecurityAnswer.
                mValidateSecurityAnswer = new ValidateSecurityAnswer(jData);
                success = true;
            }
            return success;
        }

        @Override
        protected String getHeader() {
            return RESPONSE_HEADER;
        }

        /**
         * Returns null until parseDetails has found the data key.
         */
        public ValidateSecurityAnswer getValidateSecurityAnswer() {
            return mValidateSecurityAnswer;
        }
    }
}
