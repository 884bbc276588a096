package com.draneria.spg.common;

import android.content.Context;

/**
 * Holds the application context for the common module; the application initialises it once at
 * start.
 */
public final class CommonManager {

    private static final CommonManager INSTANCE = new CommonManager();

    private Context context;

    private CommonManager() {
    }

    public static CommonManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized boolean isInitialized() {
        return context != null;
    }

    public synchronized Context getContext() {
        return context;
    }
}
