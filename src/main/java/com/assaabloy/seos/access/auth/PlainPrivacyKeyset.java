/*
 * Builds the privacy cipher from two caller-given keys copied at construction; cipher() makes a
 * new AES-128 JceSeosCipher on each call and is never null, so isEnabled is true.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.util.JceSeosCipher;

/** Privacy with the encryption and MAC keys given. */
public class PlainPrivacyKeyset extends PrivacyKeyset {

    private final byte[] encryptionKey;
    private final byte[] macKey;

    public PlainPrivacyKeyset(KeyNumber keyNumber, byte[] encryptionKey, byte[] macKey) {
        super(keyNumber);
        this.encryptionKey = encryptionKey.clone();
        this.macKey = macKey.clone();
    }

    @Override
    public JceSeosCipher cipher() {
        return new JceSeosCipher(EncryptionAlgorithm.AES_128, encryptionKey, macKey);
    }
}
