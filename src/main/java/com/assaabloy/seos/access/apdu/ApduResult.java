/*
 * Wraps a raw response APDU whose last two bytes are the status word. The status reads through
 * StatusWord.fromBytes, so any 61xx is MORE_DATA and an unlisted word is UNKNOWN; the exact bytes
 * stay available through sw1, sw2 and toBytes.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

/**
 * An ISO 7816-4 response APDU: response data followed by the two status bytes.
 */
public class ApduResult {

    private final byte[] bytes;

    public ApduResult(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            throw new IllegalArgumentException("Response APDU without status word");
        }
        this.bytes = bytes.clone();
    }

    public ApduResult(byte[] data, StatusWord statusWord) {
        // Null data counts as empty; a MORE_DATA word is written back as 61 00.
        this(concat(data, statusWord.toBytes()));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a == null ? new byte[0] : a, (a == null ? 0 : a.length) + b.length);
        System.arraycopy(b, 0, all, all.length - b.length, b.length);
        return all;
    }

    public byte sw1() {
        return bytes[bytes.length - 2];
    }

    public byte sw2() {
        return bytes[bytes.length - 1];
    }

    public StatusWord status() {
        return StatusWord.fromBytes(sw1(), sw2());
    }

    public StatusWord statusWord() {
        return status();
    }

    public byte[] data() {
        // Copy of everything but the status bytes; empty for a bare status word.
        return Arrays.copyOf(bytes, bytes.length - 2);
    }

    public byte[] getData() {
        return data();
    }

    public boolean hasData() {
        return bytes.length > 2;
    }

    public boolean isValidStatus() {
        return status() == StatusWord.NO_ERROR;
    }

    public boolean isMoreDataStatus() {
        return status() == StatusWord.MORE_DATA;
    }

    /** Length the card announces in a 61xx word (0 means 256). */
    public int moreDataLength() {
        // Example: 61 00 gives 256 and 61 20 gives 32.
        int n = sw2() & 0xFF;
        return n == 0 ? 256 : n;
    }

    public boolean hasFailed() {
        // True for every word besides 9000 and 61xx, UNKNOWN included.
        return !isValidStatus() && !isMoreDataStatus();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public String toHexString() {
        return HexUtils.toHex(bytes);
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
