// Stand-in for the Adobe Mobile SDK's Config: the analytics back end is not rebuilt; the settings
// the app makes are kept and lifecycle collection is a flag.
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.Callable;

public final class Config {

    private static Context context;
    private static boolean debugLogging;
    private static String pushIdentifier;
    private static boolean collectingLifecycleData;

    private Config() {
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void setPushIdentifier(String identifier) {
        pushIdentifier = identifier;
    }

    public static String getPushIdentifier() {
        return pushIdentifier;
    }

    public static void collectLifecycleData(Activity activity) {
        collectingLifecycleData = true;
    }

    public static void pauseCollectingLifecycleData() {
        collectingLifecycleData = false;
    }

    /**
     * This stub never runs the task, unlike the SDK, which calls it to get the advertising
     * identifier.
     */
    public static void submitAdvertisingIdentifierTask(Callable<String> task) {
    }

    private static String userIdentifier;

    public static String getVersion() {
        return "stand-in";
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }
}
