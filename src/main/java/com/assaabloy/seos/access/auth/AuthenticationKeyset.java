package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.JceSeosCipher;

import java.io.ByteArrayOutputStream;

/**
 * The keys one side uses to authenticate to the other. A global keyset belongs to the GDF (key
 * reference bit 7 set) and is diversified with the GDF's OID and diversifier; a local one belongs
 * to the selected ADF and is diversified with that ADF's OID and diversifier. The encryption and
 * MAC keys are derived from the base key with labels 0x01 and 0x02.
 */
public abstract class AuthenticationKeyset {

    static final byte ENCRYPTION_KEY_LABEL = 0x01;
    static final byte MAC_KEY_LABEL = 0x02;

    private final KeyNumber keyNumber;
    private final boolean global;
    private final Oid oid;
    private final Diversifier diversifier;

    protected AuthenticationKeyset(KeyNumber keyNumber, boolean global, Oid oid, Diversifier diversifier) {
        this.keyNumber = keyNumber;
        this.global = global;
        this.oid = oid;
        this.diversifier = diversifier;
    }

    public KeyNumber keyNumber() {
        return keyNumber;
    }

    public boolean isGlobal() {
        return global;
    }

    public byte keyReference() {
        return (byte) ((global ? 0x80 : 0x00) | keyNumber.value());
    }

    /** The undiversified key, as long as the algorithm's keys. */
    protected abstract byte[] baseKey(EncryptionAlgorithm algorithm);

    public KeyDerivationResult keys(SelectionResult selection) {
        EncryptionAlgorithm algorithm = selection.encryptionAlgorithm();
        ByteArrayOutputStream context = new ByteArrayOutputStream();
        byte[] oidBytes = global ? oid.data() : selection.selectedAdf().data();
        byte[] diversifierBytes = global ? diversifier.value() : selection.diversifier().value();
        context.write(oidBytes, 0, oidBytes.length);
        context.write(diversifierBytes, 0, diversifierBytes.length);
        byte[] base = baseKey(algorithm);
        return new KeyDerivationResult(
                JceSeosCipher.deriveKey(algorithm, base, ENCRYPTION_KEY_LABEL, context.toByteArray(), algorithm.keyLength()),
                JceSeosCipher.deriveKey(algorithm, base, MAC_KEY_LABEL, context.toByteArray(), algorithm.keyLength()));
    }
}
