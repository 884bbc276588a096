// Stand-in for Urban Airship's logger (push-notification service, not rebuilt): writes to logcat.
package com.urbanairship;

import android.util.Log;

public class Logger {
    private static final String TAG = "UALib";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
