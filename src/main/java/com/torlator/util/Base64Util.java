package com.torlator.util;

import android.util.Base64;

/**
 * Base64 with android.util.Base64's flags.
 */
public class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
