package com.draneria.spg.common.loader;

import android.app.LoaderManager;
import android.os.Bundle;

/**
 * Starts loaders for screens: a loader already running under the id is reconnected to the
 * callbacks, otherwise a new one is created with the arguments.
 */
public final class LoaderHelper {

    private LoaderHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void initLoader(LoaderManager loaderManager, int id, Bundle args, LoaderManager.LoaderCallbacks callbacks) {
        if (loaderManager == null || callbacks == null) {
            return;
        }
        loaderManager.initLoader(id, args, callbacks);
    }
}
