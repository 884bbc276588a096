/*
 * Fills the fragment's three injected fields from providers. Each injectMembers call invokes get()
 * once per field, and create is a static factory equivalent to the constructor.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RewardsPromotionDetailsFragmentMembersInjector implements MembersInjector<RewardsPromotionDetailsFragment> {
  private final Provider<Picasso> picassoProvider;

  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  public RewardsPromotionDetailsFragmentMembersInjector(Provider<Picasso> picassoProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider) {  
    // These null checks are Java asserts and run only when assertions are enabled. Otherwise a
    // null provider is stored, and calling get() on it throws NullPointerException.
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<RewardsPromotionDetailsFragment> create(Provider<Picasso> picassoProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider) {  
     return new RewardsPromotionDetailsFragmentMembersInjector(picassoProvider, authManagerProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(RewardsPromotionDetailsFragment instance) {
    // A null fragment fails at once with a descriptive message, instead of a bare
    // NullPointerException on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = picassoProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
  }
}
