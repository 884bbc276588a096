package com.assaabloy.mobilekeys.api.internal;

import android.content.Context;

/**
 * The base URL of the statistics (event configuration) server. It is a setting: the meta-data
 * "mobilekeys.statistics.url" of the app, else the system property of that name, else a server
 * on this machine.
 */
public final class ThunderhoofUrl {

    static final String SETTING = "mobilekeys.statistics.url";
    static final String DEFAULT_URL = "http://localhost:8080/statistics/";

    private ThunderhoofUrl() {
    }

    public static String getBaseUrl(Context context) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(SETTING) != null) {
                return info.metaData.getString(SETTING);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException | RuntimeException e) {
            // fall back to the system property
        }
        return System.getProperty(SETTING, DEFAULT_URL);
    }
}
