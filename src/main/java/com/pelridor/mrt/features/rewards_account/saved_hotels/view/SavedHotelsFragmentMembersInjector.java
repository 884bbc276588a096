/*
 * Sets the four injected fields of a SavedHotelsFragment from Dagger providers: the auth token
 * store, cache manager, shortcut helper and shared preferences. The fragment reads these fields in
 * onCreate, right after asking its component to inject it. It needs them there to load the stored
 * hotel order and build its presenter.
 */
package com.pelridor.mrt.features.rewards_account.saved_hotels.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ShortcutHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SavedHotelsFragmentMembersInjector implements MembersInjector<SavedHotelsFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<ShortcutHelper> appShortcutManagerProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SavedHotelsFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<ShortcutHelper> appShortcutManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    // These null checks are Java assertions, which run only when assertions are enabled for the
    // process.
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert appShortcutManagerProvider != null;
    this.appShortcutManagerProvider = appShortcutManagerProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<SavedHotelsFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<ShortcutHelper> appShortcutManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SavedHotelsFragmentMembersInjector(authManagerProvider, cacheManagerProvider, appShortcutManagerProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SavedHotelsFragment instance) {
    // A null target fails with a NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mAppShortcutManager = appShortcutManagerProvider.get();
    // The fragment keys its stored sort order in these preferences by the customer id from the
    // auth store, so the two values are used together.
    instance.mSavedHotelSharedPreferences = sharedPreferencesProvider.get();
  }
}
