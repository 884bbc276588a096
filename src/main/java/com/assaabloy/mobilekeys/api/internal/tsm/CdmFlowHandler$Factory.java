package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.tsm.cdm.CdmClientSessionImpl;
import com.assaabloy.mobilekeys.api.internal.tsm.cdm.CdmHttpClient;
import com.assaabloy.mobilekeys.api.internal.tsm.cdm.CdmScp02Session;
import com.assaabloy.mobilekeys.cdm.CdmType;
import com.assaabloy.mobilekeys.cdm.ScriptSession;

/**
 * A factory for the CDM client sessions and the CdmHttpClient used by CdmFlowHandler.
 */
class CdmFlowHandler$Factory {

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
