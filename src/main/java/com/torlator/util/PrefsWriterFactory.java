/*
 * Builds a PrefsWriter that saves edits with apply, which returns before the disk write, and then
 * optionally notifies the backup service.
 */
package com.torlator.util;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the {@link PrefsWriter} for this platform: edits are applied asynchronously.
 */
public class PrefsWriterFactory {

    private PrefsWriterFactory() {
    }

    public static PrefsWriter get(Context context) {
        // Capturing the application context keeps a long-lived writer from holding on to an
        // activity.
        final Context appContext = context.getApplicationContext();
        return new PrefsWriter() {
            @Override
            public void write(SharedPreferences.Editor editor, boolean backup) {
                editor.apply();
                if (backup) {
                    new BackupManager(appContext).dataChanged();
                }
            }
        };
    }
}
