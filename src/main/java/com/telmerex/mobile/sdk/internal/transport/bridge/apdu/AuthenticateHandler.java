/*
 * Checks the keep-alive proof in an authenticated session and advances the message counter when it
 * matches. If the file was removed from the store since it was selected, the command ends with
 * fail().
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;

/**
 * 0xF0 keep alive of an authenticated session: payload HMAC(session key, 03 | next counter)
 * cut to 16 bytes. The selected file must still be on the card.
 */
public final class AuthenticateHandler {
    private AuthenticateHandler() {
    }

    public static byte[] process(CardSession session, CardStore keyStore, byte[] data) throws ApduException {
        Apdu.requireState(session, data, CardState.eLC_State_file_rw_authenticated,
                CardState.eLC_State_file_ro_authenticated, CardState.eLC_State_file_wo_authenticated);
        if (!keyStore.fileExists(Apdu.selectedFile(session, data))) {
            throw Apdu.fail(data, Apdu.FILE_NOT_FOUND);
        }
        // The proof is computed with the next counter value. nextCount() runs only after the proof
        // matches, so a wrong proof uses up no count.
        byte[] expected = Apdu.cut(Apdu.hmac(session.getSessionKey(), new byte[]{Apdu.KEEP_ALIVE},
                Apdu.counter(session.getCount() + 1)), Apdu.PROOF_LENGTH);
        // The whole payload is compared, so a payload of any length other than 16 fails.
        if (!Apdu.same(expected, Apdu.payload(data))) {
            throw Apdu.refuse(data, Apdu.AUTH_FAILED);
        }
        session.nextCount();
        return Apdu.answer(data);
    }
}
