package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.transport.ApduException;

/**
 * 0x08 end of the reader transaction: the authentication ends; the session stays active (so that
 * the completion removes the service) only when a deactivation is pending.
 */
public final class ResetHandler {
    private ResetHandler() {
    }

    public static byte[] process(CardSession session, SessionState sessions, CardStore keyStore, PluginCallback listener, byte[] data) throws ApduException {
        session.setActive(session.isDeactivationPending());
        session.setDeactivationPending(false);
        session.reset();
        return Apdu.answer(data);
    }
}
