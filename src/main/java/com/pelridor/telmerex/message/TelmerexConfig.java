package com.pelridor.telmerex.message;

import com.telmerex.mobile.sdk.api.types.NotificationChannel;

/** Settings the reservation session hands to the TELMEREX sdk. */
public final class TelmerexConfig {

    /** Registration sends no e-mail or SMS: the app itself hands on the credential. */
    public static final NotificationChannel defaultMode = NotificationChannel.NONE;

    private TelmerexConfig() {
    }
}
