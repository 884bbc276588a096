/*
 * Creates key handlers by technology number and keeps them in a static map that every KeyManager
 * shares. It also turns the handlers' ResultListener events into numbered OperationCallback
 * successes and failures. Callers name a technology, 1 or 2, on each call. getHandler builds the
 * handler on first use and points its listener back at this manager, so handler results return
 * through the on…Result methods here. Every result is dropped while no callback is set.
 */
package com.pelridor.keys;

import android.content.Context;

import com.pelridor.keys.mobilekeys.MobileKeysHandler;
import com.pelridor.card.session.ReservationSession;

import java.util.Date;
import java.util.HashMap;

// Class for key handler factory as well as result handling
public class KeyManager implements ResultListener {

    // Holds each key handler
    private static HashMap handlers;

    private Context context;

    private OperationCallback callback;

    /**
     * The map is created only by the first manager constructed. Later managers reuse its handlers,
     * which keep the Context of whichever manager first built them.
     */
    public KeyManager(Context context) {
        if (handlers == null)
            handlers = new HashMap();
        this.context = context;
    }

    public void setCallback(OperationCallback callback) {
        this.callback = callback;
    }

    /**
     * Startup runs only while the handler is not open. The mobile key handler marks itself open
     * only when startup completes, so a second call before then starts it again.
     */
    public void open(int technology) {
        KeyHandler handler = getHandler(technology);
        if (handler != null && !handler.isOpen()) {
            handler.startApplication();
        }
    }

    /**
     * Reads the map directly instead of calling getHandler, so it never builds a handler and
     * returns false for a technology not used yet.
     */
    public boolean isOpen(int technology) {
        KeyHandler handler = (KeyHandler) handlers.get(technology);
        if (handler != null)
            return handler.isOpen();
        return false;
    }

    // Constructs a key handler if one does not already exist. Returns one that is built or exists.
    private KeyHandler getHandler(int technology) {
        KeyHandler handler = (KeyHandler) handlers.get(technology);
        // Attempt to construct one if it doesn't already exist
        if (handler == null) {
            // Only 1 and 2 are known. Any other number leaves handler null, and then open, isReady
            // and setupEndpoint do nothing or return false.
            switch (technology) {
                case 1:
                    handler = new ReservationSession(context);
                    handlers.put(1, handler);
                    break;
                case 2:
                    handler = new MobileKeysHandler(context);
                    handlers.put(2, handler);
                    break;
            }
        }
        // The listener is set again on every lookup, so the manager that last looked up a handler
        // receives its results, even if another manager built it.
        if (handler != null) {
            handler.setListener(this);
        }
        return handler;
    }

    // Configures the handler with a label and date
    public void configure(int technology, String label, Date date) {
        getHandler(technology).configure(label, date);
    }

    public void start(int technology) {
        getHandler(technology).start();
    }

    public boolean isReady(int technology) {
        KeyHandler handler = getHandler(technology);
        return handler != null ? handler.isReady() : false;
    }


    public void setupEndpoint(int technology, String deviceId, String platform) {
        KeyHandler handler = getHandler(technology);
        if (handler != null) {
            handler.setupEndpoint(deviceId, platform);
        }
    }

    /**
     * A null record, meaning no key with the configured label or a failed listing, fails with code
     * 3, and so does an unknown technology. Otherwise the record's label and date are checked
     * again against the handler's stored keys. A match gives success code 5 with the record, and
     * no match gives failure code 5.
     */
    @Override
    public void onRecordResult(KeyRecord record, int technology, Error error) {
        if (this.callback != null) {
            if (record == null) {
                callback.onOperationFailure(3, error);
            } else {
                KeyHandler handler = getHandler(technology);
                if (handler == null) {
                    callback.onOperationFailure(3, error);
                } else if (handler.matches(record.getLabel(), record.getDate())) {
                    callback.onOperationSuccess(5, record);
                } else {
                    callback.onOperationFailure(5, error);
                }
            }
        }
    }

    /**
     * The endpoint setup outcome maps to code 0.
     */
    @Override
    public void onSetupResult(boolean outcome, Error error) {
        if (this.callback != null) {
            if (outcome) {
                callback.onOperationSuccess(0, null);
            } else {
                callback.onOperationFailure(0, error);
            }
        }
    }

    /**
     * The session startup outcome maps to code 6.
     */
    @Override
    public void onSessionResult(boolean outcome, Error error) {
        if (this.callback != null) {
            if (outcome) {
                callback.onOperationSuccess(6, null);
            } else {
                callback.onOperationFailure(6, error);
            }
        }
    }

    /**
     * Steps 0 and 2 are successes, reported as codes 1 and 2. Step 1 and any unknown step become
     * failure code 1 with the handler's error.
     */
    @Override
    public void onStepResult(int step, Error error) {
        if (this.callback != null) {
            switch (step) {
                case 0: {
                    callback.onOperationSuccess(1, null);
                    break;
                }
                case 1: {
                    callback.onOperationFailure(1, error);
                    break;
                }
                case 2: {
                    callback.onOperationSuccess(2, null);
                    break;
                }
                default: {
                    callback.onOperationFailure(1, error);
                    break;
                }
            }
        }
    }
}
