/*
 * Forwards command APDUs from the NFC stack to a Mobile Keys reader session. When no open session
 * handler exists, the first APDU checks that contactless is active, opens a reader session,
 * processes the APDU, reports the open and runs onSessionOpened in the background. Later APDUs
 * reuse that handler. Deactivation reports the close and passes the handler to CloseSessionTask.
 * Every failure is turned into a status word response instead of an exception.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.AsyncTask;
import android.os.Bundle;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.EventManagerFactory;
import com.assaabloy.mobilekeys.api.internal.util.UnlockEventReporter;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.StatusWord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Host based card emulation service that forwards the command APDUs it receives to a reader session
 * of the Mobile Keys SDK, as long as contactless is active.
 */
public abstract class SeosHceService extends HostApduService implements SeosNfcService {

	private static final Logger LOGGER = LoggerFactory.getLogger(SeosHceService.class);

	private HceSessionHandler sessionHandler;

	/**
	 * Built on each call. If looking up or casting the API fails, it falls back to a reporter with
	 * a null event manager, so a reporting failure never blocks APDU handling.
	 */
	private UnlockEventReporter eventReporter() {
		UnlockEventReporter unlockEventReporter;
		try {
			unlockEventReporter = new UnlockEventReporter(((EventManagerFactory) getMobileKeysApi()).eventManager());
		} catch (Exception e) {
			LOGGER.warn("Failed to initialize event reporting", e);
			unlockEventReporter = new UnlockEventReporter(null);
		}

		return unlockEventReporter;
	}

	/**
	 * Opens a Seos session only to read the contactless flag and closes it in finally on every
	 * path. IllegalStateException maps to FILE_NOT_FOUND and MobileKeysException to UNKNOWN.
	 */
	private boolean isContactlessEnabled() throws HceException {
		SeosSession seosSession = null;
		try {
			seosSession = getMobileKeysApi().openSeosSession();
			return seosSession.isContactlessActive();
		} catch (MobileKeysException e) {
			throw new HceException("Failed to open reader APDU session", e, StatusWord.UNKNOWN);
		} catch (IllegalStateException e){
			// Failed to access service, possible not Initialized
			LOGGER.warn("API not initialized, waiting for SDK initialization");
			throw new HceException(e.getMessage(), StatusWord.FILE_NOT_FOUND);
		} finally {
			if (seosSession != null){
				seosSession.close();
			}
		}
	}

	/**
	 * Any runtime failure while opening is reported to the reader as UNKNOWN.
	 */
	private ReaderSession openSeosSession() throws HceException {
		try {
			return getMobileKeysApi().openReaderSession();
		} catch (MobileKeysException e) {
			throw new HceException("Failed to open reader APDU session", e, StatusWord.UNKNOWN);
		} catch (RuntimeException e) {
			// Failed to access service, possible not Initialized
			throw new HceException("Runtime exception, failed to open reader APDU session", e, StatusWord.UNKNOWN);
		}
	}

	@Override
	public void onDeactivated(int reason) {
		LOGGER.debug("Closing reader session, reason: " + reason);
		// Nothing to close, and no close event, if no session is open. The close runs on
		// an AsyncTask.
		if (sessionHandler != null) {
		    eventReporter().hceSessionClosed();
			// The field is cleared at once, so the next APDU opens a new session even if the
			// background close has not finished.
			new CloseSessionTask(this, reason).execute(this.sessionHandler);
			sessionHandler = null;
		}
	}

	@Override
	public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
		long currentTimeMillis = System.currentTimeMillis();
		LOGGER.debug("Received apdu: " + HexUtils.toHex(apdu));
		try {
			byte[] result;
			// A handler whose session has already closed counts as no session, so a new one is
			// opened.
			if (sessionHandler == null || sessionHandler.isClosed()) {
				if (isContactlessEnabled()) {
					sessionHandler = new HceSessionHandler(openSeosSession());
					// If this first APDU throws, the handler stays assigned but no open event is
					// reported.
					result = this.sessionHandler.processCommandApdu(apdu);
					eventReporter().sessionOpened();
					// onSessionOpened runs on an AsyncTask, so this method returns the response
					// without waiting for it.
					AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							onSessionOpened();
							return null;
						}
					};
					task.execute();
				} else {
					LOGGER.debug("Contactless is turned off, rejecting session in {} ms.", System.currentTimeMillis() - currentTimeMillis);
					// No session is opened while contactless is off; the reader gets
					// FILE_NOT_FOUND.
					return StatusWord.FILE_NOT_FOUND.toBytes();
				}
			} else {
				result = this.sessionHandler.processCommandApdu(apdu);
			}

			LOGGER.debug("Response delivered in {} ms.", System.currentTimeMillis() - currentTimeMillis);
			return result;
		} catch (HceException e) {
			LOGGER.error("Process command APDU failed", e);
			// The exception's status word becomes the whole response APDU.
			return e.statusWord().toBytes();
		}

	}

}
