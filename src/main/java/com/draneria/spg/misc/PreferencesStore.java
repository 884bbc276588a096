package com.draneria.spg.misc;

import android.content.Context;
import android.content.SharedPreferences;

import com.draneria.spg.common.AppPreferences;

/**
 * The app's preferences file and the keys of the first-run flags kept in it.
 */
public final class PreferencesStore {

    public static final String PREFS_NAME = AppPreferences.PREFS_NAME;

    /** Set once the app has run. */
    public static final String KEY_HAS_RUN = "hasRun";

    /** Set once the introduction has been shown. */
    public static final String KEY_HAS_SEEN_INTRO = "hasSeenIntro";

    private PreferencesStore() {
    }

    public static SharedPreferences getInstance(Context context) {
        return AppPreferences.getPreferences(context);
    }
}
