/*
 * Sets the fragment's cache manager and shared preferences fields from the given providers each
 * time injectMembers is called.
 */
package com.pelridor.mrt.features.forgot_member_number.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForgotMemberNumberFragment_MembersInjector implements MembersInjector<ForgotMemberNumberFragment> {
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ForgotMemberNumberFragment_MembersInjector(Provider<CacheManager> cacheManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {  
    // These checks run only when JVM assertions are enabled; otherwise a null provider fails
    // later, at injection.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ForgotMemberNumberFragment> create(Provider<CacheManager> cacheManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {  
      return new ForgotMemberNumberFragment_MembersInjector(cacheManagerProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ForgotMemberNumberFragment instance) {  
    // A null fragment is rejected explicitly. Each provider's get is called once per injection, so
    // the provider decides whether instances are shared.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mSharedPreferences = sharedPreferencesProvider.get();
  }

}
