/*
 * Encodes a PIN keyset for the GDF. The tag is the base tag plus the key number, and the value is
 * the flags byte followed by the PIN as UTF-8. The PIN is copied at construction.
 */
package com.assaabloy.seos.access.domain;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * A PIN keyset to store in the GDF: tag 0xDF20 + key number; value 0x80 flags, 0x81 the PIN
 * (UTF-8 digits).
 */
public class PinAuthenticationKeysetObject implements SeosObject {

    private static final int BASE_TAG = 0xDF20;

    private final KeyNumber keyNumber;
    private final AuthenticationKeysetFlags flags;
    private final char[] pin;

    public PinAuthenticationKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, char[] pin) {
        this.keyNumber = keyNumber;
        this.flags = flags;
        this.pin = pin.clone();
    }

    @Override
    public int tag() {
        // KEY_3, for example, gives 0xDF20 + 3 = 0xDF23.
        return BASE_TAG + keyNumber.value();
    }

    @Override
    public byte[] encode() {
        // The flags element is always 80 01 followed by the flags byte; the PIN element comes
        // after it, with the length form chosen by BerTlv.encode.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] flagBytes = BerTlv.encode(0x80, new byte[]{flags.toByte()});
        byte[] pinBytes = BerTlv.encode(0x81, new String(pin).getBytes(Charset.forName("UTF-8")));
        out.write(flagBytes, 0, flagBytes.length);
        out.write(pinBytes, 0, pinBytes.length);
        return out.toByteArray();
    }
}
