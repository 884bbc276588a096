/*
 * Wraps master key bytes and a key reference as an AuthenticationToken, and turns them into a
 * global or local master keyset each time the keyset is requested.
 */
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.mobilekeys.api.internal.util.BitOperations;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.MasterAuthenticationKeyset;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;

@SuppressWarnings({"ParameterCanBeLocal", "UnusedDeclaration"})
public class MasterAuthenticationKey implements AuthenticationToken {

	// The Oid and Diversifier passed to globalMaster whenever the key reference marks a global
	// key.
	public static final Oid GDF_OID = new Oid(new byte[0]);
	public static final Diversifier GDF_DIVERSIFIER = new Diversifier(new byte[0]);
	private final byte[] data;
	private final byte keyRef;
	private boolean useSecureMessaging;

	public MasterAuthenticationKey(byte [] data, byte keyRef, boolean useSecureMessaging) {
        this.data = ArrayUtils.copy(data);
        this.keyRef = keyRef;
        this.useSecureMessaging = useSecureMessaging;
    }

    @Override
    public AuthenticationKeyset getAuthenticationKeyset() {
        AuthenticationKeyset authenticationKeyset;

        // Bit 7 of keyRef selects the global path and is cleared before mapping to a key number.
        // For example, 0x81 gives the same KeyNumber as 0x01, but goes through globalMaster with
        // the GDF oid and diversifier.
        if (BitOperations.isBitSet(keyRef, 7)) {
			authenticationKeyset = MasterAuthenticationKeyset.globalMaster(KeyNumber.fromKeyRef(BitOperations.setBit(keyRef, 7, false)), data, GDF_OID, GDF_DIVERSIFIER);
        } else {
            // Without bit 7 the key reference is used as it is, and no oid or diversifier is
            // involved.
            authenticationKeyset = MasterAuthenticationKeyset.localMaster(KeyNumber.fromKeyRef(keyRef), data);
        }

        return authenticationKeyset;
    }

    @Override
    public boolean useSecureMessaging() {
        return useSecureMessaging;
    }
}
