package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.tsm.cdm.CdmClientSessionImpl;
import com.assaabloy.mobilekeys.api.internal.tsm.cdm.CdmHttpClient;
import com.assaabloy.mobilekeys.api.internal.tsm.cdm.CdmScp02Session;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.cdm.CdmData;
import com.assaabloy.mobilekeys.cdm.CdmType;
import com.assaabloy.mobilekeys.cdm.ScriptException;
import com.assaabloy.mobilekeys.cdm.ScriptSession;

/**
 * Handles the CDM collaboration between the SDK and the CDM Server.
 */
class CdmFlowHandler {

  /**
   * The factory is created by this handler, and it supplies both the HTTP client and the script
   * session.
   */
  private Factory factory;

  private final String cdmServerUrl;
  private final SecureElementApplet applet;

  /**
   * Creates a handler for the given CDM Server and applet.
   *
   * @param cdmServerUrl Url pointing to the CDM Server.
   * @param applet Applet of the Secure Element.
   */
  CdmFlowHandler(String cdmServerUrl, SecureElementApplet applet) {
    this.factory = new Factory();
    this.cdmServerUrl = cdmServerUrl;
    this.applet = applet;
  }

  /**
   * Sends the payload to the CDM Server and executes a session based on the<br/>
   * returned type. The output of each executed script is sent back to the<br/>
   * CDM Server until the server returns an empty payload.
   *
   * @param cdmPayload payload to send to the server
   */
  void runCdmSession(String cdmPayload) {
    // Every request sent here carries the original cdmPayload as its last argument. Only the type
    // and the script response change between requests.
    try {
      // Create a HTTP client
      final CdmHttpClient cdmHttpClient = factory.getCdmHttpClient();

      // Build a CDM Request & send to server
      CdmData cdmData = new CdmData(CdmType.UNKNOWN, "", cdmPayload);
      // The first request has type UNKNOWN and an empty script response. The server's reply fixes
      // the session type for the rest of this run.
      cdmData = cdmHttpClient.sendRequest(cdmServerUrl, cdmData);

      // The session is picked once, from the first reply. The types in later replies are echoed
      // back but never change the session.
      ScriptSession cdmSetup = factory
          .getCdmClientSession(applet, cdmData.getType());

      // Process CDM Session
      while (!cdmData.getPayload().isEmpty()) {
        // Process CDM Payload locally
        String scriptResponse = cdmSetup.execute(cdmData.getPayload());
        // Send Response
        cdmData =
            cdmHttpClient.sendRequest(cdmServerUrl,
                new CdmData(cdmData.getType(), scriptResponse, cdmPayload));
      }

      // Runs once more with an empty script after the loop ends. This also happens when the very
      // first reply has an empty payload.
      cdmSetup.execute("");
    } catch (ScriptException scriptException) {
      // Only ScriptException becomes DEVICE_SETUP_FAILED. An IllegalArgumentException from the
      // factory, and any exception from the HTTP client, passes through unchanged.
      throw new ApiException(MobileKeysErrorCode.DEVICE_SETUP_FAILED,
          scriptException);
    }
  }

  /**
   * A factory for the CDM client sessions and the CdmHttpClient used by CdmFlowHandler.
   */
  static class Factory {

    /**
     * Gives a client session matching the cdm session type (SoftToken, SCP02).
     *
     * @param applet SE applet instance.
     * @param type the client session type
     * @return the client session that implements ScriptSession
     */
    ScriptSession getCdmClientSession(SecureElementApplet applet, CdmType type) {
      // Only SOFT_TOKEN and SCP02 have sessions, so any other type, including UNKNOWN, raises
      // IllegalArgumentException. A null type makes the switch throw NullPointerException.
      switch (type) {
        case SOFT_TOKEN:
          return new CdmClientSessionImpl(applet);
        case SCP02:
          return new CdmScp02Session(applet);
        default:
          throw new IllegalArgumentException("Invalid type: " + type);
      }
    }

    /**
     * Gives a new http client.
     *
     * @return a new CdmHttpClient
     */
    CdmHttpClient getCdmHttpClient() {
      // A new client is made on every call, and CdmFlowHandler asks for one per session.
      return new CdmHttpClient();
    }
  }
}
