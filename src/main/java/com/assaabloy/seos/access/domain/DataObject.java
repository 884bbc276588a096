package com.assaabloy.seos.access.domain;

/** An app data object of the selected ADF: a tag and its bytes. */
public class DataObject implements SeosObject {

    private final SeosTag tag;
    private final byte[] seosData;

    public DataObject(SeosTag tag, byte[] seosData) {
        this.tag = tag;
        this.seosData = seosData == null ? new byte[0] : seosData.clone();
    }

    public SeosTag seosTag() {
        return tag;
    }

    public byte[] seosData() {
        return seosData.clone();
    }

    @Override
    public int tag() {
        return tag.number();
    }

    @Override
    public byte[] encode() {
        return seosData.clone();
    }
}
