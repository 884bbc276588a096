/*
 * Puts a BLE link and an HCE library behind one channel-keyed API and routes their events upward.
 * start must run first: it stores the facade and the command processor, then initializes each
 * library on its own. Success is recorded in bleReady and hceReady, which gate the version,
 * readiness, service and delivery calls for that channel. Library events arrive through
 * LibEventListener. State and start/stop events go to the TransportFacade, while command data and
 * readiness queries go to the CardCommandProcessor, whose replies come back through deliverData.
 * Enum values are translated between the library types and the SDK types in both directions.
 */
package com.telmerex.mobile.sdk.transport;

import android.content.Context;

import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.api.plugin.types.InterfaceState;
import com.telmerex.mobile.sdk.ble.link.BleLibBusyException;
import com.telmerex.mobile.sdk.ble.link.BleLibConstants.BleDataMode;
import com.telmerex.mobile.sdk.ble.link.BleLibConstants.BleLibMode;
import com.telmerex.mobile.sdk.ble.link.BleLibException;
import com.telmerex.mobile.sdk.ble.link.BleLibFailedException;
import com.telmerex.mobile.sdk.ble.link.BleLibStateException;
import com.telmerex.mobile.sdk.ble.link.BleLink;
import com.telmerex.mobile.sdk.hce.HceException;
import com.telmerex.mobile.sdk.hce.HceLibrary;
import com.telmerex.mobile.sdk.library.events.LibEventListener;
import com.telmerex.mobile.sdk.library.events.LibTypes;
import com.telmerex.mobile.sdk.library.events.LibTypes.LibSource;
import com.telmerex.mobile.sdk.library.events.LibTypes.LibState;

import java.util.UUID;

public class DualModeTransport implements LibEventListener
{
   /**
    * Replaced by setMode. The BLE settings methods further down use it without checking bleReady.
    */
   private BleLink             bleLib;
   private HceLibrary          hceLib;

   private Context             context;
   /**
    * Receives state and start/stop events; null until start is called.
    */
   private TransportFacade     listener;
   /**
    * Handles command data, readiness queries and completions; null until start is called.
    */
   private CardCommandProcessor  callback;

   /**
    * Written only by start, from whether each library initialized. Both default to false, so a
    * channel that was never started counts as not ready.
    */
   private boolean              bleReady      = false;
   private boolean              hceReady      = false;

   public DualModeTransport(Context context)
   {
      this.context = context;
   }

   /**
    * Start and stop.
    */

   public void start(TransportFacade listener, CardCommandProcessor callback)
   {
      this.listener = listener;
      this.callback = callback;

      try
      {
         // Each library is set up in its own try block, so a BLE failure does not stop HCE from
         // being tried.
         bleLib = new BleLink(context);
         bleLib.setListener(this);
         bleLib.init(BleLibMode.BleLibModeSlave);

         bleReady = true;
      }
      catch (BleLibException ex)
      {
         bleReady = false;
      }

      try
      {
         hceLib = new HceLibrary(context);
         hceLib.setListener(this);
         hceLib.initialize();

         hceReady = true;
      }
      catch (HceException ex)
      {
         hceReady = false;
      }

      // An HCE library that was created but failed to initialize is shut down at once. hceLib
      // stays non-null, but hceReady being false keeps the gated calls away from it.
      if (hceLib != null && !hceReady)
         hceLib.shutdown();
   }

   public void stop()
   {
      // Each library is closed in its own try block and any exception is swallowed. A failure
      // while closing BLE therefore still lets HCE shut down.
      try
      {
         if (bleLib != null)
            bleLib.close();
      }
      catch (Exception ignore)
      {
      }

      try
      {
         if (hceLib != null)
            hceLib.shutdown();
      }
      catch (Exception ignore)
      {
      }
   }

   public String getChannelVersion(ChannelConfig channel)
   {
      // Returned when the channel's library is not ready, or for any channel other than BLE and
      // HCE.
      String version = "0.0.0.0";

      switch (channel)
      {
         case BLE:
            if (bleReady)
               version = bleLib.getVersion();
            break;

         case HCE:
            if (hceReady)
               version = hceLib.getVersion();
            break;
      }

      return version;
   }

   public boolean isChannelReady(ChannelConfig channel)
   {
      boolean status = true;

      switch (channel)
      {
         case BLE:
            // Both the start-time flag and the library's live check must hold. The flag is tested
            // first, so isReady is not called on a library whose start failed.
            if ((!bleReady ? false : bleLib.isReady()) == false)
               status = false;
            break;

         case HCE:
            if ((!hceReady ? false : hceLib.isAvailable()) == false)
               status = false;
            break;

         // Any other channel, such as UNKNOWN, is reported as not ready.
         default:
            status = false;
      }

      return status;
   }

   /**
    * Service related.
    */

   public boolean addService(long session_id, AddressingMode mode, ChannelConfig channel)
   {
      boolean status = false;
      // Each service method converts the mode first, so an Unknown mode reaches the libraries as
      // MobileAppIdMode.
      LibTypes.AddressingMode libAddressingMode = toLibAddressingMode(mode);

      // Channels other than BLE and HCE match no case, and the method returns false.
      switch (channel)
      {
         case BLE:
            if (bleReady)
            {
               try
               {
                  status = bleLib.addService(session_id, libAddressingMode);
               }
               catch (BleLibStateException success)
               {
                  // When adding, a BLE state exception counts as success; any other BLE exception
                  // leaves the result false.
                  status = true;
               }
               catch (BleLibException ignore)
               {
               }
            }
            break;

         case HCE:
            if (hceReady)
            {
               try
               {
                  // Any HCE exception in these service methods leaves the result false.
                  status = hceLib.addService(session_id, libAddressingMode);
               }
               catch (HceException ignore)
               {
               }
            }
            break;
      }

      return status;
   }

   public boolean startService(long session_id, AddressingMode mode, ChannelConfig channel)
   {
      boolean status = false;
      LibTypes.AddressingMode libAddressingMode = toLibAddressingMode(mode);

      switch (channel)
      {
         case BLE:
            if (bleReady)
            {
               try
               {
                  status = bleLib.startService(session_id, libAddressingMode);
               }
               catch (BleLibBusyException success)
               {
                  // When starting, the busy exception is the one that counts as success.
                  status = true;
               }
               catch (BleLibException ignore)
               {
               }
            }
            break;

         case HCE:
            if (hceReady)
            {
               try
               {
                  status = hceLib.enableService(session_id, libAddressingMode);
               }
               catch (HceException ignore)
               {
               }
            }
            break;
      }

      return status;
   }

   public boolean stopService(long session_id, AddressingMode mode, ChannelConfig channel)
   {
      boolean status = false;
      LibTypes.AddressingMode libAddressingMode = toLibAddressingMode(mode);

      switch (channel)
      {
         case BLE:
            if (bleReady)
            {
               try
               {
                  status = bleLib.stopService(session_id, libAddressingMode);
               }
               catch (BleLibFailedException success)
               {
                  // When stopping, the failed exception is the one that counts as success.
                  status = true;
               }
               catch (BleLibException ignore)
               {
               }
            }
            break;

         case HCE:
            if (hceReady)
            {
               try
               {
                  status = hceLib.disableService(session_id, libAddressingMode);
               }
               catch (HceException ignore)
               {
               }
            }
            break;
      }

      return status;
   }

   public boolean removeService(long session_id, AddressingMode mode, ChannelConfig channel)
   {
      boolean status = false;
      LibTypes.AddressingMode libAddressingMode = toLibAddressingMode(mode);

      switch (channel)
      {
         case BLE:
            if (bleReady)
            {
               try
               {
                  status = bleLib.removeService(session_id, libAddressingMode);
               }
               catch (BleLibBusyException success)
               {
                  // Removal counts both busy and failed exceptions as success, so handleCompletion
                  // marks the session inactive in those cases too.
                  status = true;
               }
               catch (BleLibFailedException success)
               {
                  status = true;
               }
               catch (BleLibException ignore)
               {
               }
            }
            break;

         case HCE:
            if (hceReady)
            {
               try
               {
                  status = hceLib.removeService(session_id, libAddressingMode);
               }
               catch (HceException ignore)
               {
               }
            }
            break;
      }

      return status;
   }

   /**
    * Transport settings.
    */

   public boolean setRssiThreshold(int rssi)
   {
      boolean status = false;

      try
      {
         // Not gated by bleReady; any exception thrown here is caught and reported as false.
         bleLib.setRssi(rssi);
         status = true;
      }
      catch (Exception ignore)
      {
      }

      return status;
   }

   public int getRssiThreshold()
   {
      // Reads the link directly, with no readiness check and no exception handling.
      return bleLib.getRssi();
   }

   public boolean setPowerLevel(String level)
   {
      boolean status = false;
      boolean success = true;
      BleDataMode dataLevel = BleDataMode.BleLibPowerLevelHigh;

      // Names match case-insensitively, so "LOW" selects BleLibPowerLevelLow. Null or an
      // unrecognized name returns false without touching the link; otherwise the link's own result
      // is returned.
      if (level != null)
      {
         if (level.equalsIgnoreCase("high"))
            dataLevel = BleDataMode.BleLibPowerLevelHigh;
         else if (level.equalsIgnoreCase("medium"))
            dataLevel = BleDataMode.BleLibPowerLevelMedium;
         else if (level.equalsIgnoreCase("low"))
            dataLevel = BleDataMode.BleLibPowerLevelLow;
         else if (level.equalsIgnoreCase("ultralow"))
            dataLevel = BleDataMode.BleLibPowerLevelUltraLow;
         else
            success = false;

         if (success)
            status = bleLib.setDataMode(dataLevel);
      }

      return status;
   }

   public String getPowerLevel()
   {
      String level = "unknown";

      try
      {
         // Any exception, or a mode not listed below, leaves the result as "unknown".
         BleDataMode dataMode = bleLib.getDataMode();

         switch (dataMode)
         {
            case BleLibPowerLevelHigh:
               level = "high";
               break;
            case BleLibPowerLevelMedium:
               level = "medium";
               break;
            case BleLibPowerLevelLow:
               level = "low";
               break;
            case BleLibPowerLevelUltraLow:
               level = "ultralow";
               break;
            default:
               break;
         }
      }
      catch (Exception ignore)
      {
      }

      return level;
   }

   public boolean setMode(String mode)
   {
      boolean status = false;
      boolean success = true;

      // Only the exact lowercase names are accepted. Anything else returns false and keeps the
      // current link.
      if (mode.equals("peripheral") || mode.equals("central"))
      {
         try
         {
            // The current link is released, and a new one is built and initialized in the
            // requested role with this object as its listener again. bleReady is not changed here.
            // If init throws, bleLib already refers to the new link and false is returned.
            bleLib.release();

            bleLib = new BleLink(context);
            bleLib.setListener(this);

            if (mode.equals("peripheral") == true)
               bleLib.init(BleLibMode.BleLibModeSlave);
            else if (mode.equals("central") == true)
               bleLib.init(BleLibMode.BleLibModeMaster);
            else
               success = false;

            status = success;
         }
         catch (BleLibException ignore)
         {
         }
      }

      return status;
   }

   public String getMode()
   {
      String mode = "Unknown";
      BleLibMode bleLibMode = bleLib.getMode();

      // Any role other than slave or master is reported as "Unknown".
      switch (bleLibMode)
      {
         case BleLibModeSlave:
            mode = "peripheral";
            break;
         case BleLibModeMaster:
            mode = "central";
            break;
         default:
            break;
      }

      return mode;
   }

   /*
    * APDU and other data transfer related.
    */

   public void deliverData(ChannelConfig channel, long session_id, AddressingMode mode, UUID uuid, byte[] data)
   {
      // delay ends up true whenever nothing was sent. That happens when the channel's library is
      // not ready, the BLE write threw, or the channel is neither BLE nor HCE. In that case the
      // processor's handleCompletion runs at once: it is the same completion step otherwise
      // reached through onStoppedWithData, and it clears pending and may release the service.
      boolean delay = true;
      LibTypes.AddressingMode libAddressingMode = toLibAddressingMode(mode);

      switch (channel)
      {
         case BLE:
            delay = !bleReady;

            try
            {
               if (bleReady)
                  bleLib.writeData(session_id, libAddressingMode, data, 0);
            }
            catch (BleLibException ignore)
            {
               delay = true;
            }
            break;

         case HCE:
            delay = !hceReady;
            // HCE forwarding has no catch here, so a ready HCE channel never takes the immediate
            // completion path.
            if (hceReady)
               hceLib.forwardApdu(session_id, libAddressingMode, data);
            break;
      }

      if (delay)
         callback.handleCompletion(session_id, mode, channel, uuid, data);
   }

   /**
    * LibEventListener callbacks.
    */

   @Override
   public void onStateChanged(LibSource source, LibState state)
   {
      // State and start/stop events are translated and sent to the facade. The callbacks that
      // carry data or ask about readiness go to the command processor instead.
      ChannelConfig channel = toChannelConfig(source);
      InterfaceState interfaceState = toInterfaceState(state);

      listener.onStateChanged(channel, interfaceState);
   }

   @Override
   public void onStarted(LibSource lib_type, long mobile_id, LibTypes.AddressingMode mode)
   {
      ChannelConfig channel = toChannelConfig(lib_type);
      AddressingMode facadeMode = toAddressingMode(mode);

      listener.onStarted(mobile_id, facadeMode, channel);
   }

   @Override
   public void onStopped(LibSource lib_type, long mobile_id, LibTypes.AddressingMode mode)
   {
      ChannelConfig channel = toChannelConfig(lib_type);
      AddressingMode facadeMode = toAddressingMode(mode);

      listener.onStopped(mobile_id, facadeMode, channel);
   }

   @Override
   public boolean canProceed(LibSource lib_type, long mobile_id, LibTypes.AddressingMode mode, UUID uuid)
   {
      ChannelConfig channel = toChannelConfig(lib_type);
      AddressingMode facadeMode = toAddressingMode(mode);

      // Delegates to the processor, which answers from the channel session's readiness alone.
      return callback.canProceed(mobile_id, facadeMode, channel, uuid);
   }

   @Override
   public void onStartedWithData(LibSource lib_type, long mobile_id, LibTypes.AddressingMode mode, byte[] data, UUID uuid)
   {
      ChannelConfig channel = toChannelConfig(lib_type);
      AddressingMode facadeMode = toAddressingMode(mode);

      // Incoming command bytes start the decode, dispatch and reply path in
      // CardCommandProcessor.handleCommand.
      callback.handleCommand(mobile_id, facadeMode, channel, uuid, data);
   }

   @Override
   public void onStoppedWithData(LibSource lib_type, long mobile_id, LibTypes.AddressingMode mode, byte[] data, UUID uuid)
   {
      ChannelConfig channel = toChannelConfig(lib_type);
      AddressingMode facadeMode = toAddressingMode(mode);

      // Ends the exchange: the processor clears the session's pending flag and may remove the
      // service.
      callback.handleCompletion(mobile_id, facadeMode, channel, uuid, data);
   }

   /**
    * Type-safe conversion methods.
    */

   private ChannelConfig toChannelConfig(LibSource libSource)
   {
      // An unrecognized source maps to UNKNOWN, which isChannelReady reports as not ready and the
      // service methods answer with false.
      ChannelConfig channel = ChannelConfig.UNKNOWN;

      switch (libSource)
      {
         case LibSourceBle:
            channel = ChannelConfig.BLE;
            break;

         case LibSourceHce:
            channel = ChannelConfig.HCE;
            break;

         default:
            channel = ChannelConfig.UNKNOWN;
      }

      return channel;
   }

   private InterfaceState toInterfaceState(LibState libState)
   {
      // Values map one-to-one by name; anything not listed becomes InterfaceStateUnknown.
      InterfaceState interfaceState = InterfaceState.InterfaceStateUnknown;

      switch (libState)
      {
         case LibStateUnknown:
            interfaceState = InterfaceState.InterfaceStateUnknown;
            break;
         case LibStateInitDone:
            interfaceState = InterfaceState.InterfaceStateInitDone;
            break;
         case LibStateDisabled:
            interfaceState = InterfaceState.InterfaceStateDisabled;
            break;
         case LibStateEnabled:
            interfaceState = InterfaceState.InterfaceStateEnabled;
            break;
         case LibStateConnected:
            interfaceState = InterfaceState.InterfaceStateConnected;
            break;
         case LibStateDisconnected:
            interfaceState = InterfaceState.InterfaceStateDisconnected;
            break;
         case LibStateErrorNotSupported:
            interfaceState = InterfaceState.InterfaceStateErrorNotSupported;
            break;
         case LibStateErrorNotActivated:
            interfaceState = InterfaceState.InterfaceStateErrorNotActivated;
            break;
         case LibStateErrorGeneral:
            interfaceState = InterfaceState.InterfaceStateErrorGeneral;
            break;

         default:
            interfaceState = InterfaceState.InterfaceStateUnknown;
            break;
      }

      return interfaceState;
   }

   private AddressingMode toAddressingMode(LibTypes.AddressingMode libMode)
   {
      AddressingMode mode;

      switch (libMode)
      {
         case ProjectIdMode:
            mode = AddressingMode.ProjectIdMode;
            break;

         case MobileAppIdMode:
            mode = AddressingMode.MobileAppIdMode;
            break;

         // Any other library mode becomes Unknown.
         default:
            mode = AddressingMode.Unknown;
      }

      return mode;
   }

   private LibTypes.AddressingMode toLibAddressingMode(AddressingMode mode)
   {
      LibTypes.AddressingMode libAddressingMode;
      switch (mode)
      {
         case ProjectIdMode:
            libAddressingMode = LibTypes.AddressingMode.ProjectIdMode;
            break;
         case MobileAppIdMode:
            libAddressingMode = LibTypes.AddressingMode.MobileAppIdMode;
            break;
         // Unknown, or any unlisted value, is sent as MobileAppIdMode. The two conversions
         // therefore do not round-trip: Unknown goes out as MobileAppIdMode and comes back as
         // MobileAppIdMode.
         default:
            libAddressingMode = LibTypes.AddressingMode.MobileAppIdMode;
      }

      return libAddressingMode;
   }
}
