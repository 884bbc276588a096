package com.torlator.util;

import android.util.Log;

/**
 * Logs a message under the simple name of the class that it concerns.
 */
public class LogHelper {

    private LogHelper() {
    }

    public static void log(String message, Class<?> source, LogLevel level) {
        String tag = source == null ? "LogHelper" : source.getSimpleName();
        Log.println(level == null ? Log.DEBUG : level.getPriority(), tag, String.valueOf(message));
    }
}
