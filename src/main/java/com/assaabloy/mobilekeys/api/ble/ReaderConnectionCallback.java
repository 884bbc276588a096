/*
 * Fans reader connection events out to every registered callback, each on the main looper of the
 * Context it was built with. A single static registry is shared by all instances. The listener
 * from dispatchingListener turns each connection event into a ReaderConnectionEvent and passes it
 * to dispatch. dispatch posts one delivery per registered callback, and deliver hands the event to
 * whichever listener that callback holds when the post runs.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the reader connection events of the scan to a listener, on the main thread. Register a
 * listener to receive them and unregister it when done.
 */
public class ReaderConnectionCallback {

    /**
     * A copy-on-write list, so dispatch iterates over a snapshot, and registering or unregistering
     * during a dispatch cannot disturb it.
     */
    private static final CopyOnWriteArrayList<ReaderConnectionCallback> REGISTERED =
            new CopyOnWriteArrayList<ReaderConnectionCallback>();

    private final Handler mainHandler;
    /**
     * Volatile, because it is set on the registering thread but read on the main thread in
     * deliver.
     */
    private volatile ReaderConnectionListener listener;

    public ReaderConnectionCallback(Context context) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void registerReceiver(ReaderConnectionListener listener) {
        this.listener = listener;
        // addIfAbsent compares by identity here, since equals is not overridden. Registering the
        // same callback twice keeps one entry and only replaces its listener.
        REGISTERED.addIfAbsent(this);
    }

    public void unregisterReceiver() {
        // Removal comes first, so no new events are posted. A delivery already posted still runs,
        // but it finds the listener null and drops the event.
        REGISTERED.remove(this);
        this.listener = null;
    }

    /** Sends the event to every registered listener. */
    static void dispatch(final ReaderConnectionEvent event) {
        for (final ReaderConnectionCallback callback : REGISTERED) {
            // Each callback gets its own post, so one slow listener does not hold up the delivery
            // to the others.
            callback.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.deliver(event);
                }
            });
        }
    }

    void deliver(ReaderConnectionEvent event) {
        // Read once into a local, so an unregister that happens partway through cannot null the
        // listener between the check and the call.
        ReaderConnectionListener current = listener;
        if (current == null) {
            return;
        }
        switch (event.getEventType()) {
            case CONNECTION_OPENED:
                current.onReaderConnectionOpened(event.getReader(), event.getOpeningType());
                break;
            case CONNECTION_CLOSED:
                current.onReaderConnectionClosed(event.getReader(), event.getOpeningResult());
                break;
            case CONNECTION_FAILED:
                current.onReaderConnectionFailed(event.getReader(), event.getOpeningType(), event.getOpeningStatus());
                break;
            // Any other event type is ignored.
            default:
                break;
        }
    }

    /** A listener that forwards to the registered callbacks. */
    static ReaderConnectionListener dispatchingListener() {
        // Each call makes a new listener, and all of them feed the same static dispatch, so any
        // number of services can share the registry.
        return new ReaderConnectionListener() {
            @Override
            public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
                dispatch(ReaderConnectionEvent.connectionOpened(reader, openingType));
            }

            @Override
            public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
                dispatch(ReaderConnectionEvent.connectionClosed(reader, openingResult));
            }

            @Override
            public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
                dispatch(ReaderConnectionEvent.connectionFailed(reader, openingType, openingStatus));
            }
        };
    }
}
