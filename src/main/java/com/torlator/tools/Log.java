/*
 * Forwards each call to the android.util.Log method of the same level, from verbose to error, and
 * returns the platform's result, which is the number of bytes written.
 */
package com.torlator.tools;

/**
 * Logging front for the framework: hands on to android.util.Log.
 */
public class Log {

    /**
     * The class has only static methods, so the private constructor stops it from being
     * instantiated.
     */
    private Log() {
    }

    public static int v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because the platform logger
        // throws on a null message.
        return android.util.Log.v(tag, String.valueOf(msg));
    }

    /**
     * The platform adds the throwable's stack trace to the log entry after the message.
     */
    public static int v(String tag, String msg, Throwable tr) {
        return android.util.Log.v(tag, String.valueOf(msg), tr);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg, Throwable tr) {
        return android.util.Log.d(tag, String.valueOf(msg), tr);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg, Throwable tr) {
        return android.util.Log.i(tag, String.valueOf(msg), tr);
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg, Throwable tr) {
        return android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
