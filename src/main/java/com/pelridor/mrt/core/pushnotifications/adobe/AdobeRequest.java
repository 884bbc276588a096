/*
 * Collects push-registration attributes into a key/value map through a fluent builder, then wraps
 * that map in a request whose only reader is getData. Each setter skips absent input, so a key
 * appears in the map only when its setter got a usable value. When a setter is called twice, the
 * later value replaces the earlier one in the map.
 */
package com.pelridor.mrt.core.pushnotifications.adobe;

import android.text.TextUtils;

import java.util.HashMap;

public class AdobeRequest {

    private String registrationToken;
    private String userKey;
    private HashMap<String, Object> data;

    private AdobeRequest(String registrationToken, String userKey, HashMap<String, Object> data) {

        this.registrationToken = registrationToken;
        this.userKey = userKey;
        this.data = data;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public static class AdobeRequestBuilder {

        private String registrationToken;
        private String userKey;
        private String appLang;


        /**
         * The built request gets this same map, not a copy, so setters called after build also
         * change what getData returns.
         */
        private HashMap<String, Object> params = new HashMap<String, Object>();

        public AdobeRequestBuilder() {

        }

        public AdobeRequestBuilder setAppVersion(String appVersion) {
            if (appVersion != null) {
                params.put("appVersion", appVersion);
            }

            return this;
        }

        /**
         * Stored as an int flag: TRUE gives 1 and FALSE gives 0, while null leaves "optInInd" out
         * of the map rather than writing 0.
         */
        public AdobeRequestBuilder setOptInInd(Boolean optInInd) {
            int newOptInInd = 0;
            if (optInInd != null) {
                if (optInInd == true) {
                    newOptInInd = 1;
                }
                params.put("optInInd", newOptInInd);
            }

            return this;
        }

        public AdobeRequestBuilder setDeviceId(String deviceId) {
            // This setter and setAppVersion skip only null, so an empty string is still stored.
            // The three setters below use TextUtils.isEmpty and skip empty strings as well.
            if (deviceId != null) {
                params.put("DeviceID", deviceId);
            }

            return this;
        }

        public AdobeRequestBuilder setRegistrationToken(String registrationToken) {
            if (!TextUtils.isEmpty(registrationToken)) {
                this.registrationToken = registrationToken;
                params.put("registrationToken", this.registrationToken);
            }

            return this;
        }

        public AdobeRequestBuilder setUserKey(String userKey) {
            if (!TextUtils.isEmpty(userKey)) {
                this.userKey = userKey;
                params.put("userKey", this.userKey);
            }

            return this;
        }

        public AdobeRequestBuilder setAppLang(String appLang) {
            if (!TextUtils.isEmpty(appLang)) {
                this.appLang = appLang;
                params.put("appLang", this.appLang);
            }

            return this;
        }

        public AdobeRequest build() {
            return new AdobeRequest(registrationToken, userKey, params);
        }


    }
}
