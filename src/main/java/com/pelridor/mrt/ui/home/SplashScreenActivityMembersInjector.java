/*
 * Copies nine dependencies, each from its own Provider, into the fields of an existing
 * SplashScreenActivity. These are the base activity's managers plus a SharedPreferences object and
 * a deep link manager. The providers are fixed once, through the constructor or create. Every
 * injectMembers call asks each provider again, so whether activities share an object depends on
 * each provider's binding. Two fields are written through a cast to the base activity type.
 */
package com.pelridor.mrt.ui.home;

import android.content.SharedPreferences;
import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;
import com.pelridor.mrt.core.maintenance.MaintenanceModeManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the base activity fields, the "UserSavedPrefs" preferences and the deep link manager of SplashScreenActivity.
 */
public final class SplashScreenActivityMembersInjector implements MembersInjector<SplashScreenActivity> {
  /**
   * Providers are kept instead of values, so nothing is created or looked up until injectMembers
   * runs.
   */
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<ConfigManager> configManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<MaintenanceModeManager> maintenanceModeManagerProvider;
  private final Provider<ConnectivityMonitor> connectionManagerProvider;
  private final Provider<PushNotificationProvider> pushNotificationManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<DeepLinksManager> deepLinksManagerProvider;

  /**
   * Each assert runs only with JVM assertions enabled; without them a null provider is accepted
   * here and only fails with NullPointerException when injectMembers calls its get().
   */
  public SplashScreenActivityMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<MaintenanceModeManager> maintenanceModeManagerProvider, Provider<ConnectivityMonitor> connectionManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<DeepLinksManager> deepLinksManagerProvider) {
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
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert deepLinksManagerProvider != null;
    this.deepLinksManagerProvider = deepLinksManagerProvider;
  }

  /**
   * Static factory equal to the constructor, returning the injector under its MembersInjector
   * interface type.
   */
  public static MembersInjector<SplashScreenActivity> create(Provider<AuthTokenStore> authManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<MaintenanceModeManager> maintenanceModeManagerProvider, Provider<ConnectivityMonitor> connectionManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<DeepLinksManager> deepLinksManagerProvider) {
    return new SplashScreenActivityMembersInjector(authManagerProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectionManagerProvider, pushNotificationManagerProvider, featureFlagManagerProvider, sharedPreferencesProvider, deepLinksManagerProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    // A null activity throws before any provider is called, so no dependency is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are called one at a time in this order. The two cast assignments resolve the field
    // by the base activity type, so they reach the base class's field even if the activity
    // declares one of the same name.
    instance.mAuthManager = authManagerProvider.get();
    ((MarriottBaseActivity) instance).mConfigManager = configManagerProvider.get();
    ((MarriottBaseActivity) instance).mCacheManager = cacheManagerProvider.get();
    instance.mMaintenanceModeManager = maintenanceModeManagerProvider.get();
    instance.mConnectionManager = connectionManagerProvider.get();
    instance.mPushNotificationManager = pushNotificationManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    // This is whatever the SharedPreferences binding supplies; nothing here chooses which
    // preferences file is used.
    instance.mSharedPreferences = sharedPreferencesProvider.get();
    // If a get() throws partway, the fields set before it keep their new values and the later ones
    // stay as they were.
    instance.mDeepLinksManager = deepLinksManagerProvider.get();
  }
}
