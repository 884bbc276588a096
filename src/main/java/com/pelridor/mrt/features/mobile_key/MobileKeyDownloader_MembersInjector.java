/*
 * Fills the three injected fields of a MobileKeyDownloader (preferences, key store and tracking
 * date format) from providers handed in at creation; create and the constructor only store the
 * providers, and nothing is read from them until injectMembers or injectFields runs.
 */
package com.pelridor.mrt.features.mobile_key;

import com.pelridor.keys.KeyManager;

import dagger.MembersInjector;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class MobileKeyDownloader_MembersInjector implements MembersInjector<MobileKeyDownloader> {
  private final Provider<MobileKeyPreferences> preferencesProvider;
  private final Provider<KeyManager> storeProvider;
  private final Provider<SimpleDateFormat> dateFormatProvider;

  public MobileKeyDownloader_MembersInjector(Provider<MobileKeyPreferences> preferencesProvider, Provider<KeyManager> storeProvider, Provider<SimpleDateFormat> dateFormatProvider) {  
    // These asserts run only when JVM assertions are enabled; without them a null provider is
    // accepted here and surfaces only when injectFields calls get on it.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert dateFormatProvider != null;
    this.dateFormatProvider = dateFormatProvider;
  }

  public static MembersInjector<MobileKeyDownloader> create(Provider<MobileKeyPreferences> preferencesProvider, Provider<KeyManager> storeProvider, Provider<SimpleDateFormat> dateFormatProvider) {
    return new MobileKeyDownloader_MembersInjector(preferencesProvider, storeProvider, dateFormatProvider);
  }

  @java.lang.Override
  public void injectMembers(MobileKeyDownloader instance) {
    injectFields(instance);
  }

  /**
   * Pulls a value from each provider on every call, so whether the downloader shares its
   * KeyManager, preferences and date format with other objects depends on how those providers are
   * bound; direct assignment works because the fields are package-private and this class sits in
   * the same package.
   */
  public void injectFields(MobileKeyDownloader instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = preferencesProvider.get();
    instance.store = storeProvider.get();
    instance.trackingDateFormat = dateFormatProvider.get();
  }
}
