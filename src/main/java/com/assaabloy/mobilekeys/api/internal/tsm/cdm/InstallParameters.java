package com.assaabloy.mobilekeys.api.internal.tsm.cdm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The key material that initializes the applet's file system: 80 the master key, 81 the SNMP
 * key, 82 the first SNMP message number, 83 the SNMP nonce (each a BER-TLV of at most 127 bytes).
 */
class InstallParameters {

    private final byte[][] values;

    InstallParameters(byte[] msk, byte[] smk, byte[] snm0, byte[] snonce) {
        this.values = new byte[][]{msk.clone(), smk.clone(), snm0.clone(), snonce.clone()};
    }

    byte[] toByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++) {
            if (values[i].length > 127) {
                throw new IOException("Install parameter too long: " + values[i].length);
            }
            out.write(0x80 + i);
            out.write(values[i].length);
            out.write(values[i]);
        }
        return out.toByteArray();
    }

    /** Overwrites the key material with zeros. */
    void clearData() {
        for (byte[] value : values) {
            Arrays.fill(value, (byte) 0);
        }
    }
}
