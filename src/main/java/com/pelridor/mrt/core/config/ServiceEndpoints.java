package com.pelridor.mrt.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.MainApplication;

/**
 * Base URLs of the app's back ends. Each one is a setting: the value stored under its key in the
 * "ServiceEndpoints" preferences wins over the built-in default, so a run or a test can point a
 * back end at a server of its own.
 */
public final class ServiceEndpoints {

    public static final String PREFS_NAME = "ServiceEndpoints";

    public static final String GATEWAY = "base_url_gateway";
    public static final String CORE_SERVICES = "base_url_core_services";
    public static final String PARTNER_API = "base_url_partner_api";
    public static final String SALESFORCE = "base_url_salesforce";
    public static final String SERVICE_REQUEST_XML = "base_url_service_request_xml";
    public static final String MESSAGE_GATEWAY = "base_url_message_gateway";
    public static final String CONTENT_CACHE = "base_url_content_cache";
    public static final String KILL_SWITCH = "url_kill_switch";
    public static final String OAUTH = "base_url_oauth";

    private ServiceEndpoints() {
    }

    public static String get(String key, String defaultUrl) {
        Context context = MainApplication.getInstance();
        if (context == null) {
            return defaultUrl;
        }
        return get(context, key, defaultUrl);
    }

    public static String get(Context context, String key, String defaultUrl) {
        return prefs(context).getString(key, defaultUrl);
    }

    /** Points one back end at another base URL; null restores the default. */
    public static void set(Context context, String key, String url) {
        prefs(context).edit().putString(key, url).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
