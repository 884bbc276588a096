package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

/** Starts Seos sessions on a secure element connection whose Seos applet is selected. */
public class SeosConnection {

    private final SecureElementConnection connection;

    public SeosConnection(SecureElementConnection connection) {
        this.connection = connection;
    }

    /** @throws SessionException when the selection or authentication fails */
    public Session establishSession(SessionParameters parameters) throws SessionException {
        Session session = new Session(connection);
        session.reSelect(parameters);
        return session;
    }
}
