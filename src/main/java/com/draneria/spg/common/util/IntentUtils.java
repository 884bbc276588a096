package com.draneria.spg.common.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads the values a screen is started with, from a deep link or from the intent's extras.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * The value of the deep link's query parameter key when the intent carries a link with it,
     * else the string extra under key; null when neither is there.
     */
    public static String getExtraString(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            String value = data.getQueryParameter(key);
            if (value != null) {
                return value;
            }
        }
        return intent.getStringExtra(key);
    }

    public static String getStringExtra(Intent intent, String key) {
        return getExtraString(intent, key);
    }

    /** The link's path, or null without a link. */
    public static String getPath(Uri uri) {
        return uri == null ? null : uri.getPath();
    }
}
