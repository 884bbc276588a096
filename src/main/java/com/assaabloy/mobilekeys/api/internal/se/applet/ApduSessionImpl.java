package com.assaabloy.mobilekeys.api.internal.se.applet;

import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementError;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementException;
import com.assaabloy.mobilekeys.api.internal.util.AcknowledgeCode;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ApduSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of ApduSession.
 */
public class ApduSessionImpl implements ApduSession {
  private static final Logger LOGGER = LoggerFactory.getLogger(ApduSessionImpl.class);

  private SecureElementConnection connection;
  private boolean isOpen;

  public ApduSessionImpl(SecureElementConnection conn, byte[] aidBytes) throws IOException {
    this(conn, aidBytes, false);
  }

  /** Create an instance representing an open connection. */
  public ApduSessionImpl(SecureElementConnection conn, byte[] aidBytes, boolean isSnmp)
      throws IOException {
    connection = conn;
    // Select runs before isOpen is set; if it throws, no session object exists.
    connection.select(aidBytes, isSnmp);
    isOpen = true;
  }

  /**
   * Sends the commands in order and stops at the first response with an invalid status, which is
   * still added to the results. An empty command list yields an empty result.
   */
  private ApduSequenceResult processSequence(ApduSequence script) throws IOException {
    List<ApduCommand> commands = script.getApduCommands();
    List<ApduResult> results = new ArrayList<>();
    ApduResult result = null;

    for (ApduCommand command : commands) {
      result = connection.send(command);
      if (result == null) {
        // A null response aborts the whole sequence instead of being recorded.
        throw new SecureElementException(SecureElementError.SECURE_ELEMENT_ERROR);
      }
      results.add(result);
      if (!result.isValidStatus()) {
        break;
      }
    }

    // The acknowledge code and status come from the last response, which is the failing one when
    // the loop stopped early.
    if (result != null) {
      return new ApduSequenceResult(results, AcknowledgeCode.parseFromSnmpResponse(result.toBytes()),
          result.status());
    } else {
      return new ApduSequenceResult(Collections.emptyList());
    }
  }

  /** Close the ApduSession. */
  @Override
  public void close() {
    connection.close();
    // isSessionOpen is what verifySessionsInactive reads to decide whether a new session may open.
    isOpen = false;
  }

  /** Check if session is still open. */
  @Override
  public boolean isSessionOpen() {
    return isOpen;
  }

  /**
   * Processes a list of apdu command-responses pairs.
   * <p>
   * This method will send each command in the apdu sequence and parse a supplied acknowledge
   * response. If the a NOK is detected, the processing is terminated.
   *
   * @return The {@link ApduSequenceResult}
   */
  @Override
  public ApduSequenceResult processApduSequence(ApduSequence script, boolean processAck) {
    ApduSequenceResult scriptResult;
    if (processAck) {
      // This path throws SecureElementException on connection errors, while the plain path below
      // returns them as an error result.
      scriptResult = processSnmp(script);
    } else {
      try {
        scriptResult = processSequence(script);
      } catch (IOException e) {
        scriptResult =
            new ApduSequenceResult(Collections.emptyList(), SecureElementError.SECURE_ELEMENT_ERROR);
      }
    }
    return scriptResult;
  }

  /**
   * Process the supplied SNMP script.
   *
   * <p>
   * Send the SNMP commands and make sure we always receive an acknowledge code. In case of errors:
   * retry.
   *
   * @return ApduSequenceResult
   */
  public ApduSequenceResult processSnmp(ApduSequence script) {
    LOGGER.debug("Process SNMP");
    ApduSequenceResult scriptResult;
    try {
      scriptResult = processSequence(script);

      // check if last apdu result contains acknowledge code
      if (scriptResult.hasFailed() && scriptResult.acknowledgeCode() == null) {
        // The whole script is replayed once, starting from its first command.
        LOGGER.debug("Last result failed without acknowledge code, replaying to receive ack code");

        ApduSequenceResult replayResult;
        try {
          replayResult = processSequence(script);
          scriptResult = ApduSequenceResult.applyReplayResult(scriptResult, replayResult);
        } catch (IOException e) {
          // If the replay loses the connection, the first run's responses are kept and marked
          // INVALID_SESSION.
          scriptResult = new ApduSequenceResult(scriptResult.apduResults(), null,
              scriptResult.failureWord(), SecureElementError.SECURE_ELEMENT_INVALID_SESSION);
        }
      }

    } catch (IOException e) {
      // INVALID_SESSION is a code that AbstractSecureElementApplet retries.
      throw new SecureElementException(SecureElementError.SECURE_ELEMENT_INVALID_SESSION);
    } catch (SeosException e) {
      throw new SecureElementException(SecureElementError.SECURE_ELEMENT_ERROR, e);
    }
    return scriptResult;
  }

  @Override
  public ApduResult send(ApduCommand command) {
    ApduResult response;
    try {
      // Any exception becomes a result carrying StatusWord.UNKNOWN, so this method never throws.
      response = connection.send(command);
    } catch (Exception e) {
      LOGGER.warn("Failed to process APDU command", e);
      response = new ApduResult(StatusWord.UNKNOWN.toBytes());
    }
    return response;
  }
}
