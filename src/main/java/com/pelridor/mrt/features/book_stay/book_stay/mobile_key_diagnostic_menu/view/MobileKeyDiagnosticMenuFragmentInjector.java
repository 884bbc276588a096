/*
 * Fills the nine injected fields of MobileKeyDiagnosticMenuFragment from Dagger providers. create
 * wraps the constructor, which keeps one provider per field; injectMembers then calls get on each
 * provider and writes the result straight into the fragment.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view;

import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Implements MembersInjector, so the fragment's onCreate inject call can end up here to assign its
 * fields.
 */
public final class MobileKeyDiagnosticMenuFragmentInjector implements MembersInjector<MobileKeyDiagnosticMenuFragment> {
  /**
   * Each provider's get is called once per injectMembers call; whether that yields a new or shared
   * object depends on its binding.
   */
  private final Provider<KeyManager> keyManagerProvider;

  private final Provider<AuthTokenStore> authManagerProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  /**
   * The three SimpleDateFormat providers share one type, so only the constructor parameter order
   * ties each one to the right named field.
   */
  private final Provider<SimpleDateFormat> dateFormatApiProvider;

  private final Provider<SimpleDateFormat> dayDateMonthYearFormatProvider;

  private final Provider<SimpleDateFormat> trackingDateTimeFormatProvider;

  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;

  private final Provider<MobileKeyDownloader> mobileKeyContainerProvider;

  public MobileKeyDiagnosticMenuFragmentInjector(
      Provider<KeyManager> keyManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<SimpleDateFormat> dayDateMonthYearFormatProvider,
      Provider<SimpleDateFormat> trackingDateTimeFormatProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<MobileKeyDownloader> mobileKeyContainerProvider) {  
    // Java assertions are off unless enabled, so a null provider usually passes here and fails
    // later with a NullPointerException in injectMembers.
    assert keyManagerProvider != null;
    this.keyManagerProvider = keyManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
    assert dateFormatApiProvider != null;
    this.dateFormatApiProvider = dateFormatApiProvider;
    assert dayDateMonthYearFormatProvider != null;
    this.dayDateMonthYearFormatProvider = dayDateMonthYearFormatProvider;
    assert trackingDateTimeFormatProvider != null;
    this.trackingDateTimeFormatProvider = trackingDateTimeFormatProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    assert mobileKeyContainerProvider != null;
    this.mobileKeyContainerProvider = mobileKeyContainerProvider;
  }

  /**
   * Returns the MembersInjector interface, so callers don't depend on this concrete class.
   */
  public static MembersInjector<MobileKeyDiagnosticMenuFragment> create(
      Provider<KeyManager> keyManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<SimpleDateFormat> dayDateMonthYearFormatProvider,
      Provider<SimpleDateFormat> trackingDateTimeFormatProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<MobileKeyDownloader> mobileKeyContainerProvider) {  
      // Arguments are forwarded in the same order the constructor declares them.
      return new MobileKeyDiagnosticMenuFragmentInjector(
      keyManagerProvider, authManagerProvider, cacheManagerProvider, featureFlagManagerProvider, dateFormatApiProvider, dayDateMonthYearFormatProvider, trackingDateTimeFormatProvider, propertyInfoManagerProvider, mobileKeyContainerProvider);
  }

  @Override
  public void injectMembers(MobileKeyDiagnosticMenuFragment instance) {  
    // Throws explicitly, so a null fragment fails with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works only because the fragment's fields are package-private and this
    // class is in the same package.
    instance.mKeyManager = keyManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    // If the named providers were mixed up, each field would still compile but hold a different
    // date format.
    instance.mDateFormatApi = dateFormatApiProvider.get();
    instance.mDayDateMonthYearFormat = dayDateMonthYearFormatProvider.get();
    instance.mTrackingDateTimeFormat = trackingDateTimeFormatProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
    instance.mMobileKeyContainer = mobileKeyContainerProvider.get();
  }
}
