/*
 * Callbacks a connectivity monitor sends on airplane mode and connection changes.
 */
package com.pelridor.mrt.core.connectivity;

/**
 * Connectivity Listener interface
 */
public interface ConnectivityListener {
    void onAirplaneModeChanged(boolean isLowPowerMode);

    void onDeviceConnected(boolean isConnected);
}
