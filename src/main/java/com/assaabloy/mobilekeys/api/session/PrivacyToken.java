/*
 * Declares the one call a privacy token provides: building its privacy keyset.
 */
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.auth.PrivacyKeyset;

public interface PrivacyToken {
    PrivacyKeyset getPrivacyKeyset();
}
