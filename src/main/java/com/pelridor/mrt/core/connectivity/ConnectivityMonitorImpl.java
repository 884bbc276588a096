/*
 * Keeps listeners by weak reference and tells them about airplane mode and connectivity changes
 * that arrive as Intents through handleIntent. register attaches a ConnectivityChangeReceiver at
 * run time on newer targets, and that receiver passes broadcasts on to a ConnectivityMonitor;
 * unregister detaches it.
 */
package com.pelridor.mrt.core.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ConnectivityMonitorImpl implements ConnectivityMonitor
{
    public static final String TAG = ConnectivityMonitorImpl.class.getSimpleName();
    private Context context;
    /**
     * Weak references let listeners be collected without removeListener; cleared entries stay in
     * the list and are skipped when notifying.
     */
    private ArrayList<WeakReference<ConnectivityListener>> listeners;
    private BroadcastReceiver receiver;

    public ConnectivityMonitorImpl(Context context)
    {
        this.context = context;
        listeners = new ArrayList<>();
    }

    @Override
    public void addListener(ConnectivityListener listener)
    {
        if (listener != null)
        {
            //Weak reference of the listener added.
            listeners.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void removeListener(ConnectivityListener listener)
    {
        if (listener != null)
        {
            for (WeakReference<ConnectivityListener> item : listeners)
            {
                // Matches by identity and removes only the first match; returning right after
                // remove stops the for-each loop from going on over a changed list.
                if (item.get() == listener)
                {
                    listeners.remove(item);
                    return;
                }
            }
        }
    }


    public boolean isConnected()
    {
        return AppUtils.isNetworkConnected(context);
    }

    @Override
    public void handleIntent(Intent intent)
    {
        if (StringUtils.equalsIgnoreCase(intent.getAction(), Intent.ACTION_AIRPLANE_MODE_CHANGED))
        {
            // A missing "state" extra counts as airplane mode off.
            notifyAirplaneModeChanged(intent.getBooleanExtra("state", false));
        }else if (StringUtils.equalsIgnoreCase(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION))
        {
            // The connected state comes from AppUtils.isNetworkConnected, not from the broadcast's
            // extras.
            notifyDeviceConnected(isConnected());
        }
    }

    @Override
    public void register()
    {
        // Apps targeting Android 7 or later do not get CONNECTIVITY_ACTION through
        // manifest-declared receivers, so the receiver is registered from code; below that target,
        // nothing is registered here.
        if (AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.N) //Should be Android 7
        {
            receiver = new ConnectivityChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            context.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void unregister()
    {
        if (receiver != null)
        {
            try
            {
                // Throws IllegalArgumentException if the receiver is not registered, for example
                // on a second call, since the field is not cleared; that case is only logged.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e)
            {
                Log2.error(TAG, e.getMessage(), e.getCause());
            }
        }
    }

    private void notifyAirplaneModeChanged(boolean isAirplaneMode)
    {
        for (WeakReference<ConnectivityListener> iListener : listeners)
        {
            ConnectivityListener listener = iListener.get();
            if (listener != null)
            {
                listener.onAirplaneModeChanged(isAirplaneMode);
            }
        }
    }
    private void notifyDeviceConnected(boolean isConnected)
    {
        for (WeakReference<ConnectivityListener> iListener : listeners)
        {
            ConnectivityListener listener = iListener.get();
            if (listener != null)
            {
                listener.onDeviceConnected(isConnected);
            }
        }
    }
}
