package com.assaabloy.seos.access.domain;

/**
 * When a keyset may be used: over contact and/or contactless, whether secure messaging is
 * optional, and whether authenticating with it is optional. Encoded as one byte: bit 0 contact,
 * bit 1 contactless, bit 2 optional secure messaging, bit 3 optional.
 */
public class AuthenticationKeysetFlags {

    private final boolean contact;
    private final boolean contactless;
    private final boolean optionalSecureMessaging;
    private final boolean optional;

    AuthenticationKeysetFlags(boolean contact, boolean contactless, boolean optionalSecureMessaging, boolean optional) {
        this.contact = contact;
        this.contactless = contactless;
        this.optionalSecureMessaging = optionalSecureMessaging;
        this.optional = optional;
    }

    public byte toByte() {
        int value = (contact ? 0x01 : 0) | (contactless ? 0x02 : 0) | (optionalSecureMessaging ? 0x04 : 0) | (optional ? 0x08 : 0);
        return (byte) value;
    }

    public static class Builder {
        private boolean contact;
        private boolean contactless;
        private boolean optionalSecureMessaging;
        private boolean optional;

        public Builder withContact(boolean contact) {
            this.contact = contact;
            return this;
        }

        public Builder withContactless(boolean contactless) {
            this.contactless = contactless;
            return this;
        }

        public Builder withOptionalSecureMessaging() {
            this.optionalSecureMessaging = true;
            return this;
        }

        public Builder withOptional(boolean optional) {
            this.optional = optional;
            return this;
        }

        public AuthenticationKeysetFlags build() {
            return new AuthenticationKeysetFlags(contact, contactless, optionalSecureMessaging, optional);
        }
    }
}
