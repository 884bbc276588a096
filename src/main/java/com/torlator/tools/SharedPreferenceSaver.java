package com.torlator.tools;

import android.content.SharedPreferences;

/**
 * Saves a SharedPreferences editor in the way the platform supports best.
 */
public abstract class SharedPreferenceSaver {

    /**
     * @param editor the edits to save.
     * @param backup true to also tell the backup service that the preferences changed.
     */
    public abstract void savePreferences(SharedPreferences.Editor editor, boolean backup);
}
