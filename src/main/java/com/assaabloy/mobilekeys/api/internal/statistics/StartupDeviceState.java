package com.assaabloy.mobilekeys.api.internal.statistics;

import android.content.SharedPreferences;

/**
 * Remembers (in the device preferences) the device grouping and key count of the last startup
 * event, so that a startup event is sent only when one of them changed.
 */
class StartupDeviceState {

    static final String GROUPING_KEY = "startupGrouping";
    static final String KEY_COUNT_KEY = "startupKeyCount";

    private final String grouping;
    private final SharedPreferences preferences;

    StartupDeviceState(String grouping, SharedPreferences preferences) {
        this.grouping = grouping;
        this.preferences = preferences;
    }

    /** True, and the new state stored, when the grouping or key count differs from the stored one. */
    boolean deviceStateChanged(int keyCount) {
        String storedGrouping = preferences.getString(GROUPING_KEY, null);
        int storedKeyCount = preferences.getInt(KEY_COUNT_KEY, -1);
        boolean changed = storedKeyCount != keyCount || !grouping.equals(storedGrouping);
        if (changed) {
            preferences.edit().putString(GROUPING_KEY, grouping).putInt(KEY_COUNT_KEY, keyCount).apply();
        }
        return changed;
    }
}
