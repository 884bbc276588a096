package app.keys;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * One NFC contact with a reader: opened on the reader's first APDU, it answers each command APDU
 * through a reader session of the key store, and is closed when the reader goes away.
 */
public class SeosSession {

    /** The answer to one command APDU. */
    public static class Response {
        private final ApduResult result;

        Response(ApduResult result) {
            this.result = result;
        }

        public StatusWord getStatusWord() {
            return result.status();
        }

        public byte[] getResponseBytes() {
            return result.toBytes();
        }
    }

    private final MobileKeys mobileKeys;
    private ReaderSession readerSession;

    public SeosSession(MobileKeys mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    public synchronized boolean isOpen() {
        return readerSession != null && readerSession.isSessionOpen();
    }

    /** @throws ApduException FILE_NOT_FOUND when the key store cannot open a reader session */
    public synchronized void open() throws ApduException {
        if (mobileKeys == null) {
            throw new ApduException("Mobile keys not initialized", StatusWord.FILE_NOT_FOUND);
        }
        try {
            readerSession = mobileKeys.openReaderSession();
        } catch (MobileKeysException e) {
            throw new ApduException("Failed to open reader session", e, StatusWord.FILE_NOT_FOUND);
        }
    }

    /** @throws ApduException with the reader's status word when the session is closed or the APDU is malformed */
    public synchronized Response process(byte[] commandApdu) throws ApduException {
        if (!isOpen()) {
            throw new ApduException("No open reader session", StatusWord.CONDITIONS_NOT_SATISFIED);
        }
        ApduCommand command;
        try {
            command = ApduCommand.parse(commandApdu);
        } catch (IllegalArgumentException e) {
            throw new ApduException("Malformed command APDU", e, StatusWord.WRONG_LENGTH);
        }
        return new Response(readerSession.process(command));
    }

    public synchronized void close() {
        if (readerSession != null) {
            readerSession.close();
            readerSession = null;
        }
    }
}
