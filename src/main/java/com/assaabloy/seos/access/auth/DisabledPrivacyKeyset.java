package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.util.JceSeosCipher;

/** No privacy: the selection is sent in the clear. */
public class DisabledPrivacyKeyset extends PrivacyKeyset {

    public DisabledPrivacyKeyset(KeyNumber keyNumber) {
        super(keyNumber);
    }

    @Override
    public JceSeosCipher cipher() {
        return null;
    }
}
