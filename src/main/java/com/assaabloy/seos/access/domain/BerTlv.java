/*
 * Reads and writes BER-TLV with one- or two-byte tags and lengths of up to two bytes.
 * parseElements walks the data once and returns the top-level elements in order; parse turns them
 * into a map by tag. A nested template is read by calling parse again on a value. Malformed or
 * truncated input always ends in a SeosException that shows the data as hex. encode writes one
 * element, picking the shortest length form.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** BER-TLV with one- or two-byte tags and short or long (0x81, 0x82) lengths. */
public final class BerTlv {

    private BerTlv() {
    }

    /** One element: its tag and value. */
    public static final class Element {
        public final int tag;
        public final byte[] value;

        Element(int tag, byte[] value) {
            this.tag = tag;
            this.value = value;
        }
    }

    /** The top-level elements by tag; a repeated tag keeps its last value. */
    public static Map<Integer, byte[]> parse(byte[] data) {
        // LinkedHashMap keeps tags in the order they first appear; a repeated tag replaces the
        // value but keeps its first position.
        Map<Integer, byte[]> elements = new LinkedHashMap<Integer, byte[]>();
        for (Element element : parseElements(data)) {
            elements.put(element.tag, element.value);
        }
        return elements;
    }

    /** The top-level elements in order. */
    public static List<Element> parseElements(byte[] data) {
        List<Element> elements = new ArrayList<Element>();
        int i = 0;
        try {
            while (i < data.length) {
                int tag = data[i++] & 0xFF;
                // Low five bits all set means a second tag byte follows, so 5F F1 reads as tag
                // 0x5FF1.
                if ((tag & 0x1F) == 0x1F) {
                    tag = (tag << 8) | (data[i++] & 0xFF);
                }
                int length = data[i++] & 0xFF;
                if (length == 0x81) {
                    length = data[i++] & 0xFF;
                } else if (length == 0x82) {
                    // Two-byte big-endian length, so 82 01 00 gives 256.
                    length = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                    i += 2;
                } else if (length > 0x82) {
                    throw new SeosException("Unsupported TLV length form in " + HexUtils.toHex(data));
                }
                // Rejects a value that claims more bytes than remain, before anything is copied.
                if (i + length > data.length) {
                    throw new SeosException("TLV value runs past the data: " + HexUtils.toHex(data));
                }
                byte[] value = new byte[length];
                System.arraycopy(data, i, value, 0, length);
                elements.add(new Element(tag, value));
                i += length;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new SeosException("Truncated TLV: " + HexUtils.toHex(data), e);
        }
        return elements;
    }

    /**
     * Tags above 0xFF are written as two bytes, high byte first; write(int) keeps only the low 8
     * bits. A 200-byte value gets the length bytes 81 C8, and a 300-byte value gets 82 01 2C.
     */
    public static byte[] encode(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag);
        if (value.length < 0x80) {
            out.write(value.length);
        } else if (value.length <= 0xFF) {
            out.write(0x81);
            out.write(value.length);
        } else {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length);
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }
}
