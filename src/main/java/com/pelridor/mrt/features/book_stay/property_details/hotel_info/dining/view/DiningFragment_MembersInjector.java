/*
 * Sets DiningFragment's CacheManager field from a Provider, calling get() on each injectMembers
 * call and rejecting a null fragment with a NullPointerException.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.view;

import dagger.MembersInjector;
import com.pelridor.mrt.core.network.cache.CacheManager;
import javax.inject.Provider;

public final class DiningFragment_MembersInjector implements MembersInjector<DiningFragment> {
  private final Provider<CacheManager> cacheManagerProvider;

  public DiningFragment_MembersInjector(Provider<CacheManager> cacheManagerProvider) {
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<DiningFragment> create(
      Provider<CacheManager> cacheManagerProvider) {
    return new DiningFragment_MembersInjector(cacheManagerProvider);
  }

  @Override
  public void injectMembers(DiningFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This direct write requires mCacheManager to be non-private.
    instance.mCacheManager = cacheManagerProvider.get();
  }
}
