/*
 * Dagger members injector that fills the injected fields of EditPersonalInfoFragment from three
 * providers: the token store, the cache manager and a date formatter that lands in mDoBFormat.
 * create builds it from the providers, and injectMembers must run on the fragment before any code
 * reads those fields.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class EditPersonalInfoFragmentMembersInjector implements MembersInjector<EditPersonalInfoFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<SimpleDateFormat> dateFormatProvider;

  /**
   * The asserts check the providers only when the JVM runs with assertions enabled; otherwise a
   * null provider is stored and fails later at get().
   */
  public EditPersonalInfoFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<SimpleDateFormat> dateFormatProvider) {  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert dateFormatProvider != null;
    this.dateFormatProvider = dateFormatProvider;
  }

  public static MembersInjector<EditPersonalInfoFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<SimpleDateFormat> dateFormatProvider) {  
      return new EditPersonalInfoFragmentMembersInjector(authManagerProvider, cacheManagerProvider, dateFormatProvider);
  }

  @Override
  public void injectMembers(EditPersonalInfoFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, so they must stay non-private in the fragment; get() is called
    // once per field on each injection.
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mDoBFormat = dateFormatProvider.get();
  }
}
