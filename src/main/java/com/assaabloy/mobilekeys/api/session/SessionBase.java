package com.assaabloy.mobilekeys.api.session;

/** A session on the Seos applet; it stays usable until it is closed. */
public interface SessionBase {

    void close();

    boolean isSessionOpen();
}
