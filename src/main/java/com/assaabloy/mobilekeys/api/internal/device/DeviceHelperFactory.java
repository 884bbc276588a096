package com.assaabloy.mobilekeys.api.internal.device;

import android.content.Context;

/** Holds the device helper of the running app; initialize it before the key store is built. */
public final class DeviceHelperFactory {

    private static DeviceHelper deviceHelper;

    private DeviceHelperFactory() {
    }

    public static synchronized void initialize(Context context) {
        if (deviceHelper == null) {
            deviceHelper = new AndroidDeviceHelper(context.getApplicationContext());
        }
    }

    /** @throws IllegalStateException before initialize */
    public static synchronized DeviceHelper getDeviceHelper() {
        if (deviceHelper == null) {
            throw new IllegalStateException("DeviceHelperFactory is not initialized");
        }
        return deviceHelper;
    }
}
