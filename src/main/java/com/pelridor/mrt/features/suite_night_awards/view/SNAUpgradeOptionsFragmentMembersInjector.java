/*
 * Dagger members injector for the upgrade-options fragment. It holds one provider per injected
 * field. injectMembers writes a fresh get() from each provider into the fragment's package-private
 * cache manager, Picasso and API date format fields, and create is its factory.
 */
package com.pelridor.mrt.features.suite_night_awards.view;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.cache.CacheManager;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SNAUpgradeOptionsFragmentMembersInjector implements MembersInjector<SNAUpgradeOptionsFragment> {
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<SimpleDateFormat> dateFormatProvider;
  public SNAUpgradeOptionsFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider, Provider<Picasso> picassoProvider, Provider<SimpleDateFormat> dateFormatProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise nothing checks the
    // providers here.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;  
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;  
    assert dateFormatProvider != null;
    this.dateFormatProvider = dateFormatProvider;  
  }

  public static MembersInjector<SNAUpgradeOptionsFragment> create(Provider<CacheManager> cacheManagerProvider, Provider<Picasso> picassoProvider, Provider<SimpleDateFormat> dateFormatProvider) {  
      return new SNAUpgradeOptionsFragmentMembersInjector(cacheManagerProvider, picassoProvider, dateFormatProvider);
  }

  @Override
  public void injectMembers(SNAUpgradeOptionsFragment instance) {  
    // A null fragment is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mPicasso = picassoProvider.get();
    instance.mApiDateFormat = dateFormatProvider.get();
  }
}
