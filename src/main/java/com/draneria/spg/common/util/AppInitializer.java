package com.draneria.spg.common.util;

import android.content.Context;

import com.draneria.spg.common.CommonManager;

/**
 * Makes sure the common module is initialised before the first screen uses it, also when the
 * process was started without the application's own start-up having run it.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize(Context context) {
        CommonManager manager = CommonManager.getInstance();
        if (!manager.isInitialized()) {
            manager.init(context);
        }
    }
}
