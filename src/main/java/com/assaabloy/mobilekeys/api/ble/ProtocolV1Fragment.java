/*
 * Models one protocol V1 fragment: a header byte whose top three bits give the fragment type and
 * whose low five bits give a counter, followed by up to 19 body bytes. parseFragment decodes
 * received bytes into a fragment, and toBytes encodes one back. For any header whose type bits
 * match a Type, the two calls give back the same bytes.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

/* package */ class ProtocolV1Fragment {

    /**
     * Keeps the low five header bits, which hold the counter; for header 0x83 this yields 3.
     */
    private static final int COUNTER_BITS_FILTER = 0b00011111;

    /**
     * The 19 body bytes plus the one header byte make at most 20 bytes per encoded fragment.
     */
    static final int FRAGENT_BODY_MAX_SIZE = 19;
    /**
     * Together with the EXTENSION type, this counter marks an end-of-transaction fragment, whose
     * header is therefore 0xE1.
     */
    static final int END_OF_TRANSACTION = 1;

    private final Type type;
    private final int counter;
    private final byte[] body;

    public ProtocolV1Fragment(
            Type type,
            int counter,
            byte... body) {

        // toBytes ORs the counter into the low five header bits, so values above 31 would spill
        // into the type bits.
        if(counter > 31) {
            throw new IllegalArgumentException("Counter value must fit into five bits");
        }
        if (body.length > FRAGENT_BODY_MAX_SIZE) {
            throw new IllegalArgumentException("Fragment body max size exceeded. Allowed: " +
                    ProtocolV1Fragment.FRAGENT_BODY_MAX_SIZE + ", sent: " + body.length);
        }
        this.type = type;
        this.counter = counter;
        this.body = body;
    }

    /**
     * The header is bytes[0], so the array must hold at least one byte; the rest is copied as the
     * body, and a one-byte array yields an empty body.
     */
    public static ProtocolV1Fragment parseFragment(byte[] bytes) {
        final Type type = Type.fromHeader(bytes[0]);
        final byte counter = (byte) (bytes[0] & COUNTER_BITS_FILTER);
        final byte[] body = bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : new byte[0];
        return new ProtocolV1Fragment(type, counter, body);
    }

    public byte[] body() {
        return ArrayUtils.copy(body);
    }

    public int counter() {
        return counter;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the counter, the body content and the type; hashCode combines the same three
        // fields, so equal fragments hash alike.
        if (this != o) {
            if (!(o instanceof ProtocolV1Fragment)) {
                return false;
            }
            final ProtocolV1Fragment f = (ProtocolV1Fragment) o;
            if (counter != f.counter) {
                return false;
            } else if (!Arrays.equals(body, f.body)) {
                return false;
            } else if (type != f.type) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + counter;
        result = 31 * result + (body != null ? Arrays.hashCode(body) : 0);
        return result;
    }

    public boolean isEndOfTransaction() {
        return type == Type.EXTENSION && counter == END_OF_TRANSACTION;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[body.length+1];
        // The type code fills the top three bits and the counter the low five; INITIAL with
        // counter 2 encodes as 0x82.
        bytes[0] = (byte)(type.code | (counter & 0xFF));
        System.arraycopy(body, 0, bytes, 1, body.length);
        return bytes;
    }

    @Override
    public String toString() {
        return "ProtocolV1Fragment{" +
                "type=" + type +
                ", counter=" + counter +
                ", body=" + HexUtils.toHex(body) +
                '}';
    }

    public Type type() {
        return type;
    }

    /**
     * Each code sets only the three type bits, and STAND_ALONE and EXTENSION differ in the third
     * bit alone, so headers are matched against the whole masked value.
     */
    enum Type {

        INITIAL((byte)0b10000000),
        INTERMEDIATE((byte)0b00000000),
        FINAL((byte)0b01000000),
        STAND_ALONE((byte) 0b11000000),
        EXTENSION((byte) 0b11100000);

        private static final byte TYPE_BIT_FILTER = (byte)0b11100000;

        final byte code;

        Type(byte code) {
            this.code = code;
        }

        /**
         * Masks off the counter and returns the Type with exactly those three bits: 0xE1 gives
         * EXTENSION and 0xC5 gives STAND_ALONE. Type bits 001, 011 or 101 match no constant and
         * throw EnumConstantNotPresentException.
         */
        public static Type fromHeader(byte header) {
            for(Type type : Type.values()) {
                if(type.code == (header & TYPE_BIT_FILTER)) {
                    return type;
                }
            }
            throw new EnumConstantNotPresentException(Type.class, HexUtils.toHex((byte)(header & TYPE_BIT_FILTER)));
        }
    }
}
