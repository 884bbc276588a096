/*
 * Fills DeepLinksManager's three injected fields, dateFormat, preferences and userSession, from
 * providers. create builds the injector, and each injectMembers call takes a fresh value from each
 * provider.
 */
package com.pelridor.mrt.core.deeplink;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class DeepLinksManager_Factory implements MembersInjector<DeepLinksManager> {
  private final Provider<SimpleDateFormat> dateFormatProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<AuthTokenStore> userSessionProvider;

  public DeepLinksManager_Factory(Provider<SimpleDateFormat> dateFormatProvider, Provider<SharedPreferences> preferencesProvider, Provider<AuthTokenStore> userSessionProvider) {  
    assert dateFormatProvider != null;
    this.dateFormatProvider = dateFormatProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
  }

  /**
   * A null instance fails at once with NullPointerException, before any provider is called.
   */
  @Override 
  public void injectMembers(DeepLinksManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } 
    // These direct writes need the fields to be non-private, which is why they are public or
    // package-private.
    instance.dateFormat = dateFormatProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.userSession = userSessionProvider.get();
  }

  public static MembersInjector<DeepLinksManager> create(Provider<SimpleDateFormat> dateFormatProvider, Provider<SharedPreferences> preferencesProvider, Provider<AuthTokenStore> userSessionProvider) {
    return new DeepLinksManager_Factory(dateFormatProvider, preferencesProvider, userSessionProvider);
  }
}
