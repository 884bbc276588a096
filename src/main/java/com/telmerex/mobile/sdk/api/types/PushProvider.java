package com.telmerex.mobile.sdk.api.types;

/**
 * The enumeration defines the provider used for the push functionality
 */
public enum PushProvider {
    /**
     * Google Cloud Messaging
     */
    GCM(1);

    /**
     * Codes start at 1, not 0. GCM is the only provider.
     */
    private int code;

    PushProvider(int code) {
        this.code = code;
    }
}
