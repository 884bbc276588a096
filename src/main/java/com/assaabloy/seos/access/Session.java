/*
 * Runs commands against the Seos applet and keeps the state they leave behind. reSelect chains a
 * selection, an optional challenge request and a mutual authentication through execute. Each
 * successful command's applyTo receives the session and its parsed answer, so a command can record
 * itself through selected or startSecureMessaging. transmit joins 61xx answers before execute
 * checks the status, and execute wraps and unwraps data only while a cipher is held. close stops
 * further commands without touching the connection.
 */
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.SelectionCommands;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.JceSeosCipher;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A session with the Seos applet over a secure element connection: it holds what is selected
 * and, after mutual authentication, the secure messaging keys. With secure messaging on, a
 * command's data is wrapped (CLA bit 0x0C set) and the answer's data is unwrapped. 61xx answers
 * are completed with GET RESPONSE.
 */
public class Session {

    private final SecureElementConnection connection;
    private SelectionResult selectionResult;
    /**
     * Non-null exactly while secure messaging is on; selected and close clear it.
     */
    private JceSeosCipher secureMessaging;
    private boolean open = true;

    Session(SecureElementConnection connection) {
        this.connection = connection;
    }

    public SelectionResult selectionResult() {
        return selectionResult;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isSecureMessagingActive() {
        return secureMessaging != null;
    }

    /** Set by a successful selection; a new selection ends secure messaging. */
    public void selected(SelectionResult selectionResult) {
        this.selectionResult = selectionResult;
        // Dropping the cipher sends the next commands unwrapped until an authentication installs
        // keys for the new selection.
        this.secureMessaging = null;
    }

    /** Set by a successful mutual authentication. */
    public void startSecureMessaging(JceSeosCipher cipher) {
        this.secureMessaging = cipher;
    }

    /**
     * Selects again (and authenticates) with new parameters on the same connection.
     *
     * @throws SessionException when the selection or authentication fails
     */
    public void reSelect(SessionParameters parameters) throws SessionException {
        try {
            CommandResult<SelectionResult> selection = execute(SelectionCommands.extendedSelectAdfWithPrivacy(
                    parameters.privacyKeyset(), parameters.selection().oids()));
            // Response data is required as well as success, because it feeds the mutual
            // authentication below.
            if (selection.status() != CommandResult.Status.SUCCESS || !selection.hasResponseData()) {
                throw new SessionException("Selection failed with status word " + selection.statusWord().toHexString());
            }
            // With no authentication keyset the session stays in the clear after selection.
            if (parameters.authenticationKeyset() != null) {
                CommandResult<byte[]> challenge = execute(
                        SelectionCommands.generalAuthenticateGetChallenge(parameters.authenticationKeyset()));
                if (challenge.status() != CommandResult.Status.SUCCESS) {
                    throw new SessionException("Get challenge failed with status word " + challenge.statusWord().toHexString());
                }
                // The parameters' secureMessaging flag goes only to this authentication command.
                CommandResult<KeyDerivationResult> authentication = execute(
                        SelectionCommands.generalAuthenticateMutualAuthentication(parameters.authenticationKeyset(),
                                challenge.responseData(), selection.responseData(), parameters.secureMessaging()));
                if (authentication.status() != CommandResult.Status.SUCCESS) {
                    throw new SessionException("Mutual authentication failed with status word "
                            + authentication.statusWord().toHexString());
                }
            }
        } catch (SeosException e) {
            // A SeosException from execute, such as a transport or parsing failure, becomes the
            // checked SessionException.
            throw new SessionException(e.getMessage(), e);
        }
    }

    /**
     * @throws SeosException when the session is closed, the connection fails or the answer
     *                       cannot be read
     */
    public <T> CommandResult<T> execute(Command<T> command) {
        if (!open) {
            throw new SeosException("Session is closed");
        }
        ApduCommand apdu = command.apdu();
        // A command whose secureMessaging() is false goes out as built, even in an authenticated
        // session.
        boolean wrapped = secureMessaging != null && command.secureMessaging();
        if (wrapped) {
            byte[] data = apdu.data();
            // Setting bits 0x0C marks secure messaging, e.g. CLA 00 becomes 0C and 80 becomes 8C;
            // Le is kept and empty data is not wrapped.
            apdu = new ApduCommand((byte) (apdu.cla() | 0x0C), apdu.ins(), apdu.p1(), apdu.p2(),
                    data.length > 0 ? secureMessaging.wrap(data) : null, apdu.le());
        }
        ApduResult result = transmit(apdu);
        StatusWord statusWord = result.status();
        byte[] data = result.data();
        // Any status but 9000 returns here, before unwrap and applyTo, so a failed answer leaves
        // the session unchanged.
        if (statusWord != StatusWord.NO_ERROR) {
            return new CommandResult<T>(CommandResult.Status.FAILED, statusWord, null);
        }
        if (wrapped && data.length > 0) {
            data = secureMessaging.unwrap(data);
        }
        // An empty answer yields a null response, which applyTo still receives.
        T response = data.length > 0 ? command.parseResponse(data) : null;
        command.applyTo(this, response);
        return new CommandResult<T>(CommandResult.Status.SUCCESS, statusWord, response);
    }

    private ApduResult transmit(ApduCommand apdu) {
        try {
            ApduResult result = connection.send(apdu);
            if (!result.isMoreDataStatus()) {
                return result;
            }
            // Each 61xx part's data is buffered and GET RESPONSE is sent until another status
            // arrives; e.g. 10 bytes with 6120 then 32 bytes with 9000 give one 42-byte result
            // with 9000.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            while (result.isMoreDataStatus()) {
                byte[] part = result.data();
                data.write(part, 0, part.length);
                result = connection.send(SeosApduFactory.getResponseCommand(result.status()));
            }
            // The last answer's data is kept even when its status is an error, and that status is
            // the one returned.
            byte[] last = result.data();
            data.write(last, 0, last.length);
            return new ApduResult(data.toByteArray(), result.status());
        } catch (IOException e) {
            throw new SeosException("Connection to the secure element failed", e);
        }
    }

    public void close() {
        // execute checks this flag first, so every later command throws.
        open = false;
        secureMessaging = null;
    }
}
