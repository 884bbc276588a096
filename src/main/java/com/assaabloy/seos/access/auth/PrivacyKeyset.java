package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.util.JceSeosCipher;

/**
 * Protects the selection itself: with privacy the OIDs asked for and the applet's answer are
 * encrypted and MACed (AES-128) so that an eavesdropper cannot tell which key is used.
 */
public abstract class PrivacyKeyset {

    private final KeyNumber keyNumber;

    protected PrivacyKeyset(KeyNumber keyNumber) {
        this.keyNumber = keyNumber;
    }

    public KeyNumber keyNumber() {
        return keyNumber;
    }

    /** The cipher that wraps the selection, or null when privacy is off. */
    public abstract JceSeosCipher cipher();

    public boolean isEnabled() {
        return cipher() != null;
    }
}
