/*
 * Turns a PIN into the base key for AuthenticationKeyset's derivation. The diversifier is always
 * empty, so for a global keyset only the GDF OID forms the derivation context, while a local one
 * uses the selected ADF's OID and diversifier like any other local keyset.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/** A keyset whose base key is the SHA-256 of a PIN (UTF-8), cut to the key length. */
public class PinAuthenticationKeyset extends AuthenticationKeyset {

    private final char[] pin;

    private PinAuthenticationKeyset(KeyNumber keyNumber, char[] pin, boolean global, Oid oid) {
        super(keyNumber, global, oid, new Diversifier(new byte[0]));
        // Copy of the caller's array, read again on each baseKey call.
        this.pin = pin.clone();
    }

    public static PinAuthenticationKeyset globalPin(KeyNumber keyNumber, char[] pin, Oid gdfOid) {
        return new PinAuthenticationKeyset(keyNumber, pin, true, gdfOid);
    }

    public static PinAuthenticationKeyset localPin(KeyNumber keyNumber, char[] pin) {
        return new PinAuthenticationKeyset(keyNumber, pin, false, null);
    }

    @Override
    protected byte[] baseKey(EncryptionAlgorithm algorithm) {
        try {
            // The 32-byte digest is cut to the key length, e.g. its first 16 bytes for a 16-byte
            // key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(new String(pin).getBytes(Charset.forName("UTF-8")));
            return Arrays.copyOf(digest, algorithm.keyLength());
        } catch (NoSuchAlgorithmException e) {
            throw new SeosException("SHA-256 not available", e);
        }
    }
}
