/*
 * Starts a reader transaction on the selected file once SessionState reports that file enabled. A
 * fresh random card challenge is stored in the session, the session is marked active, and its
 * state is set to challenged.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.core.session.model.FileState;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;

/**
 * 0x01 challenge: the selected file must be enabled (finalized and active); answers a fresh
 * card challenge and starts the reader transaction.
 */
public final class ChallengeHandler {
    private ChallengeHandler() {
    }

    public static byte[] process(CardSession session, SessionState sessions, PluginCallback listener, byte[] data) throws ApduException {
        CardFile file = Apdu.selectedFile(session, data);
        FileState state = sessions.getState(file);
        // There is no state check, so any session with a selected file may ask. A file that is
        // unknown or disabled ends with fail().
        if (state == null || !state.isEnabled()) {
            throw Apdu.fail(data, Apdu.FILE_NOT_FOUND);
        }
        byte[] challenge = Apdu.random(Apdu.CHALLENGE_LENGTH);
        session.setCardChallenge(challenge);
        session.setActive(true);
        // ExternalAuthHandler builds the session key and checks the reader proof from this stored
        // challenge. From this point, authenticated commands are refused until that authentication
        // succeeds.
        session.setState(CardState.eLC_State_challenged);
        return Apdu.answer(data, challenge);
    }
}
