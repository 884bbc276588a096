/*
 * Watches one tag on its own HandlerThread and reports its removal. monitorTag starts the thread
 * and posts the first check; each check either re-posts itself after 300 ms or, once the tag
 * reports it is disconnected, calls cardRemoved on the connection and quits the looper, which ends
 * the thread. Since start runs inside monitorTag, an instance can monitor only one tag.
 */
package com.assaabloy.mobilekeys.api.internal.se.connection.external;

import android.os.Handler;
import android.os.HandlerThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ExternalTagMonitorHandlerThreadImpl extends HandlerThread implements ExternalTagMonitor{

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalTagMonitorHandlerThreadImpl.class);
    /**
     * With a 300 ms interval, removal is noticed at most about 300 ms after the last check that
     * passed.
     */
    private static final long REMOVAL_CHECK_INTERVAL_MILLIS = 300;

    private final ExternalSecureElementConnection connection;
    private Handler handler;
    private ExternalTag tag;

    public ExternalTagMonitorHandlerThreadImpl(ExternalSecureElementConnection connection) {
        super("External Tag Monitor Thread");
        this.connection = connection;
    }

    private final Runnable checkConnectionState = new Runnable() {
        @Override
        public void run() {
            checkConnectionState();
        }
    };

    final void checkConnectionState() {
        if (!tag.isConnected()) {
            LOGGER.debug("Tag not connected, notifying connection");
            connection.cardRemoved();
            // Quitting the looper ends the thread, so no further checks run for this tag.
            getLooper().quit();
        } else {
            handler.postDelayed(checkConnectionState, REMOVAL_CHECK_INTERVAL_MILLIS);
        }
    }

    @Override
    public void monitorTag(ExternalTag tag) {
        // The thread must be started before getLooper is used, because getLooper waits until the
        // thread has prepared its looper.
        start();
        this.tag = tag;
        if(handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(checkConnectionState);
    }
}
