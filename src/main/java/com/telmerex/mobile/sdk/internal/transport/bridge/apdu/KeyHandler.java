/*
 * Answers the selected file's key derivation data as stored. It needs no authentication or state,
 * only a selected file.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.card.store.FileMissingException;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.transport.ApduException;

/**
 * 0x04 key info: answers the selected file's key derivation data, from which the reader derives
 * the file's keys.
 */
public final class KeyHandler {
    private KeyHandler() {
    }

    public static byte[] process(CardSession session, SessionState sessions, CardStore keyStore, PluginCallback listener, byte[] data) throws ApduException {
        try {
            // ExternalAuthHandler feeds this same data into the file key HMAC. With no file
            // selected the command fails with WRONG_STATE, and with the file missing from the
            // store with FILE_NOT_FOUND, both through fail().
            return Apdu.answer(data, keyStore.getKeyDeriveInfo(Apdu.selectedFile(session, data)));
        } catch (FileMissingException e) {
            throw Apdu.fail(data, Apdu.FILE_NOT_FOUND);
        }
    }
}
