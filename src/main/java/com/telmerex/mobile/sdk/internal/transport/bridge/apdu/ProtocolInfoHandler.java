/*
 * Answers four bytes: the protocol version, the channel and the addressing mode. It reads the
 * session but needs no state or selected file.
 */
package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.command.json.CardSession;
import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.transport.ApduException;

/**
 * 0x05 protocol info: protocol version (2 bytes), channel (0 BLE, 1 HCE), addressing mode.
 */
public final class ProtocolInfoHandler {
    static final byte VERSION_MAJOR = 2;
    static final byte VERSION_MINOR = 0;

    private ProtocolInfoHandler() {
    }

    public static byte[] process(CardSession session, PluginCallback listener, byte[] data) throws ApduException {
        // Any channel other than HCE is reported as 0.
        byte channel = (byte) (session.getChannel() == ChannelConfig.HCE ? 1 : 0);
        // The cast keeps only the low 8 bits of the code.
        byte mode = (byte) session.getAddressingMode().getCode();
        return Apdu.answer(data, new byte[]{VERSION_MAJOR, VERSION_MINOR, channel, mode});
    }
}
