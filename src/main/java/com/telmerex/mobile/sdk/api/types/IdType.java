package com.telmerex.mobile.sdk.api.types;

public enum IdType {
    /**
     * The TELMEREX project id (cloud id).
     */
    LC_PROJECT_ID(0),

    /**
     * The TELMEREX mobile app id.
     */
    LC_MOBILE_APP_ID(1);

    /**
     * Code 0 is the project (cloud) id, 1 is the mobile app id.
     */
    private int code;

    IdType(int code) {
        this.code = code;
    }
}
