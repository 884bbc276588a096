/*
 * Broadcast receiver that injects itself from the application component on each broadcast, then
 * forwards the Intent to the injected ConnectivityMonitor.
 */
package com.pelridor.mrt.core.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;

import javax.inject.Inject;

public class ConnectivityChangeReceiver extends BroadcastReceiver
{
    /**
     * Tag of this class for logging
     */
    private final static String TAG = ConnectivityChangeReceiver.class.getSimpleName();

    @Inject
    ConnectivityMonitor mConnectionManager;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log2.info(TAG, "INTENT:" + intent.toString());
        // Injection must come first, because the monitor field is null until this runs.
        MainApplication.getInstance().getMainComponent().inject(this);
        mConnectionManager.handleIntent(intent);
    }
}
