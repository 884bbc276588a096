/*
 * Holds an encryption key and a MAC key. Both are copied when the object is built and again on
 * every read, so no caller can change the stored bytes. A null key throws at construction.
 */
package com.assaabloy.seos.access.crypto;

import java.util.Arrays;

/** The encryption and MAC keys that a key derivation gives. */
public class KeyDerivationResult {

    private final byte[] encryptionKey;
    private final byte[] macKey;

    public KeyDerivationResult(byte[] encryptionKey, byte[] macKey) {
        this.encryptionKey = Arrays.copyOf(encryptionKey, encryptionKey.length);
        this.macKey = Arrays.copyOf(macKey, macKey.length);
    }

    public byte[] encryptionKey() {
        return encryptionKey.clone();
    }

    public byte[] macKey() {
        return macKey.clone();
    }
}
