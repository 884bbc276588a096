/*
 * An immutable pair that stores the identifier reference and the counter without checks and
 * returns both unchanged.
 */
package com.assaabloy.mobilekeys.api;

/** The key a reader last authenticated, and the applet's authentication counter. */
public class MobileKeyUsage {

    private final MobileKeyIdentifier identifier;
    private final long authenticationCounter;

    public MobileKeyUsage(MobileKeyIdentifier identifier, long authenticationCounter) {
        this.identifier = identifier;
        this.authenticationCounter = authenticationCounter;
    }

    public MobileKeyIdentifier getIdentifier() {
        return identifier;
    }

    public long getAuthenticationCounter() {
        return authenticationCounter;
    }
}
