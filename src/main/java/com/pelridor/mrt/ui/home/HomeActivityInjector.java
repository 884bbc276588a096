/*
 * Copies fourteen dependencies into a HomeActivity. The constructor, or the static create that
 * forwards to it, keeps one javax.inject Provider per dependency. injectMembers then pulls a value
 * from each provider and writes it into the activity's fields in a fixed order. Config, cache and
 * one feature-flag value are written through casts to the base activity type, and the rest go
 * directly on the HomeActivity reference. The feature-flag provider is read twice, once per field,
 * and four providers share the SharedPreferences type and are told apart only by their position.
 */
package com.pelridor.mrt.ui.home;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;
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

public final class HomeActivityInjector implements MembersInjector<HomeActivity> {
  /**
   * There is one provider per injected value, each held for the life of the injector and asked
   * again on every injectMembers call.
   */
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<ConfigManager> configManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<MaintenanceModeManager> maintenanceModeManagerProvider;
  private final Provider<ConnectivityMonitor> connectionManagerProvider;
  private final Provider<PushNotificationProvider> pushNotificationManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
  private final Provider<ChatStore> salesforceDataBaseManagerProvider;
  /**
   * This provider and the last three declared below all have the type Provider<SharedPreferences>,
   * so only the argument order of the constructor decides which preferences reach which field.
   */
  private final Provider<SharedPreferences> searchResultsPreferencesProvider;
  private final Provider<KillSwitchTierStore> maintenanceTierManagerProvider;
  private final Provider<DeepLinksManager> deepLinksManagerProvider;
  private final Provider<SharedPreferences> marriottStateSharedPrefsProvider;
  private final Provider<SharedPreferences> savedHotelSharedPreferencesProvider;
  private final Provider<SharedPreferences> recentSearchesPreferencesProvider;

  /**
   * The parameter order must match create and every caller exactly, because swapping two
   * SharedPreferences providers still compiles but writes the wrong preferences into the activity.
   */
  public HomeActivityInjector(Provider<AuthTokenStore> authManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<MaintenanceModeManager> maintenanceModeManagerProvider, Provider<ConnectivityMonitor> connectionManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<ChatStore> salesforceDataBaseManagerProvider, Provider<SharedPreferences> searchResultsPreferencesProvider, Provider<KillSwitchTierStore> maintenanceTierManagerProvider, Provider<DeepLinksManager> deepLinksManagerProvider, Provider<SharedPreferences> marriottStateSharedPrefsProvider, Provider<SharedPreferences> savedHotelSharedPreferencesProvider, Provider<SharedPreferences> recentSearchesPreferencesProvider) {  
    // Each assert runs only with assertions enabled; without them a null provider is stored and
    // shows up as a NullPointerException from injectMembers when its get() is reached.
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
    assert deepLinksManagerProvider != null;
    this.deepLinksManagerProvider = deepLinksManagerProvider;
    assert marriottStateSharedPrefsProvider != null;
    this.marriottStateSharedPrefsProvider = marriottStateSharedPrefsProvider;
    assert savedHotelSharedPreferencesProvider != null;
    this.savedHotelSharedPreferencesProvider = savedHotelSharedPreferencesProvider;
    assert recentSearchesPreferencesProvider != null;
    this.recentSearchesPreferencesProvider = recentSearchesPreferencesProvider;
  }

  public static MembersInjector<HomeActivity> create(Provider<AuthTokenStore> authManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<MaintenanceModeManager> maintenanceModeManagerProvider, Provider<ConnectivityMonitor> connectionManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<ChatStore> salesforceDataBaseManagerProvider, Provider<SharedPreferences> searchResultsPreferencesProvider, Provider<KillSwitchTierStore> maintenanceTierManagerProvider, Provider<DeepLinksManager> deepLinksManagerProvider, Provider<SharedPreferences> marriottStateSharedPrefsProvider, Provider<SharedPreferences> savedHotelSharedPreferencesProvider, Provider<SharedPreferences> recentSearchesPreferencesProvider) {
      // Forwards every argument in the constructor's order, so both parameter lists must be edited
      // together.
      return new HomeActivityInjector(authManagerProvider, configManagerProvider, cacheManagerProvider, maintenanceModeManagerProvider, connectionManagerProvider, pushNotificationManagerProvider, featureFlagManagerProvider, salesforceDataBaseManagerProvider, searchResultsPreferencesProvider, maintenanceTierManagerProvider, deepLinksManagerProvider, marriottStateSharedPrefsProvider, savedHotelSharedPreferencesProvider, recentSearchesPreferencesProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // The null check comes before any provider is called, so a null activity never triggers a
    // get().
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled one at a time in this order; if any get() throws, the fields above stay
    // set and those below stay untouched.
    instance.mAuthManager = authManagerProvider.get();
    ((MarriottBaseActivity) instance).mConfigManager = configManagerProvider.get();
    ((MarriottBaseActivity) instance).mCacheManager = cacheManagerProvider.get();
    instance.mMaintenanceModeManager = maintenanceModeManagerProvider.get();
    instance.mConnectionManager = connectionManagerProvider.get();
    instance.mPushNotificationManager = pushNotificationManagerProvider.get();
    // HomeActivity declares its own mFeatureFlagManager, so the base class field is set separately.
    ((MarriottBaseActivity) instance).mFeatureFlagManager = featureFlagManagerProvider.get();
    instance.mSalesforceDataBaseManager = salesforceDataBaseManagerProvider.get();
    // This is the first of the four SharedPreferences values written, and each of the four comes
    // from its own provider rather than a shared one.
    instance.mSearchResultsPreferences = searchResultsPreferencesProvider.get();
    instance.mMaintenanceTierManager = maintenanceTierManagerProvider.get();
    instance.mDeepLinksManager = deepLinksManagerProvider.get();
    instance.mMarriottStateSharedPrefs = marriottStateSharedPrefsProvider.get();
    // A second get() on the same provider fills the activity's own feature-flag field; whether it
    // is the same object as the base-class value above depends on the provider's scope.
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    instance.mSavedHotelSharedPreferences = savedHotelSharedPreferencesProvider.get();
    instance.mRecentSearchesPreferences = recentSearchesPreferencesProvider.get();
  }
}
