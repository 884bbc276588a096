/*
 * Writes reader data into the selected file at the given offset, in an RW or WO authenticated
 * session. A MAC over the raw offset bytes and the data, using the next counter value, is verified
 * first. The counter is committed before the store is touched.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.card.store.FileMissingException;
import com.telmerex.mobile.sdk.command.card.store.FileRepositoryException;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;

import java.util.Arrays;

/**
 * 0x03 write file data (RW or WO authenticated): payload offset (2 bytes), data, and
 * HMAC(session key, 05 | next counter | offset | data) cut to 8 bytes.
 */
public final class WriteHandler {
    private WriteHandler() {
    }

    public static byte[] process(CardSession session, SessionState sessions, CardStore keyStore, PluginCallback listener, byte[] data) throws ApduException {
        Apdu.requireState(session, data, CardState.eLC_State_file_rw_authenticated, CardState.eLC_State_file_wo_authenticated);
        byte[] payload = Apdu.payload(data);
        // The minimum is 10 bytes: 2 offset bytes plus the 8-byte MAC, so an empty write is
        // accepted when its MAC matches.
        if (payload.length < 2 + Apdu.MAC_LENGTH) {
            throw Apdu.refuse(data, Apdu.BAD_FRAME);
        }
        byte[] offset = Arrays.copyOfRange(payload, 0, 2);
        byte[] content = Arrays.copyOfRange(payload, 2, payload.length - Apdu.MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(payload, payload.length - Apdu.MAC_LENGTH, payload.length);
        // The offset enters the MAC as its two raw bytes, before u16 turns 00 10 into 16.
        byte[] expected = Apdu.cut(Apdu.hmac(session.getSessionKey(), new byte[]{Apdu.WRITE_MAC},
                Apdu.counter(session.getCount() + 1), offset, content), Apdu.MAC_LENGTH);
        if (!Apdu.same(expected, mac)) {
            throw Apdu.refuse(data, Apdu.AUTH_FAILED);
        }
        // A write that then fails in the store still uses up this counter value.
        session.nextCount();
        try {
            // Range checks are left to the store. Its errors map to OUT_OF_RANGE through refuse(),
            // and a file missing from the store maps to FILE_NOT_FOUND through fail().
            keyStore.writeData(Apdu.selectedFile(session, data), Apdu.u16(offset, 0), content);
        } catch (FileMissingException e) {
            throw Apdu.fail(data, Apdu.FILE_NOT_FOUND);
        } catch (FileRepositoryException | CardCommandException e) {
            throw Apdu.refuse(data, Apdu.OUT_OF_RANGE);
        }
        return Apdu.answer(data);
    }
}
