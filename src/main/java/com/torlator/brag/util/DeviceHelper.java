package com.torlator.brag.util;

import android.content.Context;

import com.torlator.util.NetworkUtils;

/**
 * Device state helpers.
 */
public class DeviceHelper {

    protected DeviceHelper() {
    }

    /**
     * @return true when a network is connected or about to be.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
