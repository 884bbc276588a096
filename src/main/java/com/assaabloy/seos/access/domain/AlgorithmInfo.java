/*
 * Pairs the encryption and hash algorithms that a selection reports, as a holder that is not
 * changed after construction. It stores whatever it is given, null included, and does no checking.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;

/** The encryption and hash algorithms a selected ADF uses. */
public class AlgorithmInfo {

    private final EncryptionAlgorithm encryptionAlgorithm;
    private final HashAlgorithm hashAlgorithm;

    public AlgorithmInfo(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public HashAlgorithm hashAlgorithm() {
        return hashAlgorithm;
    }
}
