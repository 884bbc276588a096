package com.pelridor.mrt.core.network;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.RequestQueue;

/**
 * Utility to start the services.
 */
public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Resolved once, when the class is loaded. All start calls go through this one processor.
     */
    private static NetworkRequestProcessor service = NetworkRequestProcessor.getInstance();

    /**
     * Generates tags using requesting classes name and current timestamp in nanosecond.
     */
    public static String createTag(Class clazz) {
        // Example: "MaintenanceModeManagerImpl_123456789". The class name comes first, so
        // receivers can match it with a substring check.
        return clazz.getSimpleName() + "_" + System.nanoTime();
    }

    /**
     * Enqueues the request in request queue.
     * <p/>
     * Thread safe.
     */
    public static synchronized boolean isRequestValid(NetworkRequest request) {
        // Despite its name, this enqueues the request and returns the result of
        // RequestQueue.enqueue. Being a synchronized static method, it takes the class lock shared
        // with start and startService.
        return RequestQueue.enqueue(request);
    }

    /**
     * Starts the network service.
     * <p/>
     * Thread safe.
     *
     * @param ignore unused
     * @deprecated Please use startService() instead
     */
    @Deprecated
    public static synchronized void start(Context ignore) {
        // The Context is ignored; this only delegates.
        startService();
    }

    /**
     * Starts the network service.
     * <p/>
     * Thread safe.
     */
    public static synchronized void startService() {
        // Any exception from start is logged and swallowed, so callers are never told of a
        // failure.
        try {
            service.start();
        } catch (Exception e) {
            Log2.error(TAG, "Exception starting service.", e);
        }
    }
}
