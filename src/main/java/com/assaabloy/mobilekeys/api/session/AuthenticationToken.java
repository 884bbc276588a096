/*
 * Declares what an authentication token supplies: a keyset, and whether secure messaging follows.
 */
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.auth.AuthenticationKeyset;

public interface AuthenticationToken {
    AuthenticationKeyset getAuthenticationKeyset();
    boolean useSecureMessaging();
}
