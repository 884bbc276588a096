package com.assaabloy.seos.access.domain;

import java.util.Map;

/** The ADF a reader last tried to select while it was disabled (0x06 its OID, if any). */
public class LastAccessedDisabledAdf {

    private final Oid lastAccessedDisabledOid;

    public LastAccessedDisabledAdf(Oid lastAccessedDisabledOid) {
        this.lastAccessedDisabledOid = lastAccessedDisabledOid;
    }

    public static LastAccessedDisabledAdf parse(byte[] data) {
        byte[] oid = BerTlv.parse(data).get(0x06);
        return new LastAccessedDisabledAdf(oid == null ? null : new Oid(oid));
    }

    public Oid lastAccessedDisabledOid() {
        return lastAccessedDisabledOid;
    }
}
