package com.draneria.spg.mci;

import android.app.Activity;

/**
 * Mobile check-in work that every screen does when it is created.
 */
public final class MciHelper {

    private MciHelper() {
    }

    /**
     * Makes sure the mobile check-in manager runs (it keeps only the application context).
     */
    public static void onActivityCreated(Activity activity) {
        com.draneria.spg.mci.manager.MciManager.getInstance().init(activity);
    }
}
