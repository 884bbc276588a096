/*
 * Stores four boolean flags in one private SharedPreferences file and reads them back, with a
 * setter and a getter for each flag. Writes use apply(), so the new value is in memory at once and
 * reaches disk asynchronously. Defaults differ by flag: fingerprint-enabled and hardware-available
 * read false when unset, while registered and keyguard read true.
 */
package com.pelridor.mrt.core.util;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;

public class FingerprintSettings {

    public static final String LOG_TAG = FingerprintSettings.class.getSimpleName();

    /**
     * A null context makes this a no-op.
     */
    public static void setFingerprintEnabled(Context ctx, boolean fingerprintEnabled) {
        if(ctx != null) {
            Log2.info(LOG_TAG, "Setting ENABLE_FINGERPRINT");
            ctx.getSharedPreferences("FingerprintPrefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("ENABLE_FINGERPRINT", fingerprintEnabled)
                    .apply();
        }
    }

    public static boolean isFingerprintEnabled(Context ctx) {
        boolean enabled = false;
        // A null context returns false without reading the store.
        if(ctx != null) {
            Log2.info(LOG_TAG, "Getting ENABLE_FINGERPRINT");
            enabled =  ctx.getSharedPreferences("FingerprintPrefs", Context.MODE_PRIVATE)
                    .getBoolean("ENABLE_FINGERPRINT", false);
        }
        return enabled;
    }

    /**
     * This dereferences ctx directly, so a null context throws NullPointerException; the same
     * holds for isFingerprintRegistered and setKeyguardEnabled.
     */
    public static void setFingerprintRegistered(Context ctx, boolean enabled){
        Log2.info(LOG_TAG, "Setting FINGERPRINT_REGISTERED");
        ctx.getSharedPreferences("FingerprintPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("FINGERPRINT_REGISTERED", enabled)
                .apply();
    }

    public static boolean isFingerprintRegistered(Context ctx){
        Log2.info(LOG_TAG, "Getting FINGERPRINT_REGISTERED");
        // Reads true when the flag was never written, so a fresh install counts as registered.
        return ctx.getSharedPreferences("FingerprintPrefs", Context.MODE_PRIVATE)
                .getBoolean("FINGERPRINT_REGISTERED", true);
    }

    public static void setKeyguardEnabled(Context ctx, boolean enabled){
        Log2.info(LOG_TAG, "Setting ENABLE_KEYGUARD");
        ctx.getSharedPreferences("FingerprintPrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("ENABLE_KEYGUARD", enabled)
                .apply();
    }

    public static boolean isKeyguardEnabled(Context ctx){
        // A null context returns false here, while a context with no stored value returns true.
        boolean enabled = false;
        if(ctx != null) {
            Log2.info(LOG_TAG, "Getting ENABLE_KEYGUARD");
            enabled =  ctx.getSharedPreferences("FingerprintPrefs", Context.MODE_PRIVATE)
                    .getBoolean("ENABLE_KEYGUARD", true);
        }
        return enabled;
    }

    public static void setFingerprintHardwareAvailable(Context ctx, boolean fingerprintAvailable) {
        if(ctx != null){
            Log2.info(LOG_TAG, "Setting FINGERPRINT_HARDWARE_AVAILABLE");
            ctx.getSharedPreferences("FingerprintPrefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("FINGERPRINT_HARDWARE_AVAILABLE", fingerprintAvailable)
                    .apply();
        }
    }

    public static boolean isFingerprintHardwareAvailable(Context ctx){
        // Logs before the null check, so the message appears even when a null context skips the
        // read.
        Log2.info(LOG_TAG, "Getting FINGERPRINT_HARDWARE_AVAILABLE");
        boolean fingerprintAvailable = false;
        if(ctx != null){
            fingerprintAvailable = ctx.getSharedPreferences("FingerprintPrefs", Context.MODE_PRIVATE)
                .getBoolean("FINGERPRINT_HARDWARE_AVAILABLE", false);
        }
        return fingerprintAvailable;
    }

}
