/*
 * Fills the injectable fields of InStayReservationFragment from twelve Dagger providers, one for
 * each dependency, kept from construction onward. create and the constructor take the providers in
 * the same fixed order, and injectMembers delegates to injectFragment, which assigns the fields
 * one by one. Three providers share the SimpleDateFormat type, so only their positions tell them
 * apart.
 */
package com.pelridor.mrt.features.in_stay.reservation.view;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InStayReservationFragmentMembersInjector implements MembersInjector<InStayReservationFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  /**
   * These three share one type, so swapping two arguments still compiles and silently gives a
   * field the wrong format.
   */
  private final Provider<SimpleDateFormat> allReservationsDateFormatProvider;
  private final Provider<SimpleDateFormat> dayNumberDateFormatProvider;
  private final Provider<SimpleDateFormat> apiDateFormatProvider;
  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;
  private final Provider<MobileKeyPreferences> mobileKeyManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<TaskExecutor> taskExecutorProvider;
  private final Provider<ConfigManager> configManagerProvider;
  private final Provider<MobileKeyDownloader> keyContainerProvider;

  /**
   * The asserts run only when the JVM has assertions enabled. Otherwise a null provider is stored
   * and fails later, at injection, with a NullPointerException.
   */
  public InStayReservationFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<SimpleDateFormat> allReservationsDateFormatProvider, Provider<SimpleDateFormat> dayNumberDateFormatProvider, Provider<SimpleDateFormat> apiDateFormatProvider, Provider<PropertyInfoManager> propertyInfoManagerProvider, Provider<MobileKeyPreferences> mobileKeyManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<Picasso> picassoProvider, Provider<TaskExecutor> taskExecutorProvider, Provider<ConfigManager> configManagerProvider, Provider<MobileKeyDownloader> keyContainerProvider) {  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert allReservationsDateFormatProvider != null;
    this.allReservationsDateFormatProvider = allReservationsDateFormatProvider;
    assert dayNumberDateFormatProvider != null;
    this.dayNumberDateFormatProvider = dayNumberDateFormatProvider;
    assert apiDateFormatProvider != null;
    this.apiDateFormatProvider = apiDateFormatProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    assert mobileKeyManagerProvider != null;
    this.mobileKeyManagerProvider = mobileKeyManagerProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert taskExecutorProvider != null;
    this.taskExecutorProvider = taskExecutorProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
    assert keyContainerProvider != null;
    this.keyContainerProvider = keyContainerProvider;
  }

  /**
   * Static factory whose argument order must stay in step with the constructor's.
   */
  public static MembersInjector<InStayReservationFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<SimpleDateFormat> allReservationsDateFormatProvider, Provider<SimpleDateFormat> dayNumberDateFormatProvider, Provider<SimpleDateFormat> apiDateFormatProvider, Provider<PropertyInfoManager> propertyInfoManagerProvider, Provider<MobileKeyPreferences> mobileKeyManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<Picasso> picassoProvider, Provider<TaskExecutor> taskExecutorProvider, Provider<ConfigManager> configManagerProvider, Provider<MobileKeyDownloader> keyContainerProvider) {    return new InStayReservationFragmentMembersInjector(authManagerProvider, cacheManagerProvider, allReservationsDateFormatProvider, dayNumberDateFormatProvider, apiDateFormatProvider, propertyInfoManagerProvider, mobileKeyManagerProvider, featureFlagManagerProvider, picassoProvider, taskExecutorProvider, configManagerProvider, keyContainerProvider);
  }

  @Override
  public void injectMembers(InStayReservationFragment instance) {  
    injectFragment(instance);
  }

public void injectFragment(InStayReservationFragment instance) {  
    // A null fragment is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mDateFormatAllReservations = allReservationsDateFormatProvider.get();
    instance.mDateFormatDayNumber = dayNumberDateFormatProvider.get();
    instance.mDateFormatApi = apiDateFormatProvider.get();
    // mYearMonthDayFormatter draws from the same provider as mDateFormatApi through a separate
    // get() call, so whether the two fields share one formatter object depends on that provider.
    instance.mYearMonthDayFormatter = apiDateFormatProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
    // Field names don't always match their types: this field gets MobileKeyPreferences,
    // mAuthManager gets an AuthTokenStore and mKeyContainer gets a MobileKeyDownloader.
    instance.mMobileKeyManager = mobileKeyManagerProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    instance.mPicasso = picassoProvider.get();
    // The fragment field receives whatever TaskExecutor implementation the provider supplies.
    instance.mTaskExecutorImpl = taskExecutorProvider.get();
    instance.mConfigManager = configManagerProvider.get();
    instance.mKeyContainer = keyContainerProvider.get();
  }


}
