/*
 * Static helpers that build core ErrorEvents from a CoreError and text, and that convert between
 * bytes and Base64, uppercase hex, UTF-8 text, big-endian longs and SHA-256 digests. Null input to
 * encode, decode, stringToBytes or toDisplayString gives an empty result instead of an exception.
 * Undecodable Base64 or a missing digest algorithm surfaces as the unchecked CodecException, which
 * carries an ErrorEvent built here.
 */
package com.telmerex.mobile.sdk.core;

import android.util.Base64;

import com.telmerex.mobile.sdk.core.data.ErrorDetail;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodings used by the SDK core: errors, Base64, hex, SHA-256 and byte conversions.
 */
public final class Codec {
    /**
     * Indexed by a 4-bit value, so every digit comes out uppercase.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Codec() {
    }

    public static ErrorEvent createError(CoreError error, String description) {
        return new ErrorEvent(ErrorEvent.Category.CORE_ERROR, new ErrorDetail(error.getCode(), description));
    }

    /**
     * The cause's message, when there is one, is appended after a colon; "invalid base64" with
     * cause message "bad length" gives "invalid base64: bad length".
     */
    public static ErrorEvent createError(CoreError error, String description, Throwable cause) {
        String text = description;
        if (cause != null && cause.getMessage() != null) {
            text = description + ": " + cause.getMessage();
        }
        return createError(error, text);
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line, with no line breaks or trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return encode(stringToBytes(text));
    }

    public static byte[] decode(String base64) {
        if (base64 == null) {
            return new byte[0];
        }
        try {
            // Android's Base64 reports malformed input with IllegalArgumentException, which is
            // rewrapped here as a CodecException carrying FILE_CONVERSION_ERROR.
            return Base64.decode(base64, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new CodecException(createError(CoreError.FILE_CONVERSION_ERROR, "invalid base64", e), e);
        }
    }

    public static byte[] longToBytes(long value) {
        // ByteBuffer is big-endian by default, so 1 becomes seven zero bytes followed by 0x01.
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static byte[] stringToBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String toDisplayString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask removes the sign extension of the shift: byte 0xAB is -85, -85 >> 4 is -6,
            // and -6 & 0xF is 10, which is 'A'. The whole byte 0xAB therefore becomes "AB".
            out[2 * i] = HEX[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }

    public static byte[] hash(byte[] data) {
        try {
            // Returns a new 32-byte SHA-256 digest.
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new CodecException(createError(CoreError.GENERAL_ERROR, "SHA-256 missing", e), e);
        }
    }
}
