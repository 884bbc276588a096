/*
 * Passes NFC tags found by an ExternalCardDetector on to that detector's connection, which is read
 * afresh on each call.
 */
package com.assaabloy.mobilekeys.api.detector;

import android.nfc.Tag;

import com.assaabloy.mobilekeys.api.MobileKeysException;

class DetectionListenerImpl implements ExternalCardDetector.DetectionListener {
	final ExternalCardDetector detector;

	DetectionListenerImpl(ExternalCardDetector detector) {
		this.detector = detector;
	}

	@Override
	public void cardDetected(Tag tag) throws MobileKeysException {
		detector.connection.cardDetected(tag);
	}
}
