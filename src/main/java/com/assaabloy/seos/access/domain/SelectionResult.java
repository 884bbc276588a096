package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;

/** What selecting an ADF (or the GDF) told: its OID, diversifier and algorithms. */
public interface SelectionResult {

    AlgorithmInfo algorithmInfo();

    Diversifier diversifier();

    EncryptionAlgorithm encryptionAlgorithm();

    HashAlgorithm hashAlgorithm();

    Oid selectedAdf();
}
