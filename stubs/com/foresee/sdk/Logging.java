// Stand-in for the ForeSee survey SDK's logger: hands its lines to android.util.Log (log() only when the
// SDK's debug logging is on).
package com.foresee.sdk;

import android.util.Log;

public final class Logging {

    public enum LogLevel {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    private static volatile boolean sDebug;

    private Logging() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void alwaysLog(LogLevel level, String tag, String message) {
        Log.println(level.priority, tag, message);
    }

    public static void log(LogLevel level, String tag, String message) {
        if (sDebug) {
            Log.println(level.priority, tag, message);
        }
    }
}
