/*
 * Base for Seos sessions that holds the applet and the Seos Session they share, plus an open flag.
 * close() clears the flag, then closes the Session and notifies the applet through
 * onKeySessionClosed().
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.Session;

abstract class SeosSessionBase implements SessionBase {

	private boolean open = true;

	private final Session session;

	private final SeosApplet applet;

	public SeosSessionBase(SeosApplet applet, Session session) {
		this.applet = applet;
		this.session = session;
	}

	SeosApplet applet() {
		return this.applet;
	}

	@Override
	public void close() {
		open = false;
		session().close();
		applet.onKeySessionClosed();
	}

	@Override
	public boolean isSessionOpen() {
		return open;
	}

	protected Session session() {
		return session;
	}

	/**
	 * Turns a cleared open flag into a MobileKeysException with API_SESSION_CLOSED.
	 */
	void verifySessionIsOpen() throws MobileKeysException {
		if (!isSessionOpen()) {
			throw new MobileKeysException(MobileKeysErrorCode.API_SESSION_CLOSED);
		}
	}
}
