/*
 * Dagger members injector that fills the two injected fields of
 * ActivateAccountSearchDialogFragment. It holds one provider per field from construction onward,
 * and create only wraps the constructor. Each injectMembers call asks both providers for a value
 * and assigns it directly to the package-visible fields.
 */
package com.pelridor.mrt.features.activate_rewards_account.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ActivateAccountSearchDialogFragmentMembersInjector implements MembersInjector<ActivateAccountSearchDialogFragment> {
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<AuthTokenStore> authManagerProvider;

  public ActivateAccountSearchDialogFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider, Provider<AuthTokenStore> authManagerProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider is stored and
    // fails later, inside injectMembers, when get is called.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
  }

  public static MembersInjector<ActivateAccountSearchDialogFragment> create(Provider<CacheManager> cacheManagerProvider, Provider<AuthTokenStore> authManagerProvider) {
    return new ActivateAccountSearchDialogFragmentMembersInjector(cacheManagerProvider, authManagerProvider);
  }

  @Override
  public void injectMembers(ActivateAccountSearchDialogFragment instance) {
    // A null target is rejected before either provider is queried, so no provider work happens for
    // a bad call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
  }
}
