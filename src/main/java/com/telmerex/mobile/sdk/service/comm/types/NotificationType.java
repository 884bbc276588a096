package com.telmerex.mobile.sdk.service.comm.types;

/**
 * Channel on which the backend sends the registration's verification code.
 */
public enum NotificationType {
    EMAIL,
    SMS,
    NONE;
}
