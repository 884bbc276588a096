/*
 * Wraps a SecureElementConnection as a reader session: the constructor selects the given AID and
 * marks the session open, process forwards single APDU commands, and close releases the connection
 * and marks the session closed.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReaderSessionImpl implements ReaderSession {
  private static final Logger LOGGER = LoggerFactory.getLogger(ApduSessionImpl.class);

  private final SecureElementConnection secureElementConnection;
  private boolean isOpen;

  public ReaderSessionImpl(SecureElementConnection secureElementConnection, byte[] aid, boolean isSnmp) throws IOException {
    this.secureElementConnection = secureElementConnection;
    this.secureElementConnection.select(aid, isSnmp);
    isOpen = true;
  }

  @Override
  public void close() {
    secureElementConnection.close();
    isOpen = false;
  }

  @Override
  public boolean isSessionOpen() {
    return isOpen;
  }

  @Override
  public ApduResult process(ApduCommand command) {
    // Any exception from send, not only IOException, is logged and turned into a result holding
    // only the UNKNOWN status word, so callers inspect the status instead of catching.
    ApduResult response;
    try {
      response = secureElementConnection.send(command);

    } catch (Exception e) {
      LOGGER.warn("Failed to process APDU command", e);
      response = new ApduResult(StatusWord.UNKNOWN.toBytes());
    }
    return response;
  }
}
