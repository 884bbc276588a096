/*
 * Probes a SIM Alliance secure element for the Seos applet, using the SIM-backed or the embedded
 * connection depending on the constructor flag. detectSecureElements() connects, asks a SeosApplet
 * on that connection whether it is installed, and returns one SecureElement carrying the
 * connection and that answer. The connection is disconnected again before the method returns,
 * whether detection succeeded or failed.
 */
package com.assaabloy.mobilekeys.api.internal.se.connection.detectors;

import android.content.Context;

import com.assaabloy.mobilekeys.api.detector.SecureElementDetector;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.se.applet.seos.SeosApplet;
import com.assaabloy.mobilekeys.api.internal.se.connection.simalliance.AbstractSimAllianceConnection;
import com.assaabloy.mobilekeys.api.internal.se.connection.simalliance.EmbeddedSimAllianceConnection;
import com.assaabloy.mobilekeys.api.internal.se.connection.simalliance.SimAllianceConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimAllianceSecureElementDetector implements SecureElementDetector {

	private static final Logger LOGGER = LoggerFactory.getLogger(SimAllianceSecureElementDetector.class);

	private Context context;
	private boolean embeddedSecureElement;

	public SimAllianceSecureElementDetector(Context context, boolean embedded) {
		this.context = context;
		this.embeddedSecureElement = embedded;
	}

	/**
	 * The connection is null when its constructor threw, and disconnect errors are swallowed so
	 * they cannot replace the method's return value.
	 */
	private void closeConnectionIfFound(AbstractSimAllianceConnection connection) {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	@Override
	public List<SecureElement> detectSecureElements() {
		LOGGER.debug("Detecting SE");
		AbstractSimAllianceConnection connection = null;
		try {
			if (!embeddedSecureElement) {
				connection = new SimAllianceConnection(context);
			} else {
				connection = new EmbeddedSimAllianceConnection(context);
			}
			connection.connect();
			SecureElementApplet seosApplet = new SeosApplet(connection, false);
			return Arrays.asList(new SecureElement(connection, seosApplet.isInstalledOnSecureElement()));
		} catch (Throwable t) {
			LOGGER.warn("Exception while detecting Secure Element, message: " + t.getMessage());
			return Collections.emptyList();
		} finally {
			closeConnectionIfFound(connection);
		}
	}
}
