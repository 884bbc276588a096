package com.pelridor.mrt.core.network.interceptor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

/**
 * Values of the headers that the app sends with its API calls.
 */
public final class RequestHeaders {

    public static final String ACCEPT = "Accept";
    public static final String ACCEPT_LANGUAGE = "Accept-Language";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String AUTHORIZATION = "Authorization";
    public static final String DEVICE_ID = "X-Device-Id";
    public static final String CLIENT = "X-Client";
    public static final String MEMBER_INFO = "X-Member-Info";
    public static final String JSON = "application/json";

    private RequestHeaders() {
    }

    /** The device's language as a language tag, for example "en-US". */
    public static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /** An id of this installation, made once and kept in the app's preferences. */
    public static final class DeviceId {

        private static final String PREFS_NAME = "RequestHeaders";
        private static final String KEY_DEVICE_ID = "device_id";

        private DeviceId() {
        }

        public static synchronized String getDeviceId(Context context) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            return id;
        }
    }
}
