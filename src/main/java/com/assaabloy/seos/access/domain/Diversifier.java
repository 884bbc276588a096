/*
 * Wraps the diversifier bytes from a selection answer. It copies them in and out, reads null as
 * empty, compares and hashes by content, and prints as hex.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

/** The diversifier that an ADF's keys are derived with (empty for the GDF). */
public class Diversifier {

    private final byte[] value;

    public Diversifier(byte[] value) {
        this.value = value == null ? new byte[0] : value.clone();
    }

    public byte[] value() {
        return value.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Diversifier && Arrays.equals(value, ((Diversifier) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return HexUtils.toHex(value);
    }
}
