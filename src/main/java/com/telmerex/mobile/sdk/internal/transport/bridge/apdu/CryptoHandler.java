/*
 * Hands the reader the next item from one of two session queues, chosen by the one-byte payload:
 * an LC message or a service tag password. Encrypted bodies go through MessageCipher under the
 * session key. Every non-empty answer is MACed with the value nextCount() supplies, and the
 * listener is told about sent LC messages but not about passwords.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.core.session.model.LcMessageMode;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * 0x07 fetch (authenticated): payload 0 for the next queued LC message, 1 for the next service
 * tag password. Answers 00 when none waits; 01 and a plain message; 02 and an encrypted message;
 * 03 and an encrypted password; each followed by HMAC(session key, 06 | counter | body) cut to 8 bytes.
 */
public final class CryptoHandler {
    private CryptoHandler() {
    }

    public static byte[] process(CardSession session, SessionState sessions, CardStore keyStore, PluginCallback listener, byte[] data) throws ApduException {
        Apdu.requireState(session, data, CardState.eLC_State_file_rw_authenticated,
                CardState.eLC_State_file_ro_authenticated, CardState.eLC_State_file_wo_authenticated);
        byte[] payload = Apdu.payload(data);
        if (payload.length != 1 || (payload[0] != 0 && payload[0] != 1)) {
            throw Apdu.refuse(data, Apdu.BAD_FRAME);
        }
        byte[] sessionKey = session.getSessionKey();
        try {
            byte kind;
            byte[] body;
            LcMessageMode sentMode = null;
            if (payload[0] == 0) {
                byte[] entry = session.pollLcMessage();
                // An empty queue is answered with the single byte 00, and no counter value is
                // used.
                if (entry == null) {
                    return Apdu.answer(data, new byte[]{0x00});
                }
                // A queue entry starts with a flag byte: 0 means send plain, any other value means
                // encrypt. The flag itself is not sent.
                byte[] message = Arrays.copyOfRange(entry, 1, entry.length);
                if (entry[0] == 0) {
                    kind = 0x01;
                    body = message;
                    sentMode = LcMessageMode.PLAIN;
                } else {
                    kind = 0x02;
                    body = MessageCipher.encrypt(sessionKey, message);
                    sentMode = LcMessageMode.ENCRYPTED_MACED_FILE_KEYS;
                }
            } else {
                byte[] password = session.pollServiceTagPassword();
                if (password == null) {
                    return Apdu.answer(data, new byte[]{0x00});
                }
                kind = 0x03;
                body = MessageCipher.encrypt(sessionKey, password);
            }
            // The MAC covers the domain byte, the counter and the body, but not the kind byte. For
            // a 20-byte encrypted message the answer payload is 1 + 48 + 8 = 57 bytes.
            byte[] mac = Apdu.cut(Apdu.hmac(sessionKey, new byte[]{Apdu.MESSAGE_MAC}, Apdu.counter(session.nextCount()), body), Apdu.MAC_LENGTH);
            // Only the message path sets sentMode, so password sends never reach the listener.
            if (sentMode != null && listener != null) {
                listener.onDataSent(sentMode, session.getChannel());
            }
            return Apdu.answer(data, Apdu.concat(new byte[]{kind}, body, mac));
        } catch (GeneralSecurityException e) {
            // Cipher failures use refuse(), not fail().
            throw Apdu.refuse(data, Apdu.CRYPTO_ERROR);
        }
    }
}
