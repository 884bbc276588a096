/*
 * Common base for the app's activities. It locks portrait unless a subclass sets isForcedLandscape
 * before super.onCreate, localizes the base context, and wraps content in an offline-message
 * layout when isOfflineModeSupported returns true. While resumed it listens for config-updated
 * broadcasts, maintenance mode and connectivity, registering in onResume and undoing that in
 * onPause. Connectivity changes toggle the offline banner and a failure notification on the top
 * fragment. Config handling compares the installed version with values from ConfigManager and
 * requests at most one upgrade or user-message dialog per check, recording viewed versions so the
 * optional ones are not repeated.
 */
package com.pelridor.mrt.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.connectivity.ConnectivityListener;
import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.locale.LocaleUtils;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.maintenance.MaintenanceModeManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.maintenance.view.MaintenanceActivity;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps activities in portrait unless forced to landscape and displays the 'Offline mode' banner, if required.
 */
public abstract class MarriottBaseActivity extends AppCompatActivity implements ConnectivityListener,
        MaintenanceModeManager.MaintenanceModeListener, ConfigActionListener {

    private static final String TAG = MarriottBaseActivity.class.getSimpleName();

    @Inject
    CacheManager mCacheManager;
    @Inject
    ConfigManager mConfigManager;
    /**
     * The public and protected injected managers are used directly by subclasses such as
     * MarriottAuthenticatedActivity.
     */
    @Inject
    public PushNotificationProvider mPushNotificationManager;
    @Inject
    protected AuthTokenStore mAuthManager;
    @Inject
    public TargetFeatureFlags mFeatureFlagManager;
    @Inject
    public MaintenanceModeManager mMaintenanceModeManager;
    @Inject
    public ConnectivityMonitor mConnectionManager;

    private BroadcastReceiver mConfigUpdatedBroadcastReceiver;
    private IntentFilter mConfigUpdatedIntentFilter;
    
    /**
     * Forces the first connectivity callback to update the banner even when its value matches the
     * default of mIsconnected.
     */
    private boolean mIsFirstTime = true;
    
    private boolean mIsconnected;
    
    /**
     * Looked up in onPostCreate, after setContentView has installed the layout; read by onResume
     * and onConnectivityChanged.
     */
    View mOfflineModeTextView;
    
    /**
     * Set to false in onResume and to true in onStop, so it stays false between onPause and
     * onStop.
     */
    private boolean mIsAppInBackground;
    
    /**
     * Read in onCreate, so a subclass must set it before calling super.onCreate.
     */
    protected boolean isForcedLandscape = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isForcedLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((MainApplication) getApplicationContext()).getMainComponent().inject(this);
        // Runs after injection because it takes the injected mAuthManager and mCacheManager. The
        // last argument is true only for a fresh launch, not for a recreation with saved state.
        AnalyticsTracker.init(mAuthManager, mCacheManager, savedInstanceState == null);
        mConfigUpdatedBroadcastReceiver = new ConfigUpdatedReceiver();
        mConfigUpdatedIntentFilter = new IntentFilter("com.pelridor.mrt.CONFIG_UPDATED");

        // Analytics Tracking
        AnalyticsTracker.initCrashReporting();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so every activity resolves resources with the locale LocaleUtils
        // provides.
        super.attachBaseContext(LocaleUtils.createLocalizedContext(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        // Done here rather than in onCreate because subclasses call setContentView in their own
        // onCreate after super.onCreate, so the view does not exist yet there.
        mOfflineModeTextView = findViewById(R.id.app_offline_text_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsAppInBackground = false;
        LocalBroadcastManager.getInstance(this).registerReceiver(mConfigUpdatedBroadcastReceiver,
                mConfigUpdatedIntentFilter);
        // shouldCheckConfigUpdate returns false by default, so the check runs unless a subclass
        // overrides it to return true.
        if(!shouldCheckConfigUpdate()){
             checkConfigUpdate();
        }
        mMaintenanceModeManager.onRegister(this, this);
        if (isOfflineModeSupported()) {
            mConnectionManager.addListener(this);
            
            // Sets the banner from the current network state at once instead of waiting for a
            // connectivity callback.
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                mOfflineModeTextView.setVisibility(View.GONE);
            } else {
                mOfflineModeTextView.setVisibility(View.VISIBLE);
            }
            mConnectionManager.register();
            
        }
        mConnectionManager.register();
        // Makes this activity the host for NotificationManager2 until onPause clears it.
        NotificationManager2.setActivity(this);
        mFeatureFlagManager.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume: the config receiver, maintenance listener, connectivity registration
        // and notification host are released so none of them outlive the foreground period.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConfigUpdatedBroadcastReceiver);
        ConfigManager.trackActivityOnPause();

        
        mMaintenanceModeManager.onUnregister();
        mConnectionManager.unregister();
        NotificationManager2.clearActivity();
        if (isOfflineModeSupported()) {
            mConnectionManager.removeListener(this);
        }
        

    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        mIsAppInBackground = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so root layout params from the XML are not applied. All three
        // overloads end in setContentView(View).
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params are put on the view itself so they are kept when the view is added to the
        // offline wrapper.
        view.setLayoutParams(params);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        if (isOfflineModeSupported()) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_offline_message, null);
            // Index 0 makes the screen content the wrapper's first child, ahead of the wrapper's
            // own views.
            layout.addView(view, 0);
            super.setContentView(layout);
        } else {
            super.setContentView(view);
        }
    }

    /**
     * Marks the update handled before handling it, so later checkConfigUpdate calls skip it while
     * the flag stays set.
     */
    private void handleConfigUpdate() {
        mConfigManager.setConfigUpdateHandled(true);
        handleConfigFile();
    }

    @Override
    public void onAirplaneModeChanged(boolean airplaneModeOn) {
        // Airplane mode on is treated as disconnected.
        onConnectivityChanged(!airplaneModeOn);
    }

    @Override
    public void onDeviceConnected(boolean isConnected) {
        onConnectivityChanged(isConnected);
    }

    private void onConnectivityChanged(boolean connected) {
        // Only the first call or a real change is acted on. Example: the sequence true, true,
        // false applies the first true (hides the banner, dismisses notifications), ignores the
        // second, and on false shows the failure notification.
        if (mIsFirstTime || mIsconnected != connected) {
            mIsconnected = connected;
            mIsFirstTime = false;
            if (connected) {
                mOfflineModeTextView.setVisibility(View.GONE);
                NotificationManager2.dismissAll();
            } else {
                NotificationManager2.Notification2 noNetworkConnectionError = new NotificationManager2.NotificationBuilder()
                        .setMessageLegacy(getString(R.string.error_title))
                        .setMessage(getString(R.string.error_internet_connection_offline))
                        .setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
                        .build();

                List<Fragment> fragments = getSupportFragmentManager().getFragments();

                // The last fragment in the manager's list is taken as the current one. With no
                // fragments, neither the notification nor the banner is shown, though the new
                // state is still recorded.
                if (fragments != null && ! fragments.isEmpty() && fragments.get(fragments.size() - 1) != null) {
                    Fragment currentFragment = fragments.get(fragments.size() - 1);
                    NotificationManager2.showFailure(currentFragment, noNetworkConnectionError);

                    // Over a dialog fragment only the notification is shown, not the banner.
                    if (!(currentFragment instanceof DialogFragment)) {
                        mOfflineModeTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Registered only while resumed. Each broadcast handles the config at once, without the
     * shouldRefreshConfigOnResume check that checkConfigUpdate makes.
     */
    private class ConfigUpdatedReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleConfigUpdate();
            }
    }
    
    
    @Override
    public void onMaintenanceModeOff() {
    	Log2.info(TAG,"KillSwitch is off");
        
    }

    @Override
    public void onMaintenanceModeOn() {
    	Log2.info(TAG,"KillSwitch is On");
    	// Starts MaintenanceActivity on top without finishing this one.
    	Intent maintenanceActivity = new Intent(this, MaintenanceActivity.class);
		startActivity(maintenanceActivity);
    }

    /**
     * @return true if offline mode supported by subclass
     */
    public abstract boolean isOfflineModeSupported();

    @Override
    public void onConfigChangeHandled(int updateConfig, int isUpdated) {
        /* No-op */
    }

    /**
     * The checks run in a fixed priority: enhanced urgent, urgent, latest, then user message. The
     * first that applies requests its dialog and returns true; false means no dialog was requested
     * or the version name was unavailable.
     */
    protected boolean handleConfigFile() {

        String latestVersion = mConfigManager.getLatestVersion();
        String urgentVersion = mConfigManager.getUrgentUpdateVersion();
        String enhUrgentVersion = mConfigManager.getEnhancedUrgentUpdateVersion();
        String storedVersion = mConfigManager.getViewedAndroidAppUpdateVersion();
        String savedNotificationVersion = mConfigManager.getViewedUserNotificationMessageVersion();
        String serverNotificationVersion = mConfigManager.getUserNotificationMessageVersion();

        String responseVersionName = null;
        try {
            responseVersionName = getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName;
            // Keeps only the part before the first hyphen, e.g. "4.10.2-beta" becomes "4.10.2", so
            // suffixes do not affect the version comparisons.
            String[] foo = responseVersionName.split("-");
            if (foo.length > 0) {
                responseVersionName = foo[0];
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log2.error(TAG, "handleConfigFile ", ex);
        }

        // An empty value here means the version name could not be read; the lookup failure, if
        // any, was logged above.
        if (StringUtils.isEmpty(responseVersionName)) {
            // Error has occurred.
            return false;
        } else if (!StringUtils.isEmpty(enhUrgentVersion) &&
                ConfigManager.compareVersions(responseVersionName, enhUrgentVersion) <= -1) {
            // Current app version is less than the Urgent Update Enhanced value.
            String title = mConfigManager.getEnhancedUrgentUpdateTitle();
            String message = mConfigManager.getEnhancedUrgentUpdateMessage();
            String imageUrl = mConfigManager.getEnhancedUrgentUpdateIconUrl();
            String learnMoreUrl = mConfigManager.getEnhancedUrgentUpdateLearnMoreUrl();
            String storeUrl = mConfigManager.getEnhancedUrgentUpdateStoreUrl();

            showEnhancedConfigDialog(title, message, imageUrl, learnMoreUrl, storeUrl);

            return true;
        } else if (!StringUtils.isEmpty(urgentVersion) &&
                ConfigManager.compareVersions(responseVersionName, urgentVersion) <= -1) {
            // Current app version is less than the Urgent Update value.
            String message = mConfigManager.getUrgentUpgradeMessage();
            if (StringUtils.isEmpty(message)) {
                message = getString(R.string.urgent_upgrade_message);
            }
            // Urgent dialog of type 1; an empty configured message falls back to the bundled
            // string.
            showConfigDialog(message, 1);

            return true;
        } else if (!StringUtils.isEmpty(latestVersion) &&
                ConfigManager.compareVersions(responseVersionName, latestVersion) <= -1
                && ConfigManager.compareVersions(storedVersion, latestVersion) <= -1) {
             //Current app version is less than the latest available update version.
             //Save the update version for future reference.
            String message = mConfigManager.getUpgradeMessage();
            if (StringUtils.isEmpty(message)) {
                message = getString(R.string.upgrade_message);
            }
            showConfigDialog(message, 2);
            // Storing latestVersion makes storedVersion equal to it next time, so the optional
            // update dialog appears once per latest version. The urgent branches keep no such
            // record and match again on each check.
            mConfigManager.setViewedAndroidAppUpdateVersion(latestVersion);
            return true;
        }
        // Notification versions are compared as integers. Example: saved "3" and server "4" shows
        // the message and stores "4", after which 4 < 4 is false and the message is not shown
        // again. A null on either side skips it.
        if (savedNotificationVersion != null &&
                serverNotificationVersion != null &&
                Integer.parseInt(savedNotificationVersion) <
                        Integer.parseInt(serverNotificationVersion)) {
            String userNotificationMessage =
                    mConfigManager.getUserNotificationMessage();
            if (!StringUtils.isEmpty(userNotificationMessage)) {
                showConfigDialog(userNotificationMessage,
                        3);
                mConfigManager.
                        setViewedUserNotificationMessageVersion(serverNotificationVersion);
                return true;
            }
        }

        return false;
    }

    /**
     * Like showEnhancedConfigDialog, it does nothing if a fragment already uses the shared alert
     * tag, so an open sign-in or notification dialog suppresses it.
     */
    private void showConfigDialog(String message, int type) {
    	 ConfigDialogFragment dialogFragment = ConfigDialogFragment.newInstance(message, type);
    	 // This activity receives the dialog's actions through ConfigActionListener.
    	 dialogFragment.setMarriottConfigActionListener(this);
         FragmentManager fm = this.getSupportFragmentManager();
         if (fm.findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID") == null) {
             dialogFragment.show(getSupportFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
         }
    }

    private void showEnhancedConfigDialog(String title, String message, String imageUrl, String learnMoreUrl, String storeUrl) {
        EnhancedConfigDialogFragment dialogFragment = EnhancedConfigDialogFragment.newInstance(title,
                message, imageUrl, learnMoreUrl, storeUrl);
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm.findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID") == null) {
            dialogFragment.show(getSupportFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
        }
    }

    protected boolean shouldCheckConfigUpdate() {
        return false;
    }

    protected void checkConfigUpdate() {
        // When the config should be refreshed on resume, a ConfigService job is scheduled instead
        // of handling it now. Otherwise, an update not yet handled is handled right away.
        if (ConfigManager.shouldRefreshConfigOnResume()) {
            AppUtils.scheduleJob(this, ConfigService.class, ConfigService.JOB_ID, null, null);
        } else if (!mConfigManager.isConfigUpdateHandled()) {
            handleConfigUpdate();
        }
    }

    /**
     * Lets subclasses tell whether onStop has run since the last onResume.
     */
    protected boolean isAppInBackground() {
        return mIsAppInBackground;
    }
}
