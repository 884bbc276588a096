package com.pelridor.mrt.core.maintenance;

import android.app.Activity;

/**
 * Manager to check if maintenance mode is on / off.
 */
public interface MaintenanceModeManager {

    /**
     * For callbacks of maintenance mode.
     */
    interface MaintenanceModeListener {
        /**
         * Called when the global switch or the switch for the current language is on.
         */
        void onMaintenanceModeOn();

        /**
         * Called only when both the global and the language switch are off.
         */
        void onMaintenanceModeOff();
    }

    /**
     * Register for maintenance mode status.
     */
    void onRegister(final Activity activity,
                    final MaintenanceModeListener killSwitchEventListener);

    /**
     * On unregister of listener
     */
    void onUnregister();

    /**
     * The method can be called from anywhere where we need to check for maintenance mode.
     */
    void checkMaintenanceMode(final MaintenanceModeListener killSwitchEventListener);
}
