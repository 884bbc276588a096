/*
 * Declares the view and presenter pair for the maintenance screen. The presenter receives
 * lifecycle, state and click events and answers by calling the view's show, hide, redirect,
 * remove, check and restart operations.
 */
package com.pelridor.mrt.features.maintenance;

import android.os.Bundle;

public interface MaintenanceContract {
    interface View {
        void onMaintenanceModeChanged(boolean maintenanceModeIsOn, boolean restartApplication);

        void checkMaintenanceMode();

        void redirectToWeb(String url);

        void showProgressBarView();

        void hideProgressBarView();

        void showContentView();

        void hideContentView();

        void removeMaintenanceView();

        void restartApplication();
    }

    interface Presenter {
        void onResume();

        void onStop();

        void saveState(Bundle outState);

        void restoreState(Bundle savedInstanceState);

        void handleMaintenanceMode(boolean maintenanceModeIsOn, boolean restartApplication);

        /**
         * Click on book now btn.
         */
        void onBookClick();
    }
}
