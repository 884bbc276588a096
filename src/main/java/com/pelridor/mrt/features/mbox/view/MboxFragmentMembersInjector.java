/*
 * Fills the fragment's cache manager and Picasso fields by pulling one value from each of two
 * providers. create builds an injector from the providers, and injectMembers delegates to
 * injectFragment, which rejects a null fragment before setting the fields.
 */
package com.pelridor.mrt.features.mbox.view;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.cache.CacheManager;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MboxFragmentMembersInjector implements MembersInjector<MboxFragment> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Picasso> picassoProvider;

  public MboxFragmentMembersInjector(
      Provider<CacheManager> cacheManagerProvider, 
      Provider<Picasso> picassoProvider) {
    // These checks run only when Java assertions are enabled.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(MboxFragment instance) {
    injectFragment(instance);
  }

  public static MembersInjector<MboxFragment> create(
      Provider<CacheManager> cacheManagerProvider, 
      Provider<Picasso> picassoProvider) {  
      return new MboxFragmentMembersInjector(cacheManagerProvider, picassoProvider);
  }

  public void injectFragment(MboxFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers again, so whether the fragment gets a shared or a new
    // instance depends on the provider.
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mPicasso = picassoProvider.get();
  }

}
