package com.assaabloy.mobilekeys.common.tools;

/** Null-safe string checks. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
