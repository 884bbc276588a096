package com.draneria.spg.common.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location settings of the device.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /** True when the GPS or the network location provider is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
