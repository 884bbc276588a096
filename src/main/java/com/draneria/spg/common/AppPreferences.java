package com.draneria.spg.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: the settings screen, the splash screen, the boot receiver and
 * the application all read and write their values here.
 */
public final class AppPreferences {

    /** The file of the default shared preferences of this package, so preference screens share it. */
    public static final String PREFS_NAME = "com.draneria.spg_preferences";

    /** Set once the app has been launched for the first time. */
    public static final String KEY_APP_LAUNCHED = "appLaunched";

    /** Whether stays and reminders are refreshed when the device boots. */
    public static final String PREF_REFRESH_ON_BOOT = "refreshOnBoot";
    public static final String REFRESH_ON_BOOT_KEY = PREF_REFRESH_ON_BOOT;

    private AppPreferences() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences from(Context context) {
        return getPreferences(context);
    }
}
