/*
 * Accepts a MACed message from the reader in an authenticated session and decrypts it when the
 * mode byte says so. The message is then stored in the session and reported to the listener with
 * its mode and channel. The MAC is checked before any decryption, and the counter advances as soon
 * as it matches.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.core.session.model.LcMessageMode;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * 0x09 message from the reader to the app (authenticated): payload mode (0 plain, 1 encrypted),
 * body (the message, or IV and cipher text), and HMAC(session key, 06 | next counter | mode | body)
 * cut to 8 bytes. The message goes to the app.
 */
public final class KeyUpdateHandler {
    private KeyUpdateHandler() {
    }

    public static byte[] process(CardSession session, PluginCallback listener, byte[] data) throws ApduException {
        Apdu.requireState(session, data, CardState.eLC_State_file_rw_authenticated,
                CardState.eLC_State_file_ro_authenticated, CardState.eLC_State_file_wo_authenticated);
        byte[] payload = Apdu.payload(data);
        // The minimum is 9 bytes: the mode byte plus the 8-byte MAC, so the body may be empty. An
        // empty body in mode 1 then fails decryption with CRYPTO_ERROR.
        if (payload.length < 1 + Apdu.MAC_LENGTH || (payload[0] != 0 && payload[0] != 1)) {
            throw Apdu.refuse(data, Apdu.BAD_FRAME);
        }
        byte[] sessionKey = session.getSessionKey();
        byte[] body = Arrays.copyOfRange(payload, 1, payload.length - Apdu.MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(payload, payload.length - Apdu.MAC_LENGTH, payload.length);
        // The mode byte is inside the MAC, so switching between plain and encrypted breaks
        // verification.
        byte[] expected = Apdu.cut(Apdu.hmac(sessionKey, new byte[]{Apdu.MESSAGE_MAC},
                Apdu.counter(session.getCount() + 1), new byte[]{payload[0]}, body), Apdu.MAC_LENGTH);
        if (!Apdu.same(expected, mac)) {
            throw Apdu.refuse(data, Apdu.AUTH_FAILED);
        }
        // The counter is advanced before decryption, so a body that fails to decrypt still uses up
        // this counter value.
        session.nextCount();
        LcMessageMode mode = payload[0] == 0 ? LcMessageMode.PLAIN : LcMessageMode.ENCRYPTED_MACED_FILE_KEYS;
        byte[] message;
        try {
            // A 57-byte payload gives a 48-byte body: a 16-byte IV and two cipher blocks.
            message = mode == LcMessageMode.PLAIN ? body : MessageCipher.decrypt(sessionKey, body);
        } catch (GeneralSecurityException e) {
            throw Apdu.refuse(data, Apdu.CRYPTO_ERROR);
        }
        session.addReceived(message);
        if (listener != null) {
            listener.onDataReceived(message, mode, session.getChannel());
        }
        return Apdu.answer(data);
    }
}
