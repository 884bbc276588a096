package com.torlator.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging and debug helpers for network screens.
 */
public class NetworkHelper {

    private NetworkHelper() {
    }

    public static void log(String message, Class<?> source, LogLevel level) {
        LogHelper.log(message, source, level);
    }

    /**
     * Log an error under the simple class name of the object that reports it.
     */
    public static void logError(Object source, String message) {
        Log.e(source == null ? "NetworkHelper" : source.getClass().getSimpleName(), String.valueOf(message));
    }

    /**
     * @return true when the app was built debuggable.
     */
    public static boolean isDebugEnabled(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Show the message as a toast in debuggable builds; log it always.
     */
    public static void showDebugMessage(Context context, String message) {
        Log.d("NetworkHelper", String.valueOf(message));
        if (isDebugEnabled(context)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
