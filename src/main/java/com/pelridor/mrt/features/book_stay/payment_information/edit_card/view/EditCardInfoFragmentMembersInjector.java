/*
 * Dagger members injector that fills the three injected fields of EditCardInfoFragment from
 * providers supplied at construction. injectMembers delegates to injectFragment, which asks each
 * provider for a value on every call.
 */
package com.pelridor.mrt.features.book_stay.payment_information.edit_card.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class EditCardInfoFragmentMembersInjector implements MembersInjector<EditCardInfoFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<SimpleDateFormat> cardExpiryFormatProvider;

  public EditCardInfoFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<SimpleDateFormat> cardExpiryFormatProvider) {
    // These null checks run only when the JVM has assertions enabled.
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert cardExpiryFormatProvider != null;
    this.cardExpiryFormatProvider = cardExpiryFormatProvider;
  }

  public static MembersInjector<EditCardInfoFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<SimpleDateFormat> cardExpiryFormatProvider) {  return new EditCardInfoFragmentMembersInjector(authManagerProvider, cacheManagerProvider, cardExpiryFormatProvider);
  }

  @Override
  public void injectMembers(EditCardInfoFragment instance) {
    injectFragment(instance);
  }

  /**
   * A null fragment raises NullPointerException before any provider is asked for a value.
   */
  public void injectFragment(EditCardInfoFragment instance) {  if (instance == null) {
    throw new NullPointerException("Cannot inject members into a null reference");
  }

    // Assigns the fragment's package-private fields directly, which needs this class to share the
    // fragment's package.
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mCardExpiryFormat = cardExpiryFormatProvider.get();
  }
}
