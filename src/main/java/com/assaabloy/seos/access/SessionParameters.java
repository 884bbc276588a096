/*
 * Holds the choices that reSelect reads, in final fields: what to select, the privacy keyset, an
 * optional authentication keyset, and whether authentication turns on secure messaging. Instances
 * are made only through Builder, whose defaults give an unauthenticated session with privacy off.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * How a session starts: what it selects, with which privacy keys, and whether it authenticates
 * (and then wraps its commands with secure messaging).
 */
public class SessionParameters {

    private final Select selection;
    private final PrivacyKeyset privacyKeyset;
    private final AuthenticationKeyset authenticationKeyset;
    private final boolean secureMessaging;

    /**
     * Fields are copied once here, so later builder changes do not alter a built instance; the
     * keyset objects themselves are shared.
     */
    private SessionParameters(Builder builder) {
        this.selection = builder.selection;
        this.privacyKeyset = builder.privacyKeyset;
        this.authenticationKeyset = builder.authenticationKeyset;
        this.secureMessaging = builder.secureMessaging;
    }

    public Select selection() {
        return selection;
    }

    public PrivacyKeyset privacyKeyset() {
        return privacyKeyset;
    }

    /** Null for a session without authentication. */
    public AuthenticationKeyset authenticationKeyset() {
        return authenticationKeyset;
    }

    public boolean secureMessaging() {
        return secureMessaging;
    }

    public static class Builder {
        /**
         * Defaults are Select.selectGdf(), a disabled privacy keyset on key 0, no authentication
         * keyset and secure messaging on.
         */
        private Select selection = Select.selectGdf();
        private PrivacyKeyset privacyKeyset = new DisabledPrivacyKeyset(KeyNumber.KEY_0);
        private AuthenticationKeyset authenticationKeyset;
        /**
         * Only matters when an authentication keyset is set, because reSelect passes it solely to
         * mutual authentication.
         */
        private boolean secureMessaging = true;

        /**
         * Setters store null as given and return this for chaining.
         */
        public Builder setSelection(Select selection) {
            this.selection = selection;
            return this;
        }

        public Builder setPrivacyKeyset(PrivacyKeyset privacyKeyset) {
            this.privacyKeyset = privacyKeyset;
            return this;
        }

        public Builder setAuthenticationKeyset(AuthenticationKeyset authenticationKeyset) {
            this.authenticationKeyset = authenticationKeyset;
            return this;
        }

        public Builder disableSecureMessaging() {
            this.secureMessaging = false;
            return this;
        }

        public SessionParameters build() {
            return new SessionParameters(this);
        }
    }
}
