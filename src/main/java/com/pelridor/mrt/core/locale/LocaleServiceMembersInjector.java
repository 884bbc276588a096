/*
 * Sets the AuthTokenStore and SharedPreferences fields of a LocaleManagerIntentService, pulling a
 * fresh value from each provider per injection. injectMembers delegates to injectService, which
 * rejects a null instance with NullPointerException before any provider is queried.
 */
package com.pelridor.mrt.core.locale;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocaleServiceMembersInjector implements MembersInjector<LocaleManagerIntentService> {
  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LocaleServiceMembersInjector(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // These checks only run with assertions enabled; otherwise a null provider is kept and fails
    // at the first injection.
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(LocaleManagerIntentService instance) {
    injectService(instance);
  }

  public static MembersInjector<LocaleManagerIntentService> create(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LocaleServiceMembersInjector(authManagerProvider, sharedPreferencesProvider);
  }

  public void injectService(LocaleManagerIntentService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in order, so if the first provider throws, neither field is set.
    instance.mAuthManager = authManagerProvider.get();
    instance.mSharedPreferences = sharedPreferencesProvider.get();
  }
}
