package com.pelridor.mrt.core.connectivity;

import android.content.Intent;

/**
 * Connectivity Monitor.
 */
public interface ConnectivityMonitor
{
    /**
     * ConnectivityMonitorImpl holds listeners weakly, so callers must keep their own reference.
     */
    void addListener(ConnectivityListener listener);
    void removeListener(ConnectivityListener listener);

    /**
     * Handle airplane mode and connectivity change intents
     * @param intent intent
     */
    void handleIntent(Intent intent);

    /**
     * Register network change receiver
     */
    void register();

    /**
     * Unregister network change receiver
     */

    void unregister();
}
