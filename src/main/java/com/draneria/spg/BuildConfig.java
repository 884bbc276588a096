package com.draneria.spg;

/**
 * The build's constants, as the Android build writes them for this package (the Maven build
 * does not generate this class).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.draneria.spg";
    public static final String BUILD_TYPE = "release";

    private BuildConfig() {
    }
}
