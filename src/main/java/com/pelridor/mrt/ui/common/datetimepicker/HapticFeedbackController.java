/*
 * Vibrates briefly for a date pick, but only when the device has a vibrator service and the system
 * haptic setting is on. The setting is read on every vibrate() call, so a change applies without
 * making a new controller.
 */
package com.pelridor.mrt.ui.common.datetimepicker;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * Gives the short vibration of a date pick, when the user has haptic feedback turned on.
 */
public class HapticFeedbackController {

    private static final long VIBRATE_DURATION_MS = 5;

    private final Context mContext;
    private final Vibrator mVibrator;

    public HapticFeedbackController(Context context) {
        mContext = context;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        if (mVibrator != null && isHapticFeedbackEnabled()) {
            mVibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    private boolean isHapticFeedbackEnabled() {
        // A missing setting reads as 0, so haptics count as off unless the value is exactly 1.
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }
}
