/*
 * Hosts the maintenance fragment and forwards maintenance-mode changes reported through its base
 * class callbacks to that fragment. It adds the fragment once and reads a restart flag from the
 * launching intent, re-reading it when a new intent arrives. It passes that flag with each on or
 * off notification, so the fragment's presenter can choose between restarting the app and just
 * closing this screen. Pressing back sends the user to the home screen instead of leaving this
 * screen.
 */
package com.pelridor.mrt.features.maintenance.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.pelridor.mrt.features.maintenance.MaintenanceContract;
import com.pelridor.mrt.ui.home.MarriottBaseActivity;
import com.draneria.spg.R;

public class MaintenanceActivity extends MarriottBaseActivity {

    private boolean mRestartApplication;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // put a second copy in the container.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                .add(getContainerId(),
                     MaintenanceFragment.getInstance(),
                     MaintenanceFragment.class.getSimpleName())
                .commit();
        }

        final Intent intent = getIntent();
        // Defaults to false when the extra is missing, so an off notification then closes this
        // screen instead of restarting.
        mRestartApplication = intent.getBooleanExtra("extra_restart_application", false);
    }

    @Override protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Overwrites the flag from the newest intent, so it follows whichever launch most recently
        // reached this activity.
        mRestartApplication = intent.getBooleanExtra("extra_restart_application", false);
    }

    /**
     * Protected so subclasses can use a different container; the same id is used both to add the
     * fragment and to look it up.
     */
    protected int getContainerId() {
        return R.id.content_layout;
    }

    @Override public boolean isOfflineModeSupported() {
        return false;
    }

    @Override public void onBackPressed() {
        // Starts the launcher instead of calling super, so back never finishes this activity.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    @Override
    public void onMaintenanceModeOff() {
        // The fragment in the container must implement View. If none is attached, this throws
        // NullPointerException.
        final MaintenanceContract.View fragment = (MaintenanceContract.View) getSupportFragmentManager().findFragmentById(
                getContainerId());
        fragment.onMaintenanceModeChanged(false, mRestartApplication);
    }

    @Override
    public void onMaintenanceModeOn() {
        // Does the same lookup and cast as onMaintenanceModeOff and fails the same way when no
        // View fragment is in the container.
        final MaintenanceContract.View fragment = (MaintenanceContract.View) getSupportFragmentManager().findFragmentById(
                getContainerId());
        fragment.onMaintenanceModeChanged(true, mRestartApplication);
    }
}
