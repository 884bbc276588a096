/*
 * Fills five fields of an AllReservationsFragment from Dagger providers: an AuthTokenStore, a
 * CacheManager, an API SimpleDateFormat, a SuiteNightAwardsPresenter and TargetFeatureFlags. The
 * providers are fixed when the injector is built. Each injectMembers call asks every provider for
 * a value and writes it straight into the fragment's package-visible fields. A null fragment is
 * rejected before any provider is asked.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AllReservationsFragmentMembersInjector implements MembersInjector<AllReservationsFragment>
{
  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<SimpleDateFormat> dateFormatApiProvider;

  private final Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider;

  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  /**
   * The asserts run only when the JVM has assertions enabled, so without them a null provider is
   * stored here and fails on the first injection.
   */
  public AllReservationsFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<SimpleDateFormat> dateFormatApiProvider, Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert dateFormatApiProvider != null;
    this.dateFormatApiProvider = dateFormatApiProvider;
    assert suiteNightAwardsManagerProvider != null;
    this.suiteNightAwardsManagerProvider = suiteNightAwardsManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  /**
   * Arguments are matched by position, so the field a provider fills is fixed by its slot in this
   * list.
   */
  public static MembersInjector<AllReservationsFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<SimpleDateFormat> dateFormatApiProvider, Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    return new AllReservationsFragmentMembersInjector(authManagerProvider, cacheManagerProvider, dateFormatApiProvider, suiteNightAwardsManagerProvider, featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(AllReservationsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mDateFormatApi = dateFormatApiProvider.get();
    instance.mSuiteNightAwardsManager = suiteNightAwardsManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }

  /**
   * Same effect as injectMembers, under a name tied to the fragment type.
   */
  public void injectAllReservationsFragment(AllReservationsFragment instance) {  
    injectMembers(instance);
  }
}
