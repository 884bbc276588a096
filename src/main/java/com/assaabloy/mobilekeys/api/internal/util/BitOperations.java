package com.assaabloy.mobilekeys.api.internal.util;

/** Single bits of a byte (bit 0 is the least significant). */
public final class BitOperations {

    private BitOperations() {
    }

    public static boolean isBitSet(byte value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    public static byte setBit(byte value, int bit, boolean set) {
        return (byte) (set ? value | (1 << bit) : value & ~(1 << bit));
    }
}
