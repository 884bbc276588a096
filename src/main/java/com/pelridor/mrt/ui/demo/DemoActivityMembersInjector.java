/*
 * Injects a DemoActivity's dependencies from seven providers supplied to the constructor or to
 * create. injectMembers casts its argument and delegates to injectDemoActivity. That method hands
 * three providers to static helpers in BaseActivityMembersInjector and fills the four remaining
 * fields directly with the value of each provider's get().
 */
package com.pelridor.mrt.ui.demo;

import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.maintenance.MaintenanceModeManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.ui.home.BaseActivityMembersInjector;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class DemoActivityMembersInjector implements MembersInjector {
    /**
     * Despite its name, this provider supplies the AuthTokenStore and is passed to
     * injectAuthTokenStore.
     */
    private final Provider<AuthTokenStore> deviceInfo;
    private final Provider<ConfigManager> configManager;
    /**
     * Supplies the CacheManager and is passed to injectCacheManager.
     */
    private final Provider<CacheManager> networkClient;
    private final Provider<MaintenanceModeManager> maintenanceModeManager;
    private final Provider<ConnectivityMonitor> connectionManager;
    private final Provider<PushNotificationProvider> pushNotificationManager;
    private final Provider<TargetFeatureFlags> featureFlagManager;

    @Override
    public void injectMembers(Object instance) {
        // A caller passing anything other than a DemoActivity gets a ClassCastException here.
        injectDemoActivity((DemoActivity) instance);
    }

    public DemoActivityMembersInjector(Provider<AuthTokenStore> deviceInfo, Provider<ConfigManager> configManager, Provider<CacheManager> networkClient, Provider<MaintenanceModeManager> maintenanceModeManager, Provider<ConnectivityMonitor> connectionManager, Provider<PushNotificationProvider> pushNotificationManager, Provider<TargetFeatureFlags> featureFlagManager) {
        // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
        // stored and fails later, when injection uses it.
        assert deviceInfo != null;
        this.deviceInfo = deviceInfo;
        assert configManager != null;
        this.configManager = configManager;
        assert networkClient != null;
        this.networkClient = networkClient;
        assert maintenanceModeManager != null;
        this.maintenanceModeManager = maintenanceModeManager;
        assert connectionManager != null;
        this.connectionManager = connectionManager;
        assert pushNotificationManager != null;
        this.pushNotificationManager = pushNotificationManager;
        assert featureFlagManager != null;
        this.featureFlagManager = featureFlagManager;
    }

    public static MembersInjector<DemoActivity> create(Provider<AuthTokenStore> deviceInfo, Provider<ConfigManager> configManager, Provider<CacheManager> networkClient, Provider<MaintenanceModeManager> maintenanceModeManager, Provider<ConnectivityMonitor> connectionManager, Provider<PushNotificationProvider> pushNotificationManager, Provider<TargetFeatureFlags> featureFlagManager) {
        return new DemoActivityMembersInjector(deviceInfo, configManager, networkClient, maintenanceModeManager, connectionManager, pushNotificationManager, featureFlagManager);
    }

    public void injectDemoActivity(DemoActivity instance) {
        // Rejecting null up front stops both the base helpers and the field writes below from
        // running on a missing activity.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The base helpers receive the Provider itself rather than a value, so when get() is
        // called for these three is decided in BaseActivityMembersInjector.
        BaseActivityMembersInjector.injectAuthTokenStore(instance, deviceInfo);
        BaseActivityMembersInjector.injectConfigManager(instance, configManager);
        BaseActivityMembersInjector.injectCacheManager(instance, networkClient);
        // get() is called once per field on each injection; whether repeated injections see the
        // same instance depends on the provider.
        instance.mMaintenanceModeManager = maintenanceModeManager.get();
        instance.mConnectionManager = connectionManager.get();
        instance.mPushNotificationManager = pushNotificationManager.get();
        instance.mFeatureFlagManager = featureFlagManager.get();
    }
}
