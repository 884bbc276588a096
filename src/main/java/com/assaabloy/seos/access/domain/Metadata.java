/*
 * Holds a credential's encoded metadata as raw bytes, copied on the way in and out, with null read
 * as empty. It compares by content and prints as hex. Decoding is left to whatever MetadataFormat
 * parser the caller passes in.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

/** The encoded metadata of an ADF (one credential) as the applet stores it. */
public class Metadata {

    private final byte[] content;

    public Metadata(byte[] content) {
        this.content = content == null ? new byte[0] : content.clone();
    }

    public byte[] content() {
        return content.clone();
    }

    /**
     * The parser gets the stored array itself, not a copy.
     */
    public <T extends MetadataFormat> T parse(MetadataFormat.Parser<T> parser) {
        return parser.parseContent(content);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Metadata && Arrays.equals(content, ((Metadata) o).content);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(content);
    }

    @Override
    public String toString() {
        return HexUtils.toHex(content);
    }
}
