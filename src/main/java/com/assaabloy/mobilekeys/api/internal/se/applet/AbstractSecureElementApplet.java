/*
 * Runs APDU sequences against one secure element applet through a shared SecureElementConnection,
 * opening a fresh basic session for each sequence and closing it afterwards. Only one session may
 * be open per applet instance: openBasicSession and openReaderSession record the new session in
 * currentSession and refuse another while it reports open. processApduSequence retries when a run
 * ends with an invalid-session or connect-failed error, or with an UNKNOWN failure word and no
 * acknowledge code, sleeping between attempts. The AID comes from getAid, and subclasses may hook
 * onConnectionClosed.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementError;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection.UninstallResult;
import com.assaabloy.mobilekeys.api.session.ApduSession;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.IOException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSecureElementApplet implements SecureElementApplet {

  /**
   * Default pause in milliseconds between retries; setWaitIimes can replace it per instance.
   */
  private final static int FIVE_SECONDS_WAIT = 5000;
  /**
   * Default limit in milliseconds on the sleep accumulated by retryApduSequence, which bounds how
   * many resends happen.
   */
  private static final int MAX_WAIT_TIME = 20000;
  private final static Logger LOGGER = LoggerFactory.getLogger(AbstractSecureElementApplet.class);
  private final SecureElementConnection secureElementConnection;
  private int waitTimeInterval = FIVE_SECONDS_WAIT;
  private int maxWaitTime = MAX_WAIT_TIME;
  /**
   * Last session opened by this applet, kept only so verifySessionsInactive can refuse a second
   * open session; it is not cleared on close, so a closed session stays here and reports closed.
   */
  private SessionBase currentSession;

  public AbstractSecureElementApplet(SecureElementConnection secureElementConnection) {
    this.secureElementConnection = secureElementConnection;
  }

  /** Close the ApduSession. */
  private void closeBasicSession(ApduSession session) {
    if (session != null) {
      try {
        session.close();
      } finally {
        // The finally makes onConnectionClosed run even when close throws.
        onConnectionClosed();
      }
    }
  }

  /**
   * Overridable in subclass. By default does nothing.
   */
  protected void onConnectionClosed() {

  }

  /**
   * Process the sequence in a newly opened basic session, which is always closed afterwards.
   *
   * @param apduSequence the sequence to process
   * @return the result, or a result carrying the error code if the secure element failed
   */
  private ApduSequenceResult getApduSequenceResult(ApduSequence apduSequence) {
    // Every sequence gets its own session, opened for getAid() and closed in the finally below
    // whether processing succeeds or throws. A SecureElementException from opening (connect
    // failed) or from the SNMP processing path (invalid session) becomes an empty result carrying
    // that error code, so callers check errorCode instead of catching.
    ApduSession basicSession = null;
    try {
      basicSession = openBasicSession(getAid());
      // Passing true selects the acknowledge-processing path of ApduSessionImpl, which itself
      // replays once if the last response failed without an acknowledge code.
      return basicSession.processApduSequence(apduSequence, true);
    } catch (SecureElementException e) {
      return new ApduSequenceResult(Collections.emptyList(), e.errorCode());
    } finally {
      closeBasicSession(basicSession);
    }
  }

  /**
   * Open a basic session using supplied AID.
   *
   * @param aid byte array containing AID.
   * @return Implementation of ApduSession, this function will never return null
   */
  @Override
  public synchronized ApduSession openBasicSession(byte[] aid) {
    return openBasicSession(aid, false);
  }

  @Override
  public synchronized ApduSession openBasicSession(byte[] aid, boolean isSnmp) {
    // Throws API_IS_BUSY if the previous session is still open; the method is synchronized, so the
    // check and the assignment below happen together for this instance.
    verifySessionsInactive();
    try {
      ApduSessionImpl session = new ApduSessionImpl(secureElementConnection, aid, isSnmp);
      currentSession = session;
      return session;
    } catch (IOException e) {
      // An IOException from selecting the AID surfaces as CONNECT_FAILED, which
      // processApduSequence treats as retryable.
      throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED);
    }
  }

  @Override
  public synchronized ReaderSession openReaderSession(byte[] aid, boolean isSnmp) {
    verifySessionsInactive();
    try {
      ReaderSessionImpl session = new ReaderSessionImpl(secureElementConnection, aid, isSnmp);
      currentSession = session;
      return session;
    } catch (IOException e) {
      throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED);
    }
  }

  @Override
  public ApduSequenceResult processApduSequence(ApduSequence apduSequence) {
    ApduSequenceResult result = getApduSequenceResult(apduSequence);
    LOGGER.debug("Processing result: " + result);
    // Retries only for these three outcomes; other errors and ordinary status-word failures are
    // returned unchanged.
    if (result.errorCode() == SecureElementError.SECURE_ELEMENT_INVALID_SESSION
        || (result.errorCode() == SecureElementError.SECURE_ELEMENT_CONNECT_FAILED)
        || (indicatesS3Bug(result))) {
      result = retryApduSequence(apduSequence, result);
    }
    return result;
  }

  protected SecureElementConnection secureElementConnection() {
    return secureElementConnection;
  }

  /**
   * Replaces both retry timings, in milliseconds, for this instance.
   */
  void setWaitIimes(int waitTimeInterval, int maxWaitTime) {
    this.waitTimeInterval = waitTimeInterval;
    this.maxWaitTime = maxWaitTime;
  }

  private boolean indicatesS3Bug(ApduSequenceResult result) {
    // Matches a failure whose status word is UNKNOWN and which carries no acknowledge code.
    return result.failureWord() == StatusWord.UNKNOWN && result.acknowledgeCode() == null;
  }

  /**
   * Wait waitTimeInterval and then re-send the last apdu sequence. If that fails, repeat a number
   * of times.
   */
  private ApduSequenceResult retryApduSequence(ApduSequence apduSequence,
      ApduSequenceResult result) {
    LOGGER.debug("Retry apdu sequence, sleeping...");
    // slept counts only completed sleeps, so an interrupted first sleep leaves it at zero. With
    // the defaults (5000, 20000) the loop runs while slept is 5000, 10000, 15000 and 20000, giving
    // at most five resends after the first attempt and 25 seconds of sleep in total.
    long slept = 0;
    try {
      Thread.sleep(waitTimeInterval);
      slept += waitTimeInterval;
    } catch (InterruptedException e) {
      // Restores the interrupt flag and still resends once; the loop below stops on the next
      // interrupt.
      Thread.currentThread().interrupt();
    }

    LOGGER.debug("Re-sending apdus");
    ApduSequenceResult retryResult = getApduSequenceResult(apduSequence);
    // Only CONNECT_FAILED keeps the loop going; a resend that succeeds or fails any other way ends
    // it at once.
    while (slept <= maxWaitTime && retryResult.hasFailed()
        && retryResult.errorCode() == SecureElementError.SECURE_ELEMENT_CONNECT_FAILED) {
      LOGGER.debug("Resending failed, sleeping again...");
      try {
        Thread.sleep(waitTimeInterval);
        slept += waitTimeInterval;
        LOGGER.debug("Re-sending apdus");
        retryResult = getApduSequenceResult(apduSequence);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
    }
    LOGGER.debug("Re-sending finished, result OK? " + !retryResult.hasFailed());
    // The retry outcome is merged with the original failed result through applyReplayResult rather
    // than returned alone.
    return ApduSequenceResult.applyReplayResult(result, retryResult);
  }

  @Override
  public String cardUniqueData() {
    return secureElementConnection.getCardUniqueData();
  }

  @Override
  public SecureElementType getSecureElementType() {
    return secureElementConnection.getSecureElementType();
  }

  @Override
  public synchronized boolean isInstalledOnSecureElement() {
    // Reports installation by whether selecting getAid() succeeds; any exception, including
    // API_IS_BUSY while another session is open, yields false.
    ApduSession basicSession = null;
    try {
      basicSession = openBasicSession(getAid());
      return true;
    } catch (Exception e) {
      return false;
    } finally {
      if (basicSession != null) {
        basicSession.close();
      }
    }
  }

  @Override
  public String issuerId() {
    return secureElementConnection.getIssuerId();
  }

  @Override
  public String ssdDiversificationData() {
    return secureElementConnection.getSsdDiversificationData();
  }

  @Override
  public UninstallResult uninstall(AsynchronousUninstallParameters asyncUninstall) {
    UninstallResult result;
    try {
      // Any exception from the connection is logged and reported as UninstallResult.FAILED, so
      // this method does not throw for connection errors.
      result = secureElementConnection.uninstall(asyncUninstall);
    } catch (Exception e) {
      LOGGER.error("Uninstall failed", e);
      result = UninstallResult.FAILED;
    }
    return result;
  }

  /**
   * Verifies that there is not already an open session on this applet.
   * 
   * @throws ApiException if sessions are still open
   */
  protected void verifySessionsInactive() {
    // A null currentSession means nothing has been opened yet on this applet.
    if (currentSession != null && currentSession.isSessionOpen()) {
      LOGGER
          .warn("Verify session inactive: Secure element session is open, throwing API exception");
      throw new ApiException(MobileKeysErrorCode.API_IS_BUSY);
    }
  }
}
