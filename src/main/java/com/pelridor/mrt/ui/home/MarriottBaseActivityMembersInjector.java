/*
 * Dagger members injector for the app's base activity. It keeps one Provider for each of seven
 * dependencies. On injectMembers it calls get() once on each provider and writes the result into
 * the matching activity field. The constructor checks the providers with assert, which runs only
 * when assertions are enabled; otherwise a null provider shows up as a NullPointerException in
 * injectMembers. create is a static factory taking the same seven providers in the same order.
 */
package com.pelridor.mrt.ui.home;

import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.maintenance.MaintenanceModeManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the seven fields that every activity of the app gets from MarriottBaseActivity.
 */
public final class MarriottBaseActivityMembersInjector implements MembersInjector<MarriottBaseActivity> {
  /**
   * Each provider is called on every injectMembers, so whether two activities share an instance
   * depends on the provider's own scope.
   */
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<ConfigManager> configManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<MaintenanceModeManager> maintenanceModeManagerProvider;
  private final Provider<ConnectivityMonitor> connectionManagerProvider;
  private final Provider<PushNotificationProvider> pushNotificationManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public MarriottBaseActivityMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<MaintenanceModeManager> maintenanceModeManagerProvider, Provider<ConnectivityMonitor> connectionManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert maintenanceModeManagerProvider != null;
    this.maintenanceModeManagerProvider = maintenanceModeManagerProvider;
    assert connectionManagerProvider != null;
    this.connectionManagerProvider = connectionManagerProvider;
    assert pushNotificationManagerProvider != null;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  /**
   * The seven arguments all have different Provider types, so passing them in the wrong order
   * fails to compile.
   */
  public static MembersInjector<MarriottBaseActivity> create(Provider<AuthTokenStore> authManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<MaintenanceModeManager> maintenanceModeManagerProvider, Provider<ConnectivityMonitor> connectionManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {
    return new MarriottBaseActivityMembersInjector(authManagerProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectionManagerProvider, pushNotificationManagerProvider, featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(MarriottBaseActivity instance) {
    // Fails with a clear message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in constructor order; a provider whose get() throws leaves that field and
    // every later one unset.
    instance.mAuthManager = authManagerProvider.get();
    instance.mConfigManager = configManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mMaintenanceModeManager = maintenanceModeManagerProvider.get();
    instance.mConnectionManager = connectionManagerProvider.get();
    instance.mPushNotificationManager = pushNotificationManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
