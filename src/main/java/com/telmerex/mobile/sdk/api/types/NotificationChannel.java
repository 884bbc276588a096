package com.telmerex.mobile.sdk.api.types;

/**
 * Channel used to notify the user, for instance by mail or sms.
 */
public enum NotificationChannel {

    EMAIL("EMAIL"),
    SMS("SMS"),
    NONE("NONE");

    /**
     * The label equals the constant name, e.g. EMAIL has label "EMAIL".
     */
    private String label;

    NotificationChannel(String label) {
        this.label = label;
    }
}
