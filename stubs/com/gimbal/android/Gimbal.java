// Stand-in for the Gimbal proximity SDK's Gimbal (a beacon/proximity service, not rebuilt): it keeps
// whether the app started it and an id of this app instance; no place or beacon is ever detected.
package com.gimbal.android;

import java.util.UUID;

public final class Gimbal {

    private static final String INSTANCE_ID = UUID.randomUUID().toString();
    private static boolean started;

    private Gimbal() {
    }

    public static synchronized void start() {
        started = true;
    }

    public static synchronized void stop() {
        started = false;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static String getApplicationInstanceIdentifier() {
        return INSTANCE_ID;
    }
}
