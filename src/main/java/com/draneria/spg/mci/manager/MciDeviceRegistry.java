package com.draneria.spg.mci.manager;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.spg.mci.MciDevice;

/**
 * The device that is registered for mobile keys, as the mobile check-in manager stores it.
 */
public final class MciDeviceRegistry {

    private static MciDeviceRegistry instance;

    private MciDeviceRegistry() {
    }

    public static synchronized MciDeviceRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new MciDeviceRegistry();
        }
        MciManager.getInstance().init(context);
        return instance;
    }

    private static com.draneria.spg.mci.MciManager keys() {
        return com.draneria.spg.mci.MciManager.getInstance();
    }

    /**
     * The registered device's id, or "" when no device is registered.
     */
    public String getDeviceId() {
        MciDevice device = keys().getDevice();
        return device.getDeviceId();
    }

    /**
     * Unregisters the stored device (if any) on the server, which then removes it locally.
     *
     * @param setNotRegistered whether the registration state is then set to not registered
     */
    public static void clear(Context context, boolean setNotRegistered) {
        String deviceId = getInstance(context).getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            keys().startUnregistration(deviceId, setNotRegistered);
        }
    }
}
