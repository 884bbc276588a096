package com.assaabloy.seos.access.domain;

import java.util.Locale;

/**
 * The applet's HOTP value (RFC 4226 dynamic truncation already applied): a 31-bit number that
 * is shown as its last digits.
 */
public class SeosHotp {

    private static final int[] POWERS = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    private final int value;

    public SeosHotp(int value) {
        this.value = value & 0x7FFFFFFF;
    }

    /** From the four bytes the applet returns (big endian). */
    public static SeosHotp parse(byte[] data) {
        if (data.length < 4) {
            throw new com.assaabloy.seos.access.util.SeosException("HOTP shorter than four bytes");
        }
        int value = ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        return new SeosHotp(value);
    }

    /** The value modulo 10^digits, zero-padded, e.g. 6 digits of 1234567 give "234567". */
    public String format(int digits) {
        if (digits < 1 || digits >= POWERS.length) {
            throw new IllegalArgumentException("Digits must be 1 to 9: " + digits);
        }
        return String.format(Locale.US, "%0" + digits + "d", value % POWERS[digits]);
    }
}
