package com.assaabloy.mobilekeys.api.secureelement;

/** A secure element on a card that is held to the phone (read over NFC). */
public class ExternalSecureElement extends SecureElement {

    public ExternalSecureElement(SecureElementConnection connection, boolean appletInstalled) {
        super(connection, appletInstalled);
    }
}
