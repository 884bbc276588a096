// Stand-in for the SIM Alliance Open Mobile API's Reader (a secure element slot of the phone, a
// device): it has no secure element, so opening a session fails.
package org.simalliance.openmobileapi;

public class Reader {

    private final String name;

    public Reader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSecureElementPresent() {
        return false;
    }

    public Session openSession() {
        throw new IllegalStateException("No secure element in " + name);
    }

    public void closeSessions() {
    }
}
