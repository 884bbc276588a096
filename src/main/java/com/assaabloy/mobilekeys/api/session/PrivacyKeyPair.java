/*
 * Holds an encryption key and a MAC key, and hands them out as a plain privacy keyset on key
 * number 0.
 */
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.auth.PlainPrivacyKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;

public class PrivacyKeyPair implements PrivacyToken {

	private final byte[] encryptionKey;
	private final byte[] macKey;

	public PrivacyKeyPair(byte[] encryptionKey, byte[] macKey) {
		this.encryptionKey = ArrayUtils.copy(encryptionKey);
		this.macKey = ArrayUtils.copy(macKey);
	}

	@Override
	public PrivacyKeyset getPrivacyKeyset() {
		PrivacyKeyset privacyKeyset;
        // A new keyset is built from the stored arrays on every call, and nothing is cached
        // between calls.
        privacyKeyset = new PlainPrivacyKeyset(KeyNumber.KEY_0, encryptionKey, macKey);
		return privacyKeyset;
	}
}
