// Stand-in for the SIM Alliance Open Mobile API's Session with a secure element (a device): it
// opens no channels.
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Session {

    private boolean closed;

    public Channel openBasicChannel(byte[] aid) {
        return null;
    }

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        throw new IOException("No logical channel available");
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
