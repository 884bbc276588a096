package com.torlator.util;

import android.content.SharedPreferences;

/**
 * Saves the edits of a SharedPreferences editor.
 */
public abstract class PrefsWriter {

    /**
     * @param editor the edits.
     * @param backup true to also tell the backup service that the preferences changed.
     */
    public abstract void write(SharedPreferences.Editor editor, boolean backup);

    /**
     * Same as {@link #write}.
     */
    public void save(SharedPreferences.Editor editor, boolean backup) {
        write(editor, backup);
    }
}
