package com.assaabloy.seos.access.domain;

import java.util.Map;

/**
 * The applet's record of the last authentication (BER-TLV): 0x06 the OID of the ADF a reader last
 * authenticated, 0x02 the authentication counter (big endian).
 */
public class AuthenticationInfo {

    private final Oid lastAuthenticatedOid;
    private final long authenticationCounter;

    public AuthenticationInfo(Oid lastAuthenticatedOid, long authenticationCounter) {
        this.lastAuthenticatedOid = lastAuthenticatedOid;
        this.authenticationCounter = authenticationCounter;
    }

    public static AuthenticationInfo parse(byte[] data) {
        Map<Integer, byte[]> elements = BerTlv.parse(data);
        byte[] oid = elements.get(0x06);
        byte[] counter = elements.get(0x02);
        long value = 0;
        if (counter != null) {
            for (byte b : counter) {
                value = (value << 8) | (b & 0xFF);
            }
        }
        return new AuthenticationInfo(oid == null ? null : new Oid(oid), value);
    }

    /** Null when no reader has authenticated yet. */
    public Oid lastAuthenticatedOid() {
        return lastAuthenticatedOid;
    }

    public long authenticationCounter() {
        return authenticationCounter;
    }
}
