/*
 * Supplies a privacy keyset with privacy turned off, always on key number 0, and builds a new
 * keyset on each call.
 */
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * Token for disabled privacy
 */
public class MobilePrivacyToken implements PrivacyToken {
    @Override
    public PrivacyKeyset getPrivacyKeyset() {
        return new DisabledPrivacyKeyset(KeyNumber.KEY_0);
    }
}
