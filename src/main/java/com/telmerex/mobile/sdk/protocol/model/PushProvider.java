package com.telmerex.mobile.sdk.protocol.model;

public enum PushProvider {

    /**
     * Codes match the values fromCode accepts: 0, 1 and 2.
     */
    UNKNOWN (0),

    /** Google Cloud Messaging */
    GCM (1),

    /** Firebase Cloud Messaging */
    FCM (2);

    private int code;

    PushProvider(int code) {
        this.code = code;
    }

    /**
     * Get integer code
     *
     * @return integer code as int value
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Build from code
     *
     * @param code int value to select push provider
     * @return matching push provider, UNKNOWN for unmapped codes
     */
    public static PushProvider fromCode(int code) {
        // Any code outside 0 to 2 maps to UNKNOWN instead of throwing.
        PushProvider pushProvider = UNKNOWN;

        switch(code) {
            case 0:
                pushProvider = UNKNOWN;
                break;

            case 1:
                pushProvider = GCM;
                break;

            case 2:
                pushProvider = FCM;
                break;

            default:
                pushProvider = UNKNOWN;
                break;
        }

        return pushProvider;
    }
}
