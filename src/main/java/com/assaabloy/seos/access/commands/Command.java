package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.apdu.ApduCommand;

/** One command to the Seos applet: its APDU, how its answer reads, and what it changes in the session. */
public abstract class Command<T> {

    public abstract ApduCommand apdu();

    /** Reads the (unwrapped) response data of a successful answer. */
    public abstract T parseResponse(byte[] data);

    /** Whether the session's secure messaging wraps this command (selection and authentication carry their own protection). */
    public boolean secureMessaging() {
        return true;
    }

    /** Applies a successful answer to the session. */
    public void applyTo(Session session, T responseData) {
    }
}
