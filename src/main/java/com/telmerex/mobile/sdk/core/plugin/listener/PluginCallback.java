package com.telmerex.mobile.sdk.core.plugin.listener;

import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.api.plugin.types.InterfaceState;

/**
 * Events of the plugin's transports, handed up to the SDK core.
 */
public interface PluginCallback {
    void onStateChanged(ChannelConfig channel, InterfaceState state);

    void onStarted(long id, AddressingMode mode, ChannelConfig channel);

    void onStopped(long id, AddressingMode mode, ChannelConfig channel);
}
