/*
 * Fills the dependency fields of a RewardsAccountFragment from ten providers, in the form
 * dagger.MembersInjector expects. The constructor, or the static create factory, captures the
 * providers once; each injectMembers call then asks every provider for a value and assigns it to
 * the matching field. Several providers share a type (two SimpleDateFormat, three
 * SharedPreferences), so they are told apart only by argument position, and swapping two of them
 * would still compile but wire the wrong instance.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.ShortcutHelper;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class RewardsAccountFragmentMembersInjector implements MembersInjector<RewardsAccountFragment> {
  /**
   * One provider per injected field; all are final and set only in the constructor.
   */
  private final Provider<ShortcutHelper> appShortcutManagerProvider;
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<ConfigManager> configManagerProvider;
  /**
   * These two are kept apart even though they have the same type; which instance each yields is
   * decided by whoever builds this injector.
   */
  private final Provider<SimpleDateFormat> dateFormatApiProvider;
  private final Provider<SimpleDateFormat> dateFormatDisplayProvider;
  private final Provider<SharedPreferences> userPreferencesProvider;
  private final Provider<SharedPreferences> savedHotelSharedPreferencesProvider;
  private final Provider<SharedPreferences> rewardPrefsProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public RewardsAccountFragmentMembersInjector(Provider<ShortcutHelper> appShortcutManagerProvider, Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<SimpleDateFormat> dateFormatApiProvider, Provider<SimpleDateFormat> dateFormatDisplayProvider, Provider<SharedPreferences> userPreferencesProvider, Provider<SharedPreferences> savedHotelSharedPreferencesProvider, Provider<SharedPreferences> rewardPrefsProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and only fails later, when get() is called.
    assert appShortcutManagerProvider != null;
    this.appShortcutManagerProvider = appShortcutManagerProvider;  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;  
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;  
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;  
    assert dateFormatApiProvider != null;
    this.dateFormatApiProvider = dateFormatApiProvider;  
    assert dateFormatDisplayProvider != null;
    this.dateFormatDisplayProvider = dateFormatDisplayProvider;  
    assert userPreferencesProvider != null;
    this.userPreferencesProvider = userPreferencesProvider;  
    assert savedHotelSharedPreferencesProvider != null;
    this.savedHotelSharedPreferencesProvider = savedHotelSharedPreferencesProvider;  
    assert rewardPrefsProvider != null;
    this.rewardPrefsProvider = rewardPrefsProvider;  
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  /**
   * Same as the constructor, but returns the MembersInjector interface type through a static call.
   */
  public static MembersInjector<RewardsAccountFragment> create(Provider<ShortcutHelper> appShortcutManagerProvider, Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<SimpleDateFormat> dateFormatApiProvider, Provider<SimpleDateFormat> dateFormatDisplayProvider, Provider<SharedPreferences> userPreferencesProvider, Provider<SharedPreferences> savedHotelSharedPreferencesProvider, Provider<SharedPreferences> rewardPrefsProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    return new RewardsAccountFragmentMembersInjector(appShortcutManagerProvider, authManagerProvider, cacheManagerProvider, configManagerProvider, dateFormatApiProvider, dateFormatDisplayProvider, userPreferencesProvider, savedHotelSharedPreferencesProvider, rewardPrefsProvider, featureFlagManagerProvider);
  }

  @Override
 public void injectMembers(RewardsAccountFragment instance) {
    // A null instance fails fast with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether fragments share an instance depends on each
    // provider's own scoping, not on this class.
    instance.mAppShortcutManager = appShortcutManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mConfigManager = configManagerProvider.get();
    instance.mDateFormatApi = dateFormatApiProvider.get();
    instance.mDateFormatDisplay = dateFormatDisplayProvider.get();
    instance.mUserPreferences = userPreferencesProvider.get();
    instance.mSavedHotelSharedPreferences = savedHotelSharedPreferencesProvider.get();
    instance.mRewardPrefs = rewardPrefsProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }

  /**
   * Alias for injectMembers under a fragment-specific name; the behaviour is identical.
   */
  public void injectRewardsAccountFragment(RewardsAccountFragment instance) {
    injectMembers(instance);
  }
}
