package com.telmerex.mobile.sdk.api.types;

public enum KeyFormat {

    /**
     * Plain byte representation of the file key managment commands for this file
     */
    PLAIN(0),
    /**
     * Encrypted and MACed file keys
     */
    ENCRYPTED_MACED_FILE_KEYS(1);
    /**
     * Numeric code per format: PLAIN is 0, encrypted and MACed is 1.
     */
    private int code;

    KeyFormat(int code) {
        this.code = code;
    }
}
