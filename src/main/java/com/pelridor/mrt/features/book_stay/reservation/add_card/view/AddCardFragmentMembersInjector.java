/*
 * Fills four dependency fields of an AddCardFragment: a cache manager, an auth token store,
 * feature flags and a card expiry date format. Each value comes from calling get on the matching
 * provider every time a fragment is injected. The static create method builds the injector, and
 * injectMembers forwards to injectFragment.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AddCardFragmentMembersInjector implements MembersInjector {
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
  private final Provider<SimpleDateFormat> cardExpiryFormatProvider;

  /**
   * Casts without a check, so any instance other than an AddCardFragment throws
   * ClassCastException.
   */
  @Override
  public void injectMembers(Object instance) {
  	injectFragment((AddCardFragment) instance);
  }

  public AddCardFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> cardExpiryFormatProvider) {  
    // These null checks run only when the JVM has assertions enabled.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
    assert cardExpiryFormatProvider != null;
    this.cardExpiryFormatProvider = cardExpiryFormatProvider;
  }

  public static MembersInjector<AddCardFragment> create(
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> cardExpiryFormatProvider) {  
    return new AddCardFragmentMembersInjector(
        cacheManagerProvider, authManagerProvider, featureFlagManagerProvider, cardExpiryFormatProvider);
  }

  /**
   * Assigns the fragment's fields directly, so they must stay non-private and visible from this
   * package. A null fragment fails with NullPointerException before any provider is called.
   */
  public void injectFragment(AddCardFragment instance) {  
  	if (instance == null) {
  		throw new NullPointerException("Cannot inject members into a null reference");
  	}
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    instance.mCardExpiryFormat = cardExpiryFormatProvider.get();
  }
}
