/*
 * Completes mutual authentication on a challenged session. It derives the file key for the
 * requested key type and checks it against the stored hash. It then derives the session key from
 * both challenges, verifies the reader proof and answers the card proof. Session key, key type and
 * state are written only after both checks pass, so this code leaves a failed attempt in the
 * challenged state.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.card.store.FileMissingException;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.KeyType;

import java.util.Arrays;

/**
 * 0x06 mutual authentication after a challenge. Payload: key type (1 RW, 2 RO, 3 WO), reader
 * challenge (16 bytes), reader proof (16 bytes).
 * The file key is HMAC(device key, key derivation data | key type) and must hash to the file's
 * stored key hash; the session key is HMAC(file key, card challenge | reader challenge).
 * The reader proves HMAC(session key, 01 | card challenge), the card answers HMAC(session key, 02 | reader challenge).
 */
public final class ExternalAuthHandler {
    private ExternalAuthHandler() {
    }

    public static byte[] process(CardSession session, SessionState sessions, CardStore keyStore, byte[] data) throws ApduException {
        Apdu.requireState(session, data, CardState.eLC_State_challenged);
        byte[] payload = Apdu.payload(data);
        // The payload must be exactly 33 bytes: 1 type byte, a 16-byte challenge and a 16-byte
        // proof. A wrong length goes through fail() before the selected file is looked up.
        if (payload.length != 1 + Apdu.CHALLENGE_LENGTH + Apdu.PROOF_LENGTH) {
            throw Apdu.fail(data, Apdu.BAD_FRAME);
        }
        CardFile file = Apdu.selectedFile(session, data);
        byte type = payload[0];
        byte[] readerChallenge = Arrays.copyOfRange(payload, 1, 1 + Apdu.CHALLENGE_LENGTH);
        byte[] readerProof = Arrays.copyOfRange(payload, 1 + Apdu.CHALLENGE_LENGTH, payload.length);

        byte[] keyHash;
        KeyType keyType;
        CardState authenticated;
        try {
            // The type byte picks the stored hash and the target state, and it is also fed into
            // the key derivation. For example, type 2 checks SHA-256(HMAC(device id, derive info |
            // 02)) against the RO hash.
            switch (type) {
                case 1:
                    keyHash = keyStore.getKeyK2RwHash(file);
                    keyType = KeyType.eLC_KeyType_RW;
                    authenticated = CardState.eLC_State_file_rw_authenticated;
                    break;
                case 2:
                    keyHash = keyStore.getKeyK2RoHash(file);
                    keyType = KeyType.eLC_KeyType_RO;
                    authenticated = CardState.eLC_State_file_ro_authenticated;
                    break;
                case 3:
                    keyHash = keyStore.getKeyK2WoHash(file);
                    keyType = KeyType.eLC_KeyType_WO;
                    authenticated = CardState.eLC_State_file_wo_authenticated;
                    break;
                default:
                    // This ApduException is not a FileMissingException, so the catch below lets it
                    // pass unchanged.
                    throw Apdu.refuse(data, Apdu.BAD_FRAME);
            }
            // The device id from SessionState is the HMAC key. Because the type byte is part of
            // the input, a key derived for one type cannot match another type's hash.
            byte[] fileKey = Apdu.hmac(sessions.getDeviceId(), keyStore.getKeyDeriveInfo(file), new byte[]{type});
            if (!Apdu.same(Apdu.sha256(fileKey), keyHash)) {
                throw Apdu.refuse(data, Apdu.AUTH_FAILED);
            }
            byte[] cardChallenge = session.getCardChallenge();
            // The card challenge goes in first and the reader challenge second; swapping them
            // gives a different session key.
            byte[] sessionKey = Apdu.hmac(fileKey, cardChallenge, readerChallenge);
            byte[] expected = Apdu.cut(Apdu.hmac(sessionKey, new byte[]{Apdu.READER_PROOF}, cardChallenge), Apdu.PROOF_LENGTH);
            if (!Apdu.same(expected, readerProof)) {
                throw Apdu.refuse(data, Apdu.AUTH_FAILED);
            }
            session.setSessionKey(sessionKey);
            session.setKeyType(keyType);
            session.setState(authenticated);
            return Apdu.answer(data, Apdu.cut(Apdu.hmac(sessionKey, new byte[]{Apdu.CARD_PROOF}, readerChallenge), Apdu.PROOF_LENGTH));
        } catch (FileMissingException e) {
            throw Apdu.fail(data, Apdu.FILE_NOT_FOUND);
        }
    }
}
