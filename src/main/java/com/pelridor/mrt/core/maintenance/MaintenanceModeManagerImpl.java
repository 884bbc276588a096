/*
 * Decides whether maintenance mode is on and reports the result to one stored listener.
 * checkMaintenanceMode stores the listener and sends a local broadcast. onReceive turns that
 * broadcast into checkForKillSwitch, which either reads a cached KillSwitchResponse or queues a
 * request and starts the network service. Either way the answer ends in handleNetworkResponse,
 * which stops the cursor loader and calls onMaintenanceModeOn or onMaintenanceModeOff. onRegister
 * has to run first, because only a registered instance receives the broadcast; onUnregister
 * removes the receiver and drops the listener.
 */
package com.pelridor.mrt.core.maintenance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.ResponseCacheCleaner;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.maintenance.request.KillSwitchRequest;
import com.pelridor.mrt.core.network.services.maintenance.response.KillSwitchResponse;
import com.pelridor.mrt.core.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation for {@link MaintenanceModeManager}
 */
public class MaintenanceModeManagerImpl extends BroadcastReceiver implements
        Loader.OnLoadCompleteListener<Cursor>, MaintenanceModeManager, NetworkResponseListener {

    private static final String TAG = MaintenanceModeManagerImpl.class.getSimpleName();

    /**
     * Cursor loader unique id.
     */
    private static final int LOADER_ID_NETWORK_RESPONSES = 1008;

    /**
     * Cache expiration time
     */
    private static final long MAX_CACHE_EXPIRATION = 1000 * 60;

    /**
     * Application context taken in the constructor, used for the broadcast manager, the cursor
     * loader, the content resolver and the locale lookup.
     */
    private Context mContext;
    private CacheManager mCacheManager;
    /**
     * Simple class name, an underscore and System.nanoTime, fixed once per instance and returned
     * by getSenderTag.
     */
    private String mSenderTag;
    /**
     * One listener slot shared by onRegister and checkMaintenanceMode; each call replaces the
     * earlier listener, and once onUnregister sets it to null, handleNetworkResponse still stops
     * the loader but calls nothing.
     */
    private MaintenanceModeListener mKillSwitchEventListener;

    //Responsible for cleaning up response and request entry from DB, once request is made.
    private CursorLoader mNetworkCursorLoader;

    public MaintenanceModeManagerImpl(Context context, CacheManager cacheManager) {
        mContext = context.getApplicationContext();
        mCacheManager = cacheManager;
        mSenderTag = NetworkUtils.createTag(getClass());
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        //check if intent is from me.
        final String senderTag = intent.getStringExtra("extra_network_sender_tag");
        // Broadcasts from checkMaintenanceMode carry no extras, so senderTag is null and useCache
        // falls back to false, which sends every such check to the network.
        final boolean useCache = intent.getBooleanExtra("extra_use_cache", false);
        if (intent.getAction() == "com.pelridor.mrt.CHECK_KILL_SWITCH") {
            // Skips intents whose sender tag contains this class name, such as a tag made by
            // createTag for this class; StringUtils.contains treats a null tag as not containing
            // it, so the check runs.
            if (!StringUtils.contains(senderTag, getClass().getSimpleName())) {
                checkForKillSwitch(useCache);
            }
        }
    }

    @Override
    public void onRegister(final Activity listener,
                           final MaintenanceModeListener killSwitchEventListener) {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(this, new IntentFilter("com.pelridor.mrt.CHECK_KILL_SWITCH"));
        mKillSwitchEventListener = killSwitchEventListener;
    }

    @Override
    public void onUnregister() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
        // Cleared so that a later response cannot call back into a listener that has unregistered.
        mKillSwitchEventListener = null;
    }

    /**
     * The method can be called from anywhere where we need to check for maintenance mode.
     */
    @Override
    public void checkMaintenanceMode(final MaintenanceModeListener killSwitchEventListener) {
        // A null listener does nothing: no broadcast is sent and the stored listener stays as it
        // was.
        if (killSwitchEventListener != null) {
            mKillSwitchEventListener = killSwitchEventListener;
            Intent intent = new Intent("com.pelridor.mrt.CHECK_KILL_SWITCH");
            // LocalBroadcastManager delivers this asynchronously, so the check runs later in
            // onReceive, not within this call.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Stops an earlier loader still running, then starts a fresh one and replaces the reference. handleNetworkResponse
     * stops only the loader referenced at that moment.
     */
    private void checkForKillSwitch(boolean useCache) {
        if (mNetworkCursorLoader != null && mNetworkCursorLoader.isStarted()) {
            // Unregistering before cancelling keeps a late result from the old loader out of
            // onLoadComplete.
            mNetworkCursorLoader.unregisterListener(this);
            mNetworkCursorLoader.cancelLoad();
            mNetworkCursorLoader.stopLoading();
        }
        //create a loader for detecting cache expiration
        mNetworkCursorLoader = ResponseCacheCleaner.createLoader(mContext, this);
        mNetworkCursorLoader.registerListener(LOADER_ID_NETWORK_RESPONSES, this);
        mNetworkCursorLoader.startLoading();

        //find from cache first
        final KillSwitchRequest request = new KillSwitchRequest.Builder(this).setCacheResponse(useCache).build();
        KillSwitchResponse response = null;

        if (useCache) {
            // MAX_CACHE_EXPIRATION is 1000 * 60 = 60000, passed to getCachedResponse as the
            // expiration limit for the cached entry.
            response = mCacheManager.getCachedResponse(request, KillSwitchResponse.class, MAX_CACHE_EXPIRATION);
        }

        // Null here means either the cache was not asked or it had no usable entry.
        if (response == null) {
            //since nothing is in cache, make a call to check the switch.
            Log2.info(TAG, "Making a call to check the switch>>>>");
            // isRequestValid puts the request on RequestQueue; the request was built with this
            // manager, which implements NetworkResponseListener.
            NetworkUtils.isRequestValid(request);
            // The Context argument is ignored; start only calls startService, which logs and
            // swallows any exception from starting the processor.
            NetworkUtils.start(mContext);

        } else {
            //return the result from the cache
            Log2.info(TAG, "Result is in cache:" + response);
            // On the cache path the result is handled synchronously here, and
            // handleNetworkResponse then stops the loader started just above.
            handleNetworkResponse(response);
        }
    }

    @Override
    public String getSenderTag() {
        return mSenderTag;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        Log2.info(TAG, "Received maintenance Response : " + response);
        // Null responses and other response types are ignored, which leaves the loader running and
        // the listener uncalled.
        if (response != null && response instanceof KillSwitchResponse) {
            if (mNetworkCursorLoader != null) {
                mNetworkCursorLoader.unregisterListener(this);
                mNetworkCursorLoader.cancelLoad();
                mNetworkCursorLoader.stopLoading();
            }
            final KillSwitchResponse killSwitchResponse = (KillSwitchResponse) response;
            if (mKillSwitchEventListener != null) {
                // The global switch wins; the per-language switch is consulted only when the
                // global switch is off.
                if (killSwitchResponse.isSwitchEnabled()) {
                    // Switch is enabled! Maintenance mode is ON
                    Log2.info(TAG, "maintenance mode is on");
                    mKillSwitchEventListener.onMaintenanceModeOn();

                } else {
                    // Language code of the app locale, for example en for an English locale, is
                    // the key checked against the response.
                    final String id = AppUtils.getLocale(mContext).getLanguage();
                    boolean switchIsEnabledForThisLanguage = killSwitchResponse.isSwitchEnabledForLanguage(id);
                    if (switchIsEnabledForThisLanguage) {
                        mKillSwitchEventListener.onMaintenanceModeOn();
                    } else {
                        // Switch is disabled (false). Maintenance mode is OFF
                        Log2.info(TAG, "maintenance mode is off");
                        mKillSwitchEventListener.onMaintenanceModeOff();
                    }
                }
            }
        }
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
        Log2.info(TAG, "onLoadComplete");
        int id = loader.getId();
        switch (id) {
            case LOADER_ID_NETWORK_RESPONSES:
                // Hands the cursor, the content resolver and this manager as listener to
                // ResponseCacheCleaner for processing.
                ResponseCacheCleaner
                        .processResponse(cursor, mContext.getContentResolver(), this);
                break;
        }
    }
}
