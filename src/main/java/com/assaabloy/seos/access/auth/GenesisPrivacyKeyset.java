package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/** Privacy with the applet's genesis (factory) keys on key 0: all-zero AES keys. */
public class GenesisPrivacyKeyset extends PlainPrivacyKeyset {

    public GenesisPrivacyKeyset() {
        super(KeyNumber.KEY_0, new byte[16], new byte[16]);
    }
}
