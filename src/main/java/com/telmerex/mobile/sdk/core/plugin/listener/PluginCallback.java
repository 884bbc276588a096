package com.telmerex.mobile.sdk.core.plugin.listener;

import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.api.plugin.types.InterfaceState;
import com.telmerex.mobile.sdk.core.session.model.LcMessageMode;

/**
 * Events of the plugin's transports, handed up to the SDK core.
 */
public interface PluginCallback {
    void onStateChanged(ChannelConfig channel, InterfaceState state);

    void onStarted(long id, AddressingMode mode, ChannelConfig channel);

    void onStopped(long id, AddressingMode mode, ChannelConfig channel);

    /** A reader sent an LC message for the app. */
    void onDataReceived(byte[] data, LcMessageMode mode, ChannelConfig channel);

    /** A queued LC message went to a reader. */
    void onDataSent(LcMessageMode mode, ChannelConfig channel);
}
