/*
 * Shared helpers for the card command handlers. They slice payloads out of command frames and
 * build answer frames, turn errors into ApduException with one of two SW1 values, and check the
 * session's selected file and state. They also compute the random challenges, HMACs, hashes,
 * counters and truncations that the handlers combine into proofs and MACs.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Framing and cryptography of the card command protocol.
 * A command is [length][instruction][payload], an answer [length][instruction][status][payload],
 * the length counting the bytes after it. Keys, session keys and proofs are HMAC-SHA256 values;
 * proofs are cut to 16 bytes and data MACs to 8.
 */
final class Apdu {
    /**
     * Status bytes placed third in an answer or error frame, right after the echoed instruction.
     */
    static final byte OK = 0x00;
    static final byte BAD_FRAME = 0x01;
    static final byte WRONG_STATE = 0x02;
    static final byte FILE_NOT_FOUND = 0x03;
    static final byte AUTH_FAILED = 0x04;
    static final byte OUT_OF_RANGE = 0x06;
    static final byte CRYPTO_ERROR = 0x07;

    /** Domain bytes of the MACs, so that no proof can be replayed as another. */
    static final byte READER_PROOF = 0x01;
    static final byte CARD_PROOF = 0x02;
    static final byte KEEP_ALIVE = 0x03;
    static final byte READ_MAC = 0x04;
    static final byte WRITE_MAC = 0x05;
    static final byte MESSAGE_MAC = 0x06;

    /**
     * Byte lengths; the HMAC output is cut to PROOF_LENGTH for proofs and to MAC_LENGTH for data
     * MACs.
     */
    static final int CHALLENGE_LENGTH = 16;
    static final int PROOF_LENGTH = 16;
    static final int MAC_LENGTH = 8;

    private static final byte SW1_KEEP_FILE = (byte) 0xF1;
    private static final byte SW1_RESET = (byte) 0xFF;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Apdu() {
    }

    /** The payload of a command frame. */
    static byte[] payload(byte[] command) {
        // Drops the length and instruction bytes; the length byte is not checked against the array
        // size.
        return Arrays.copyOfRange(command, 2, command.length);
    }

    static byte[] answer(byte[] command, byte[] payload) {
        // The frame is the length byte, the echoed instruction, OK, then the payload. A 16-byte
        // payload gives 19 bytes with length byte 18.
        byte[] out = new byte[payload.length + 3];
        out[0] = (byte) (payload.length + 2);
        out[1] = command[1];
        out[2] = OK;
        System.arraycopy(payload, 0, out, 3, payload.length);
        return out;
    }

    static byte[] answer(byte[] command) {
        return answer(command, new byte[0]);
    }

    /** An error that sends the session back to the ready state. */
    static ApduException fail(byte[] command, byte status) {
        // The error frame has the same three-byte shape as an empty answer, with the status in
        // place of OK; only SW1 differs from refuse().
        return new ApduException(SW1_RESET, status, new byte[]{0x02, command[1], status});
    }

    /** An error after which the selected file stays selected. */
    static ApduException refuse(byte[] command, byte status) {
        return new ApduException(SW1_KEEP_FILE, status, new byte[]{0x02, command[1], status});
    }

    static CardFile selectedFile(CardSession session, byte[] command) throws ApduException {
        // Having no selected file counts as a wrong state and goes through fail().
        CardFile file = session.getSelectedFile();
        if (file == null) {
            throw fail(command, WRONG_STATE);
        }
        return file;
    }

    static void requireState(CardSession session, byte[] command, CardState... states) throws ApduException {
        CardState current = session.getState();
        // Passes if the current state equals any listed state. With no states listed, it always
        // refuses.
        for (CardState s : states) {
            if (s == current) {
                return;
            }
        }
        throw refuse(command, WRONG_STATE);
    }

    static byte[] random(int length) {
        byte[] out = new byte[length];
        RANDOM.nextBytes(out);
        return out;
    }

    static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // SecretKeySpec rejects an empty key array, so an empty key is replaced by a one-byte
            // array.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            for (byte[] part : parts) {
                // Parts are fed in order with no separators, so hmac(k, a, b) equals hmac(k,
                // concat(a, b)).
                mac.update(part);
            }
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 missing", e);
        }
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("SHA-256 missing", e);
        }
    }

    static byte[] cut(byte[] data, int length) {
        // Arrays.copyOf keeps the leading bytes, so cutting the 32-byte HMAC-SHA256 output to 16
        // keeps its first 16 bytes.
        return Arrays.copyOf(data, length);
    }

    static boolean same(byte[] a, byte[] b) {
        // MessageDigest.isEqual takes time independent of where the arrays first differ, and
        // returns false when the lengths differ.
        return MessageDigest.isEqual(a, b);
    }

    static byte[] counter(long value) {
        // Eight bytes, big-endian: 5 becomes 00 00 00 00 00 00 00 05.
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] p : parts) {
            length += p.length;
        }
        // The output length is the sum of the part lengths; concat({1,2},{3}) gives {1,2,3}.
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }

    static int u16(byte[] data, int at) {
        // Reads big-endian unsigned: bytes 01 2C give 300. at + 1 must lie within the array.
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }
}
