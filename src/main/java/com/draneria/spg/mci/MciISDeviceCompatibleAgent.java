/*
 * Asks a check-in service whether this device is supported. The constructor stores the context in
 * a static field and builds a POST to the check-in base URL plus the deviceSupported path, with
 * API key and user token as query parameters and a JSON body holding OS, model and OS release
 * under deviceDetails. run executes that request, parses a successful non-empty body into
 * MciIsDeviceCompatibleResult and reports to the agent listener on success, HTTP failure, JSON
 * error and I/O error. Parsing also saves the answer, bluetooth frequency, check time and Android
 * release in shared preferences.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.misc.SPGPreferences;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use this to check if the current device can be used as an SPG Key. If so, the returned values will indicate such.
 */
public class MciISDeviceCompatibleAgent extends SimpleNetworkAgent {

    /**
     * Static, so every instance shares it and it holds the context of the most recently
     * constructed agent; parseDetails reads it to reach preferences.
     */
    private static Context mContext;

    private static final String path = "/mobilecheckin/deviceSupported";

    private static final Logger log = LoggerFactory.getLogger(MciISDeviceCompatibleAgent.class);

    public static class MciIsDeviceCompatibleResult extends SimpleNetworkResult {

        protected String getHeader() {
            return null;
        }

        private static final String JSON_RESPONSE_BLUETOOTH_FREQ = "bluetoothFrequency";
        private static final String JSON_RESPONSE_DEVICE_SUPPORTED = "deviceSupported";

        /**
         * optString turns a missing key into an empty string, so these are empty rather than null
         * after parsing.
         */
        private String deviceSupported;
        private String bluetoothFreq;

        public MciIsDeviceCompatibleResult(){
        }

        public String getDeviceSupported(){
            return deviceSupported;
        }

        @Override
        protected boolean parseDetails(JSONObject response) {
            // run never passes null, but a null response counts as a failed parse.
            if(response == null){
                return false;
            } else {
                //parse deviceSupported and bluetoothFreq accordingly
                deviceSupported = response.optString(JSON_RESPONSE_DEVICE_SUPPORTED);
                bluetoothFreq = response.optString(JSON_RESPONSE_BLUETOOTH_FREQ);

                //put into preferences
                if (mContext != null) {
                    SharedPreferences pref = mContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    editor.putString("isdevicecompatible", deviceSupported);
                    editor.putString("bluetoothfreq", bluetoothFreq);

                    //time and Android version of this check
                    long currentTime = (new Date()).getTime();
                    String currentAndroid = android.os.Build.VERSION.RELEASE;

                    editor.putLong("mcichecktimestamp", currentTime);
                    editor.putString("lastAndroidVersionChecked", currentAndroid);

                    // commit writes synchronously, on whatever thread calls run.
                    editor.commit();
                }

                return true;
            }
        }
    }

    private static final String JSON_DEVICE_DETAILS = "deviceDetails";
    private static final String JSON_DEVICE_OS = "deviceOS";
    private static final String JSON_DEVICE_TYPE = "deviceType";
    private static final String JSON_DEVICE_OS_VERSION = "deviceOSVersion";

    /**
     *  Let the network agent know, where to POST <url>/mobilecheckin/deviceSupported<url> and need for userToken query param. Also gathers of device info and creates the required request object.
     */
    public MciISDeviceCompatibleAgent(Context context){
        mContext = context;

        String url = UrlTools.getMCIUrlBase(context) + path;

        Map<String, String> queryParams = new HashMap<String, String>();
        UrlTools.addApiKey(context, queryParams);
        UrlTools.adduserToken(context, queryParams);

        // Body values: a fixed OS name, the device model and the OS release string.
        String deviceOs = "ANDROID";
        String deviceType = Build.MODEL;
        String deviceOSVersion = Build.VERSION.RELEASE;

        JSONObject mciDeviceDetails = new JSONObject();
        JSONObject mciInfo = new JSONObject();

        try {
            mciInfo.put(JSON_DEVICE_OS, deviceOs);
            mciInfo.put(JSON_DEVICE_TYPE, deviceType);
            mciInfo.put(JSON_DEVICE_OS_VERSION, deviceOSVersion);

            mciDeviceDetails.put(JSON_DEVICE_DETAILS, mciInfo);

        } catch (JSONException e) {
            log.error("Error assembling json "+ e);
            e.printStackTrace();
        }

        // JSON is the media type supplied by the base class.
        RequestBody mciInfoJson = RequestBody.create(JSON, mciDeviceDetails.toString());
        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, queryParams))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(mciInfoJson)
                .build());
    }

    /**
     * Executes the request and notifies to the listener upon completion
     */
    public void run() {
        try {
            Response response = executeRequest();

            //on response
            if (response.isSuccessful()) {
                MciIsDeviceCompatibleResult result = (MciIsDeviceCompatibleResult) resultFactory();
                // string() reads the whole body and closes it.
                String jsonResponse = response.body().string();

                //parse if successful
                if (!TextUtils.isEmpty(jsonResponse)) {
                    // A body that is not a JSON object throws JSONException and is reported as a
                    // fresh default result instead.
                    result.setIsSuccessful(result.parseDetails(new JSONObject(jsonResponse)));
                }
                getAgentListener().onCompletion(getUniqueIdentifier(), result);
            } else {
                // The body is closed on this path because it is never read; the listener gets an
                // unparsed default result.
                response.body().close();
                getAgentListener().onCompletion(getUniqueIdentifier(), resultFactory());
            }
        } catch (JSONException e) {
            log.error("Error assembling json "+ e);
            getAgentListener().onCompletion(getUniqueIdentifier(), resultFactory());
        } catch (IOException e) {
            e.printStackTrace();
            getAgentListener().onCompletion(getUniqueIdentifier(), resultFactory());
        }
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new MciIsDeviceCompatibleResult();
    }

}
