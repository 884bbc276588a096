package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.mobilekeys.api.SecureElementType;

/** A secure element found on the device, and whether the Seos applet is already on it. */
public class SecureElement {

    private final SecureElementConnection connection;
    private final boolean appletInstalled;

    public SecureElement(SecureElementConnection connection, boolean appletInstalled) {
        this.connection = connection;
        this.appletInstalled = appletInstalled;
    }

    public SecureElementConnection getConnection() {
        return connection;
    }

    public boolean isAppletInstalled() {
        return appletInstalled;
    }

    public SecureElementType getSecureElementType() {
        return connection.getSecureElementType();
    }
}
