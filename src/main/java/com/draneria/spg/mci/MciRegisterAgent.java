/*
 * Registers this device by POSTing a JSON body to the registerMCI endpoint and turning the reply
 * into an MciRegisterResult. The constructor builds the URL with API key, user token and locale
 * parameters, assembles the body from the device name, notification id, OS release and model, and
 * stores the request. Run executes it, parses the registerMCIResponse object and hands a result to
 * the agent listener. The result's getDevice then packages the returned ids into an MciDevice for
 * callers.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciRegisterAgent extends SimpleNetworkAgent {

    private static final Logger log = LoggerFactory.getLogger(MciRegisterAgent.class);

    private static final String registerMciUrl = "/mobilecheckin/registerMCI";

    /**
     * These keys nest as registerMCI, then MCIRegistrationRequest, then deviceName,
     * notificationId, deviceOS and deviceType in the request body.
     */
    private static final String REQUEST_REGISTER_MCI = "registerMCI";
    private static final String REQUEST_MCI_REGISTRATION_REQUEST = "MCIRegistrationRequest";
    private static final String REQUEST_DEVICE_TYPE = "deviceType";
    private static final String REQUEST_DEVICE_NAME = "deviceName";
    private static final String REQUEST_NOTIFICATION_ID = "notificationId";
    private static final String REQUEST_DEVICE_OS = "deviceOS";

    /**
     * Static and shared by all instances. Each construction overwrites it, and any result parsed
     * afterwards reads the last name set; run then gives its result the name of its own agent.
     */
    private static String sDeviceName = null;

    /**
     * Per-instance copy of the name, used by run so the delivered result carries this agent's name
     * even when another agent was constructed in between.
     */
    private final String mDeviceName;
    
    public MciRegisterAgent(Context context, String deviceName, String notificationId) {
        String url = UrlTools.getMCIUrlBase(context) + registerMciUrl;
        Map<String, String> parameters = new HashMap<>();
        UrlTools.addApiKey(context, parameters);
        UrlTools.adduserToken(context, parameters);
        UrlTools.addLocale(parameters);

        // The body is built before the empty check, so the check only logs. JSONObject.put drops a
        // null notification id from the body, and an empty one is sent as an empty string.
        JSONObject inputObject = getJsonInputObject(deviceName, notificationId);
        if (TextUtils.isEmpty(notificationId)) {
            log.error("Notification ID was null! Why is this?");
        }
        RequestBody body = RequestBody.create(JSON, inputObject.toString());

        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(body)
                .build());
        sDeviceName = deviceName;
        mDeviceName = deviceName;
    }

    @Override
    public void run() {
        // After an I/O or JSON error the listener is notified with an unparsed result. The HTTP
        // status is not checked, so error bodies are parsed as well.
        try {
            Response response = executeRequest();
            // The cast holds because resultFactory in this class returns an MciRegisterResult.
            MciRegisterResult result = (MciRegisterResult) resultFactory();
            String responseString = response.body().string();
            // An empty body skips parsing, so setIsSuccessful is never called, yet the result is
            // still delivered.
            if (!TextUtils.isEmpty(responseString)) {
                result.setIsSuccessful(result.parseDetails(new JSONObject(responseString)));
            }
            // Replaces the name that parseDetails copied from the shared static field; if this
            // agent's name is empty, that copy is left in place.
            if (!TextUtils.isEmpty(mDeviceName)) {
                result.deviceName = mDeviceName;
            }

            getAgentListener().onCompletion(getUniqueIdentifier(), result);

        } catch (JSONException e) {
            log.error("Error assembling json " + e);
            // A fresh result is sent, discarding any fields the partly parsed one already held.
            getAgentListener().onCompletion(getUniqueIdentifier(), resultFactory());
        } catch (IOException e) {
            e.printStackTrace();
            getAgentListener().onCompletion(getUniqueIdentifier(), resultFactory());
        }
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new MciRegisterResult();
    }

    /**
     * Builds the registerMCI request body with device name, notification id, OS version and model.
     */
    private static JSONObject getJsonInputObject(String deviceName, String notificationToken) {
        // Build.VERSION.RELEASE is the user-visible Android version string, and Build.MODEL is the
        // end-user device model name.
        String deviceOS = Build.VERSION.RELEASE;
        String deviceType = Build.MODEL;

        log.debug("deviceOS = "+deviceOS);
        log.debug("deviceType = "+deviceType);
        
        JSONObject inputObject = new JSONObject();
        JSONObject registerMci = new JSONObject();
        JSONObject mciRegistrationRequest = new JSONObject();
        try {
            mciRegistrationRequest.put(REQUEST_DEVICE_NAME, deviceName);
            mciRegistrationRequest.put(REQUEST_NOTIFICATION_ID, notificationToken);
            mciRegistrationRequest.put(REQUEST_DEVICE_OS, deviceOS);
            mciRegistrationRequest.put(REQUEST_DEVICE_TYPE, deviceType);
            registerMci.put(REQUEST_MCI_REGISTRATION_REQUEST, mciRegistrationRequest);
            inputObject.put(REQUEST_REGISTER_MCI, registerMci);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return inputObject;
    }

    /**
     * Parsed from a body whose registerMCIResponse object holds responseCode, responseStatus, ids
     * and an optional errors object; each field stays null when its key is absent.
     */
    public static class MciRegisterResult extends SimpleNetworkResult {

             private static final String RESPONSE_CODE = "responseCode";
     private static final String RESPONSE_OPERATION_DESC = "operationDesc";
     private static final String RESPONSE_DEVICE_ID = "deviceId";
     private static final String RESPONSE_NOTIFICATION_ID = "notificationId";
     private static final String RESPONSE_ACTIVATION_CODE = "activationCode";
     private static final String RESPONSE_ENDPOINT_ID = "endpointId";
     private static final String RESPONSE_STATUS = "responseStatus";
     private static final String RESPONSE_ERRORS = "errors";
     private static final String RESPONSE_REGISTER_MCI = "registerMCIResponse";
     private static final String RESPONSE_ERROR_CODE = "code";
     private static final String RESPONSE_ERROR_MESSAGE = "message";
     private static final String RESPONSE_ERROR_ORIGINAL_ERROR = "originalError";

        private String responseCode;
        private String operationDesc;
        private String deviceName;
        private String deviceId;
        private String notificationId;
        private String endpointId;
        private String activationCode;
        private String responseStatus;

        String errorCode;
        String message;
        String originalError;

        public MciRegisterResult() {

        }

        /**
         * Returns true only when both responseCode and responseStatus were present. For example, a
         * registerMCIResponse holding responseCode "0" and responseStatus "SUCCESS" yields true. A
         * body lacking the registerMCIResponse key yields false, with every response field left
         * null.
         */
        @Override
        public boolean parseDetails(JSONObject object) throws JSONException {
            if (object.has(getHeader())) {
                JSONObject responseMci = object.getJSONObject(getHeader());

                // The device name comes from the last constructed agent, not from the response;
                // run then sets the name of its own agent.
                if (!TextUtils.isEmpty(sDeviceName)) {
                    deviceName = sDeviceName;
                }

                if (responseMci.has(RESPONSE_CODE)) {
                    responseCode = responseMci.getString(RESPONSE_CODE);
                }

                if (responseMci.has(RESPONSE_OPERATION_DESC)) {
                    operationDesc = responseMci.getString(RESPONSE_OPERATION_DESC);
                }

                if (responseMci.has(RESPONSE_DEVICE_ID)) {
                    deviceId = responseMci.getString(RESPONSE_DEVICE_ID);
                }

                if (responseMci.has(RESPONSE_NOTIFICATION_ID)) {
                    notificationId = responseMci.getString(RESPONSE_NOTIFICATION_ID);
                }

                if (responseMci.has(RESPONSE_ENDPOINT_ID)) {
                    endpointId = responseMci.getString(RESPONSE_ENDPOINT_ID);
                }

                if (responseMci.has(RESPONSE_ACTIVATION_CODE)) {
                    activationCode = responseMci.getString(RESPONSE_ACTIVATION_CODE);
                }

                if (responseMci.has(RESPONSE_STATUS)) {
                    responseStatus = responseMci.getString(RESPONSE_STATUS);
                }

                // The errors value must be a JSON object; otherwise getJSONObject throws and run
                // delivers a fresh empty result. Within it, optString turns a missing code,
                // message or originalError into an empty string rather than null.
                if (responseMci.has(RESPONSE_ERRORS)) {
                    JSONObject errors = responseMci.getJSONObject(RESPONSE_ERRORS);
                    errorCode = errors.optString(RESPONSE_ERROR_CODE);
                    message = errors.optString(RESPONSE_ERROR_MESSAGE);
                    originalError= errors.optString(RESPONSE_ERROR_ORIGINAL_ERROR);
                }
            }

            return responseCode != null && responseStatus != null;
        }

        @Override
        protected String getHeader() {
            return RESPONSE_REGISTER_MCI;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getResponseCode() {
            return responseCode;
        }

        public String getOperationDesc() {
            return operationDesc;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getNotificationId() {
            return notificationId;
        }

        public String getEndpointId() {
            return endpointId;
        }

        public String getActivationCode() {
            return activationCode;
        }

        public String getResponseStatus() {
            return responseStatus;
        }

        public String getErrorCode() {
            return errorCode;
        }

        /**
         * The message field is what is exposed as the error title; originalError serves as the
         * description.
         */
        public String getErrorMessageTitle() {
            return message;
        }

        public String getErrorOriginalMessageDescription() {
            return originalError;
        }

        /**
         * Copies only the name, device id, notification id and activation code; endpoint id,
         * status and error fields are not carried into the MciDevice. A new object is built on
         * each call.
         */
        public MciDevice getDevice() {
            MciDevice device = new MciDevice();
            device.setDeviceName(getDeviceName());
            device.setDeviceId(getDeviceId());
            device.setNotificationId(getNotificationId());
            device.setActivationCode(getActivationCode());

            return device;
        }
    }
}
