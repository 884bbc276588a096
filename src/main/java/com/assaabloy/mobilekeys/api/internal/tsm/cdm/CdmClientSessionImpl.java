/*
 * Carries out the soft-token session's injectSnmp step by rebuilding the file system of the SEOS
 * applet on the secure element from the supplied values. It opens a basic session to the SEOS AID,
 * queues a clear-file-system command ahead of an initialize command that carries the
 * InstallParameters bytes, and sends both as one sequence. A failed status word or an IOException
 * becomes a ScriptException.
 */
package com.assaabloy.mobilekeys.api.internal.tsm.cdm;

import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.session.ApduSession;
import com.assaabloy.mobilekeys.cdm.ScriptException;
import com.assaabloy.mobilekeys.cdm.SoftTokenClientSession;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

public class CdmClientSessionImpl extends SoftTokenClientSession {

    private final SecureElementApplet applet;

    public CdmClientSessionImpl(SecureElementApplet applet) {
        this.applet = applet;
    }

    @Override
    protected void injectSnmp(byte[] msk, byte[] smk, byte[] snm0, byte[] snonce) throws ScriptException {
        ApduSession apduSession = null;
        try {
            apduSession = applet.openBasicSession(SeosConstants.getSeosAppletAid());

            ApduSequence apduSequence = new ApduSequence();
            InstallParameters params = new InstallParameters(msk, smk, snm0, snonce);

            apduSequence.addApdu(SeosApduFactory.clearFileSystemCommand());
            apduSequence.addApdu(SeosApduFactory.initializeFileSystemCommand(params.toByteArray()));

            // The parameter data is wiped once the initialize command has been built from it and
            // before the sequence is sent.
            params.clearData();

            // send
            ApduSequenceResult apduResult = apduSession.processApduSequence(apduSequence, false);
            // The status word of the failing command goes into the exception message.
            if (apduResult.hasFailed()) {
                throw new ScriptException("Initialize APDU execution failed with status word: " + apduResult.failureWord());
            }
        } catch (IOException ioe) {
            throw new ScriptException(ioe);
        } finally {
            // The session is closed whether the sequence succeeded, failed or threw. The null
            // check covers openBasicSession itself throwing.
            if (apduSession != null) {
                apduSession.close();
            }
        }
    }
}
