package com.telmerex.mobile.sdk.core.session.model;

/**
 * Format of an LC message between app and lock: plain, or encrypted and MACed with the session key.
 */
public enum LcMessageMode {
    PLAIN,
    ENCRYPTED_MACED_FILE_KEYS
}
