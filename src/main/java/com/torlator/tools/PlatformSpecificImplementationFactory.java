package com.torlator.tools;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the implementations that suit this platform version.
 */
public class PlatformSpecificImplementationFactory {

    private PlatformSpecificImplementationFactory() {
    }

    /**
     * @return a saver that applies the edits asynchronously and, when asked, notifies the backup
     * service.
     */
    public static SharedPreferenceSaver getSharedPreferenceSaver(Context context) {
        final Context appContext = context.getApplicationContext();
        return new SharedPreferenceSaver() {
            @Override
            public void savePreferences(SharedPreferences.Editor editor, boolean backup) {
                editor.apply();
                if (backup) {
                    new BackupManager(appContext).dataChanged();
                }
            }
        };
    }
}
