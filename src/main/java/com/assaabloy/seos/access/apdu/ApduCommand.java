/*
 * Holds one short-form command APDU and converts between it and bytes: parse splits raw bytes into
 * header, data and Le, and toBytes writes them back. Data is copied in and out, and setData is the
 * only mutator.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * An ISO 7816-4 command APDU (short form): CLA INS P1 P2 [Lc data] [Le].
 */
public class ApduCommand {

    private final byte cla;
    private final byte ins;
    private final byte p1;
    private final byte p2;
    /**
     * Never null: null or absent data is stored as an empty array, which toBytes then omits
     * together with Lc.
     */
    private byte[] data;
    /**
     * Null means no Le byte; 0 writes a 00 Le byte.
     */
    private final Integer le;

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data) {
        this(cla, ins, p1, p2, data, null);
    }

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, Integer le) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data == null ? new byte[0] : data.clone();
        this.le = le;
    }

    /** Parses the four header bytes, an optional Lc and data, and an optional trailing Le. */
    public static ApduCommand parse(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            throw new IllegalArgumentException("APDU shorter than its header");
        }
        byte[] data = new byte[0];
        Integer le = null;
        // A five-byte APDU is always read as header plus Le, never as an Lc with no data.
        if (apdu.length == 5) {
            le = apdu[4] & 0xFF;
        } else if (apdu.length > 5) {
            int lc = apdu[4] & 0xFF;
            if (apdu.length < 5 + lc) {
                throw new IllegalArgumentException("APDU shorter than its Lc");
            }
            data = Arrays.copyOfRange(apdu, 5, 5 + lc);
            // Example: 00 A4 04 00 02 AB CD 00 has Lc 2 and length 8 = 6 + 2, so data is AB CD and
            // Le is 00; with Lc 0, six bytes read as empty data plus Le.
            if (apdu.length == 6 + lc) {
                le = apdu[5 + lc] & 0xFF;
            } else if (apdu.length != 5 + lc) {
                throw new IllegalArgumentException("APDU longer than its Lc");
            }
        }
        return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], data, le);
    }

    public static ApduCommand parseHexString(String hex) {
        return parse(HexUtils.fromHex(hex));
    }

    public byte cla() {
        return cla;
    }

    public byte ins() {
        return ins;
    }

    public byte p1() {
        return p1;
    }

    public byte p2() {
        return p2;
    }

    public byte[] data() {
        return data.clone();
    }

    public byte[] getData() {
        return data();
    }

    /** SELECT by AID (INS A4, P1 04). */
    public boolean isSelectAid() {
        // The casts keep the comparison on signed bytes; 0xA4 as an int would never equal a byte
        // value.
        return ins == (byte) 0xA4 && p1 == (byte) 0x04;
    }

    /** Replaces the command data (Lc and data field). */
    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    public Integer le() {
        return le;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cla);
        out.write(ins);
        out.write(p1);
        out.write(p2);
        if (data.length > 0) {
            // Writes only the low eight bits of the length, so data must stay within 255 bytes.
            out.write(data.length);
            out.write(data, 0, data.length);
        }
        if (le != null) {
            out.write(le);
        }
        return out.toByteArray();
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
