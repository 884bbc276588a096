package com.telmerex.mobile.sdk.api.types;

public enum DefaultScope {
    /**
     * The default is scoped to the mobile app
     */
    MOBILE_APP_DEFAULT(0),
    /**
     * The default is scoped to the mobile app and project
     */
    LC_PROJECT_DEFAULT(1);

    /**
     * Code 0 scopes to the app alone, 1 to the app plus the project.
     */
    private int code;

    DefaultScope(int code) {
        this.code = code;
    }
}
