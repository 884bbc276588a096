/*
 * Declares what a secure-element applet offers its callers: identity and setup data, running a
 * batch of APDUs, opening Seos, basic or reader sessions, and uninstalling.
 */
package com.assaabloy.mobilekeys.api.internal.se;

import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ApduSession;
import com.assaabloy.mobilekeys.api.session.AuthenticationToken;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.session.SeosSession;

public interface SecureElementApplet {

    byte[] getAid();

    SecureElementType getSecureElementType();

    ApduSequenceResult processApduSequence(ApduSequence apduSeq);

    boolean isApiPasswordRequired();

    String ssdDiversificationData();

    String issuerId();

    String cardUniqueData();

    boolean isInstalledOnSecureElement();

    /**
     * ReadbackHandler calls this with a null token before listing changed keys.
     */
    SeosSession openSeosSession(AuthenticationToken authenticationToken);

    ApduSession openBasicSession(byte[] aid);

    /**
     * ReadbackSession calls this overload with the Seos applet AID and connectInternal set to
     * false, and closes the returned session itself.
     */
    ApduSession openBasicSession(byte[] aid, boolean connectInternal);

    ReaderSession openReaderSession(byte[] aid, boolean connectInternal);

    SecureElementConnection.UninstallResult uninstall(AsynchronousUninstallParameters uninstallParameters);
}
