// Stand-in for Urban Airship (push-notification service, not rebuilt): takeOff makes the shared
// instance and calls back at once; no push ever arrives.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sharedAirship;

    private final Application application;
    private final AirshipConfigOptions options;
    private final PushManager pushManager = new PushManager();

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        if (sharedAirship == null) {
            sharedAirship = new UAirship(application, options);
        }
        if (callback != null) {
            callback.onAirshipReady(sharedAirship);
        }
    }

    public static boolean isFlying() {
        return sharedAirship != null;
    }

    /** Null before takeOff. */
    public static UAirship shared() {
        // Unlike the Urban Airship SDK, which throws IllegalStateException when takeOff was never
        // called.
        return sharedAirship;
    }

    public static String getVersion() {
        // A fixed label, not the SDK's version number.
        return "stand-in";
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }

    public Application getApplication() {
        return application;
    }
}
