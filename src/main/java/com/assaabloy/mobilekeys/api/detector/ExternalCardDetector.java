/*
 * Exposes a card found through an externally supplied NFC tag as a secure element. Each
 * detectSecureElements call creates a fresh connection and registers a new listener that routes
 * detected tags to it. It returns a one-element list wrapping that connection. A subclass supplies
 * the hook that delivers tags to the listener.
 */
package com.assaabloy.mobilekeys.api.detector;

import android.nfc.Tag;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.se.connection.external.ExternalSecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.ExternalSecureElement;
import com.assaabloy.mobilekeys.api.secureelement.SecureElement;

import java.util.Arrays;
import java.util.List;

public abstract class ExternalCardDetector implements SecureElementDetector {
	ExternalSecureElementConnection connection;

	@Override
	public List<SecureElement> detectSecureElements() {
		connection = new ExternalSecureElementConnection();
		registerDetectionListener(new DetectionListenerImpl(this));
		return Arrays.<SecureElement> asList(new ExternalSecureElement(connection, true));
	}

	/**
	 * Tags reach the connection only when the subclass calls this listener's cardDetected.
	 */
	public abstract void registerDetectionListener(DetectionListener detectionListener);

	public interface DetectionListener {
		void cardDetected(Tag tag) throws MobileKeysException;
	}
}
