/*
 * Fills the injectable fields of a MobileKeyFragment from five Dagger providers. The providers are
 * kept from the constructor or create, and each injection calls get() on every provider and writes
 * the value straight into the fragment's package-visible fields, so the fragment can only use
 * those fields after injection has run.
 */
package com.pelridor.mrt.features.mobile_key.view;

import android.content.SharedPreferences;

import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;

import dagger.MembersInjector;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class MobileKeyFragmentMembersInjector implements MembersInjector<MobileKeyFragment> {
  private final Provider<KeyManager> keyManagerProvider;

  private final Provider<MobileKeyPreferences> mobileKeyManagerProvider;

  private final Provider<SimpleDateFormat> dateTimeFormatProvider;

  private final Provider<SharedPreferences> learnMorePrefsProvider;

  private final Provider<com.pelridor.mrt.core.util.AuthTokenStore> authManagerProvider;

  public MobileKeyFragmentMembersInjector(
      Provider<KeyManager> keyManagerProvider, Provider<MobileKeyPreferences> mobileKeyManagerProvider, Provider<SimpleDateFormat> dateTimeFormatProvider, Provider<SharedPreferences> learnMorePrefsProvider, Provider<com.pelridor.mrt.core.util.AuthTokenStore> authManagerProvider) {  
    // These asserts only run when JVM assertions are enabled; otherwise a null provider is stored
    // and only fails later, with a NullPointerException, when injectFragment calls get() on it.
    assert keyManagerProvider != null;
    this.keyManagerProvider = keyManagerProvider;  
    assert mobileKeyManagerProvider != null;
    this.mobileKeyManagerProvider = mobileKeyManagerProvider;  
    assert dateTimeFormatProvider != null;
    this.dateTimeFormatProvider = dateTimeFormatProvider;  
    assert learnMorePrefsProvider != null;
    this.learnMorePrefsProvider = learnMorePrefsProvider;  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;  
  }

  public static MembersInjector<MobileKeyFragment> create(
      Provider<KeyManager> keyManagerProvider, Provider<MobileKeyPreferences> mobileKeyManagerProvider, Provider<SimpleDateFormat> dateTimeFormatProvider, Provider<SharedPreferences> learnMorePrefsProvider, Provider<com.pelridor.mrt.core.util.AuthTokenStore> authManagerProvider) {  
      return new MobileKeyFragmentMembersInjector(keyManagerProvider, mobileKeyManagerProvider, dateTimeFormatProvider, learnMorePrefsProvider, authManagerProvider);
  }

  @Override
  public void injectMembers(MobileKeyFragment instance) {
    // Hands off to injectFragment, so both entry points behave the same and both reject a null
    // fragment.
    injectFragment(instance);
  }

  /**
   * Assigns the fields in provider order, and each call asks every provider again, so injecting
   * the same fragment twice overwrites all five fields with whatever the providers return then.
   */
  public void injectFragment(MobileKeyFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mKeyManager = keyManagerProvider.get();
    // The MobileKeyPreferences value lands in mMobileKeyManager, and on the next line the
    // SimpleDateFormat lands in mTrackingDateTimeFormat; the field names differ from the provider
    // names, so match fields by type when changing this mapping.
    instance.mMobileKeyManager = mobileKeyManagerProvider.get();
    instance.mTrackingDateTimeFormat = dateTimeFormatProvider.get();
    instance.mMobileKeyLearnMorePrefs = learnMorePrefsProvider.get();
    instance.mAuthManager = authManagerProvider.get();
  }
}
