package com.assaabloy.seos.access.domain;

/** The number (0 to 15) of a keyset within an ADF or the GDF. */
public enum KeyNumber {
    KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7,
    KEY_8, KEY_9, KEY_10, KEY_11, KEY_12, KEY_13, KEY_14, KEY_15;

    public int value() {
        return ordinal();
    }

    /** The key number is the low four bits of a key reference. */
    public static KeyNumber fromKeyRef(byte keyRef) {
        return values()[keyRef & 0x0F];
    }
}
