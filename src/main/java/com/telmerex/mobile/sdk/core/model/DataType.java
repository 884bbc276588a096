package com.telmerex.mobile.sdk.core.model;

/**
 * Format of the data sent to or received from a lock: plain or encrypted and MACed with file keys.
 */
public enum DataType {
    PLAIN,
    ENCRYPTED_MACED_FILE_KEYS;
}
