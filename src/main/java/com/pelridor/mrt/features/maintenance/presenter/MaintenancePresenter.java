/*
 * Decides what the maintenance screen shows. It remembers whether the screen was stopped, across
 * onStop and onResume and across saved state under the extra_view_paused key. On return it hides
 * the content, shows progress and asks the view to re-check maintenance mode. The result of that
 * check arrives in handleMaintenanceMode, which either shows the message again, restarts the app
 * or removes the maintenance screen.
 */
package com.pelridor.mrt.features.maintenance.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.maintenance.MaintenanceContract;

import org.apache.commons.lang3.StringUtils;

public class MaintenancePresenter implements MaintenanceContract.Presenter {

    private MaintenanceContract.View view;
    private ConfigManager configManager;

    /**
     * Starts false so the first onResume after creation does not trigger a check; only a resume
     * that follows onStop, or a restored true value, does.
     */
    private boolean isViewPaused = false;

    public MaintenancePresenter(MaintenanceContract.View view, ConfigManager configManager) {
        this.view = view;
        this.configManager = configManager;
    }

    @Override
    public void onBookClick() {
        // Skips the redirect when there is no ConfigManager or when its base URL is null or empty.
        if (configManager != null && StringUtils.isNotEmpty(configManager.getBaseUrl())) {
            view.redirectToWeb(configManager.getBaseUrl());
        }
    }

    @Override
    public void onResume() {
        if (isViewPaused) {
            view.showProgressBarView();
            view.hideContentView();
            view.checkMaintenanceMode();
        }
        // Cleared on every resume, so a second onResume without an onStop in between does not
        // re-check.
        isViewPaused = false;
    }

    @Override
    public void onStop() {
        isViewPaused = true;
    }

    @Override
    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("extra_view_paused", isViewPaused);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isViewPaused = savedInstanceState.getBoolean("extra_view_paused");
        }
    }

    @Override
    public void handleMaintenanceMode(boolean maintenanceModeIsOn, boolean restartApplication) {
        // Example: (false, true) restarts the app, (false, false) removes the screen, and (true,
        // either) shows the message again and ignores the restart flag.
        if (maintenanceModeIsOn) {
            // if app is still in maintenance
            view.showContentView();
            view.hideProgressBarView();
        } else if (restartApplication) {
            // if app is not in maintenance anymore
            view.restartApplication();
        } else {
            view.removeMaintenanceView();
        }
    }
}
