/*
 * Selects a file by the project id and file id in the payload, resets the session, and leaves it
 * in the file-selected state. It needs no prior state.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.transport.ApduException;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 0xF1 select file: payload project id (8 bytes) and file id. Ends any authentication.
 */
public final class FileSelectHandler {
    private FileSelectHandler() {
    }

    public static byte[] process(CardSession session, byte[] data) throws ApduException {
        byte[] payload = Apdu.payload(data);
        // At least 8 bytes of project id (read big-endian) plus one file id byte. A 10-byte
        // payload gives a 2-byte file id.
        if (payload.length < 9) {
            throw Apdu.fail(data, Apdu.BAD_FRAME);
        }
        long projectId = ByteBuffer.wrap(payload, 0, 8).getLong();
        session.setSelectedFile(new CardFile(Arrays.copyOfRange(payload, 8, payload.length), projectId));
        session.reset();
        session.setState(CardState.eLC_State_file_selected);
        return Apdu.answer(data);
    }
}
