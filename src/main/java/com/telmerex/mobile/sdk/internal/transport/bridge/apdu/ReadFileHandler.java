/*
 * Returns a slice of the selected file with a MAC, in an RO or RW authenticated session. The range
 * is checked against the file length before reading, and each successful read takes the counter
 * value from nextCount().
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.card.store.FileMissingException;
import com.telmerex.mobile.sdk.command.card.store.FileRepositoryException;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;

/**
 * 0x02 read file data (RO or RW authenticated): payload offset (2 bytes) and length (1 byte);
 * answers the data and HMAC(session key, 04 | counter | data) cut to 8 bytes.
 */
public final class ReadFileHandler {
    private ReadFileHandler() {
    }

    public static byte[] process(CardSession session, SessionState sessions, CardStore keyStore, byte[] data) throws ApduException {
        Apdu.requireState(session, data, CardState.eLC_State_file_rw_authenticated, CardState.eLC_State_file_ro_authenticated);
        byte[] payload = Apdu.payload(data);
        if (payload.length != 3) {
            throw Apdu.refuse(data, Apdu.BAD_FRAME);
        }
        // The offset is big-endian unsigned and the length runs from 0 to 255. Offset 00 10 with
        // length 0x20 reads bytes 16 to 47, so the file must be at least 48 bytes long.
        int offset = Apdu.u16(payload, 0);
        int length = payload[2] & 0xFF;
        try {
            long fileLength = keyStore.getFileLength(Apdu.selectedFile(session, data));
            // A zero length inside the file passes, and the answer is just the MAC of empty data.
            if (offset + length > fileLength) {
                throw Apdu.refuse(data, Apdu.OUT_OF_RANGE);
            }
            byte[] content = keyStore.readData(session.getSelectedFile(), offset, length);
            byte[] mac = Apdu.cut(Apdu.hmac(session.getSessionKey(), new byte[]{Apdu.READ_MAC},
                    Apdu.counter(session.nextCount()), content), Apdu.MAC_LENGTH);
            return Apdu.answer(data, Apdu.concat(content, mac));
        } catch (FileMissingException e) {
            throw Apdu.fail(data, Apdu.FILE_NOT_FOUND);
        } catch (FileRepositoryException e) {
            // Other store errors are reported as out of range, through refuse().
            throw Apdu.refuse(data, Apdu.OUT_OF_RANGE);
        }
    }
}
