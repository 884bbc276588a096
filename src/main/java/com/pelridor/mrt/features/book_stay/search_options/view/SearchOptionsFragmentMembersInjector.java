/*
 * Fills four fields of a SearchOptionsFragment from Dagger providers: a cache manager, an auth
 * token store, the search-options SharedPreferences and target feature flags. The providers are
 * captured once, through the constructor or the static create factory. Each injectMembers call
 * asks every provider again with get, so each provider's own scope decides whether fragments share
 * one instance. The fragment fields are assigned directly, so they must stay visible to this
 * package.
 */
package com.pelridor.mrt.features.book_stay.search_options.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchOptionsFragmentMembersInjector implements MembersInjector<SearchOptionsFragment> {
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<SharedPreferences> searchOptionsPrefsProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public SearchOptionsFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider, Provider<AuthTokenStore> authManagerProvider, Provider<SharedPreferences> searchOptionsPrefsProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider
    // fails later, at injection time.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert searchOptionsPrefsProvider != null;
    this.searchOptionsPrefsProvider = searchOptionsPrefsProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  @Override
  public void injectMembers(SearchOptionsFragment instance) {  
    // Rejecting null up front gives a clear message instead of a failure on the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mSearchOptionsPrefs = searchOptionsPrefsProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }

  public static MembersInjector<SearchOptionsFragment> create(Provider<CacheManager> cacheManagerProvider, Provider<AuthTokenStore> authManagerProvider, Provider<SharedPreferences> searchOptionsPrefsProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
      return new SearchOptionsFragmentMembersInjector(cacheManagerProvider, authManagerProvider, searchOptionsPrefsProvider, featureFlagManagerProvider);
  }
}
