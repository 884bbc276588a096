/*
 * Holds a tag and its value bytes; the value is copied on the way in and on the way out, so
 * outside code cannot change it.
 */
package com.telmerex.mobile.sdk.transport;

/**
 * One tag-length-value element.
 */
public class TlvElement {
    private final int tag;
    private final byte[] value;

    public TlvElement(int tag, byte[] value) {
        this.tag = tag;
        this.value = value.clone();
    }

    public int getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value.clone();
    }

    public int getLength() {
        return value.length;
    }
}
