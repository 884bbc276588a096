// Stand-in for the ForeSee survey SDK's constants: the Android versions it supports.
package com.foresee.sdk.constants;

public final class Values {
    public static final int MINIMUM_SUPPORTED_ANDROID_VERSION = 14;
    public static final int MAXIMUM_SUPPORTED_ANDROID_VERSION = 99;

    private Values() {
    }
}
