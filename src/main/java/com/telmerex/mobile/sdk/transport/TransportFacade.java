/*
 * Two-way adapter between the plugin layer and DualModeTransport. Transport events are passed on
 * to the PluginCallback and dropped when it is null. Service, configuration and version requests
 * are forwarded to the transport, and its results are returned unchanged. A second set of methods
 * offers the same operations under other names by calling the first set.
 */
package com.telmerex.mobile.sdk.transport;

import com.telmerex.mobile.sdk.core.plugin.listener.PluginCallback;
import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.api.plugin.types.InterfaceState;

public class TransportFacade
{
   private PluginCallback listener;
   private DualModeTransport transport;

   public TransportFacade(PluginCallback listener, DualModeTransport transport)
   {
      this.listener = listener;
      this.transport = transport;
   }

   /**
    * Delivery methods, called by the transport layer.
    */

   public void onStateChanged(ChannelConfig channel, InterfaceState state)
   {
      // A null listener makes each event method a no-op rather than an error.
      if (listener != null)
         listener.onStateChanged(channel, state);
   }

   public void onStarted(long session_id, AddressingMode mode, ChannelConfig channel)
   {
      if (listener != null)
         listener.onStarted(session_id, mode, channel);
   }

   public void onStopped(long session_id, AddressingMode mode, ChannelConfig channel)
   {
      if (listener != null)
         listener.onStopped(session_id, mode, channel);
   }

   /**
    * Command methods, forwarded to the transport layer.
    */

   public boolean addService(long session_id, AddressingMode addressingMode, ChannelConfig channel)
   {
      // These return the transport's per-channel result. false covers both a library that is not
      // ready and a channel that is neither BLE nor HCE.
      return transport.addService(session_id, addressingMode, channel);
   }

   public boolean startService(long session_id, AddressingMode addressingMode, ChannelConfig channel)
   {
      return transport.startService(session_id, addressingMode, channel);
   }

   public boolean stopService(long session_id, AddressingMode addressingMode, ChannelConfig channel)
   {
      return transport.stopService(session_id, addressingMode, channel);
   }

   public boolean removeService(long session_id, AddressingMode addressingMode, ChannelConfig channel)
   {
      return transport.removeService(session_id, addressingMode, channel);
   }

   public void stop()
   {
      // Closes both libraries through the transport; nothing in this class reopens them.
      transport.stop();
   }

   /**
    * Configuration methods.
    */

   public boolean setRssiThreshold(int rssi)
   {
      return transport.setRssiThreshold(rssi);
   }

   public int getRssiThreshold()
   {
      // Unlike the setter, this reaches the BLE link without catching exceptions, so any error
      // propagates to the caller.
      return transport.getRssiThreshold();
   }

   public boolean setPowerLevel(String level)
   {
      return transport.setPowerLevel(level);
   }

   public String getPowerLevel()
   {
      return transport.getPowerLevel();
   }

   public boolean setMode(String mode)
   {
      // Accepts only the exact strings "peripheral" or "central", and the transport then rebuilds
      // the BLE link in that role.
      return transport.setMode(mode);
   }

   public String getMode()
   {
      return transport.getMode();
   }

   public String getChannelVersion(ChannelConfig channel)
   {
      return transport.getChannelVersion(channel);
   }

   /**
    * boolean return type. Returns true if the channel is ready to be used,
    * false otherwise.
    */

   public boolean isChannelReady(ChannelConfig channel)
   {
      return transport.isChannelReady(channel);
   }

   /**
    * The names under which the SDK operations drive the transport.
    */
   public String getLibraryVersion(ChannelConfig channel)
   {
      return getChannelVersion(channel);
   }

   public boolean isInterfaceSupported(ChannelConfig channel)
   {
      // Returns current readiness, so a channel whose library failed to start reports false.
      return isChannelReady(channel);
   }

   public boolean setBleRole(String role)
   {
      // Takes the same strings as setMode, with the same exact-match rule.
      return setMode(role);
   }

   public String getBleRole()
   {
      return getMode();
   }

   /** Stops the transport's services; the libraries open again when a service starts. */
   public void reinitialize()
   {
      // Calls only stop, so afterwards both of the transport's libraries are closed.
      stop();
   }
}
