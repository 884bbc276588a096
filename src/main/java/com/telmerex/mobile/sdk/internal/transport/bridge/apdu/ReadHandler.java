/*
 * Answers the selected file's type, length and precondition without any authentication. Any store
 * error is reported as FILE_NOT_FOUND through fail().
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.card.store.FileRepositoryException;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.transport.ApduException;

import java.nio.ByteBuffer;

/**
 * 0x0A read file info of the selected file: type (1 byte), length (4 bytes) and precondition.
 */
public final class ReadHandler {
    private ReadHandler() {
    }

    public static byte[] process(CardSession session, SessionState sessions, CardStore keyStore, byte[] data) throws ApduException {
        CardFile file = Apdu.selectedFile(session, data);
        try {
            byte type = keyStore.getFileType(file);
            // The long length is narrowed to int and written as 4 big-endian bytes; a length of
            // 300 gives 00 00 01 2C after the type byte.
            int length = (int) keyStore.getFileLength(file);
            byte[] info = ByteBuffer.allocate(5).put(type).putInt(length).array();
            // The precondition bytes follow with no length prefix and run to the end of the
            // answer.
            return Apdu.answer(data, Apdu.concat(info, keyStore.getPrecondition(file)));
        } catch (CardCommandException | FileRepositoryException e) {
            throw Apdu.fail(data, Apdu.FILE_NOT_FOUND);
        }
    }
}
