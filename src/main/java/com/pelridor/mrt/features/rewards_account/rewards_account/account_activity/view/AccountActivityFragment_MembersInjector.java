/*
 * Copies four dependencies from their providers into the package-visible fields of an
 * AccountActivityFragment. The fragment's onCreate triggers it through the application's main
 * component. create or the constructor stores the providers, each checked with an assert.
 * injectMembers casts its argument and hands it to injectFragment, which fills mAuthManager,
 * mCacheManager, mFeatureFlagManager and mSimpleDateFormatDisplay in turn.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AccountActivityFragment_MembersInjector implements MembersInjector {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  private final Provider<SimpleDateFormat> dateFormatProvider;

  @Override
  public void injectMembers(Object instance) {
    // A non-AccountActivityFragment argument fails here with ClassCastException before any field
    // is set.
    injectFragment((AccountActivityFragment)instance);
  }

  public AccountActivityFragment_MembersInjector(Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> dateFormatProvider) {  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;  
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;  
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;  
    assert dateFormatProvider != null;
    this.dateFormatProvider = dateFormatProvider;
  }

  public static MembersInjector<AccountActivityFragment> create(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> dateFormatProvider) {
     
      return new AccountActivityFragment_MembersInjector(
                  authManagerProvider,
                  cacheManagerProvider,
                  featureFlagManagerProvider,
                  dateFormatProvider
    );
  }

  /**
   * Each field takes a fresh get() from its provider, so what the fragment receives depends on how
   * each provider is scoped. The fields must stay non-private for this direct assignment to
   * compile.
   */
  public void injectFragment(final AccountActivityFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    instance.mSimpleDateFormatDisplay = dateFormatProvider.get();
  }
}
