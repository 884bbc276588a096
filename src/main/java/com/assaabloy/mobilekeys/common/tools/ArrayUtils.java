package com.assaabloy.mobilekeys.common.tools;

/** Defensive copies of byte arrays. */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static byte[] copy(byte[] array) {
        return array == null ? null : array.clone();
    }
}
