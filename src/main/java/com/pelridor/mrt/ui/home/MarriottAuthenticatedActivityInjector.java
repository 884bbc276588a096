/*
 * Fills ten dependencies into a MarriottAuthenticatedActivity from javax.inject providers. create
 * forwards to the constructor, which stores one provider per dependency, and injectMembers then
 * calls get() on each and assigns the result. The config and cache values are written through a
 * cast to the base activity type, and the rest go straight on the passed reference. The provider
 * list matches the first ten of HomeActivityInjector's, in the same order.
 */
package com.pelridor.mrt.ui.home;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.maintenance.MaintenanceModeManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Holds no state besides the providers, so one injector can serve any number of activities, and
 * each call asks every provider again.
 */
public final class MarriottAuthenticatedActivityInjector implements MembersInjector<MarriottAuthenticatedActivity> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<ConfigManager> configManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<MaintenanceModeManager> maintenanceModeManagerProvider;
  private final Provider<ConnectivityMonitor> connectionManagerProvider;
  private final Provider<PushNotificationProvider> pushNotificationManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
  private final Provider<ChatStore> salesforceDataBaseManagerProvider;
  private final Provider<SharedPreferences> searchResultsPreferencesProvider;
  private final Provider<KillSwitchTierStore> maintenanceTierManagerProvider;

  /**
   * Every parameter has a distinct Provider type, so a misordered call fails to compile rather
   * than wiring a value into the wrong field.
   */
  public MarriottAuthenticatedActivityInjector(Provider<AuthTokenStore> authManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<MaintenanceModeManager> maintenanceModeManagerProvider, Provider<ConnectivityMonitor> connectionManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<ChatStore> salesforceDataBaseManagerProvider, Provider<SharedPreferences> searchResultsPreferencesProvider, Provider<KillSwitchTierStore> maintenanceTierManagerProvider) {  
    // The asserts take effect only when assertions are enabled; otherwise a null provider is
    // stored and fails with a NullPointerException once injectMembers calls its get().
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
    assert salesforceDataBaseManagerProvider != null;
    this.salesforceDataBaseManagerProvider = salesforceDataBaseManagerProvider;
    assert searchResultsPreferencesProvider != null;
    this.searchResultsPreferencesProvider = searchResultsPreferencesProvider;
    assert maintenanceTierManagerProvider != null;
    this.maintenanceTierManagerProvider = maintenanceTierManagerProvider;
  }

  public static MembersInjector<MarriottAuthenticatedActivity> create(Provider<AuthTokenStore> authManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<MaintenanceModeManager> maintenanceModeManagerProvider, Provider<ConnectivityMonitor> connectionManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<ChatStore> salesforceDataBaseManagerProvider, Provider<SharedPreferences> searchResultsPreferencesProvider, Provider<KillSwitchTierStore> maintenanceTierManagerProvider) {
      // Returns the MembersInjector interface type, so callers reach only injectMembers.
      return new MarriottAuthenticatedActivityInjector(authManagerProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectionManagerProvider, pushNotificationManagerProvider, featureFlagManagerProvider, salesforceDataBaseManagerProvider, searchResultsPreferencesProvider, maintenanceTierManagerProvider);
  }

  @Override
  public void injectMembers(MarriottAuthenticatedActivity instance) {
    // The check runs before any provider is touched, so a null activity causes no get() calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments happen in sequence, so if a get() throws partway through, the earlier fields
    // keep their new values and the later ones are left as they were.
    instance.mAuthManager = authManagerProvider.get();
    ((MarriottBaseActivity) instance).mConfigManager = configManagerProvider.get();
    ((MarriottBaseActivity) instance).mCacheManager = cacheManagerProvider.get();
    instance.mMaintenanceModeManager = maintenanceModeManagerProvider.get();
    instance.mConnectionManager = connectionManagerProvider.get();
    instance.mPushNotificationManager = pushNotificationManagerProvider.get();
    // This assignment has no cast, so Java resolves the field from the static type
    // MarriottAuthenticatedActivity, unlike the explicit base-type casts used for config and
    // cache.
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    instance.mSalesforceDataBaseManager = salesforceDataBaseManagerProvider.get();
    instance.mSearchResultsPreferences = searchResultsPreferencesProvider.get();
    // After this last assignment, all ten fields hold provider values, provided no get() threw.
    instance.mMaintenanceTierManager = maintenanceTierManagerProvider.get();
  }
}
