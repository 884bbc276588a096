/*
 * Supplies a caller-held master key as the base for AuthenticationKeyset's key derivation.
 * globalMaster records the GDF OID and diversifier as derivation context; localMaster leaves both
 * null, since keys() takes them from the selected ADF for a local keyset.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Arrays;

/** A keyset whose base key is a master key the caller holds. */
public class MasterAuthenticationKeyset extends AuthenticationKeyset {

    private final byte[] masterKey;

    private MasterAuthenticationKeyset(KeyNumber keyNumber, byte[] masterKey, boolean global, Oid oid,
                                       Diversifier diversifier) {
        super(keyNumber, global, oid, diversifier);
        // Cloned so later changes to the caller's array do not change the keys.
        this.masterKey = masterKey.clone();
    }

    public static MasterAuthenticationKeyset globalMaster(KeyNumber keyNumber, byte[] masterKey, Oid gdfOid,
                                                          Diversifier gdfDiversifier) {
        return new MasterAuthenticationKeyset(keyNumber, masterKey, true, gdfOid, gdfDiversifier);
    }

    public static MasterAuthenticationKeyset localMaster(KeyNumber keyNumber, byte[] masterKey) {
        return new MasterAuthenticationKeyset(keyNumber, masterKey, false, null, null);
    }

    @Override
    protected byte[] baseKey(EncryptionAlgorithm algorithm) {
        // Arrays.copyOf cuts a longer key to the algorithm's length and fills a shorter one with
        // zero bytes.
        return Arrays.copyOf(masterKey, algorithm.keyLength());
    }
}
