/*
 * Fills the fragment's two injected fields from providers given at construction. create only wraps
 * the constructor. injectMembers rejects null, then assigns the token store and cache manager,
 * which the fragment's onCreate needs before it builds its presenter.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

import dagger.MembersInjector;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import javax.inject.Provider;

public final class SelectPaymentFragmentMembersInjector implements MembersInjector<SelectPaymentFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;

  public SelectPaymentFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider) {  
    // These null checks run only when Java assertions are enabled.
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  public static MembersInjector<SelectPaymentFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider) {  
      return new SelectPaymentFragmentMembersInjector(authManagerProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(SelectPaymentFragment instance) {  
    if (instance == null) {      
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fragment fields are package-private, so this class in the same package can assign them
    // directly.
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
  }

}
