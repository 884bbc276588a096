/*
 * Dagger member injector for InStayParentFragment. It takes thirteen providers through the
 * constructor or the static create factory and keeps them in final fields. injectMembers hands off
 * to injectParentFragment. That method calls get once on each provider per injection and assigns
 * the results straight to fragment fields, so those fields must be visible from this package.
 * Whether get hands back a shared or a new object depends on the binding, not on this class.
 */
package com.pelridor.mrt.features.in_stay.in_stay.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;

import dagger.MembersInjector;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class InStayParentFragmentMembersInjector implements MembersInjector<InStayParentFragment> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<AuthTokenStore> authManagerProvider;

  /**
   * Three providers share the SimpleDateFormat type, and only their argument position tells them
   * apart. Reordering the arguments would still compile but would put the wrong format in each
   * field.
   */
  private final Provider<SimpleDateFormat> dateFormatAllReservationsProvider;

  private final Provider<SimpleDateFormat> dateFormatDayNumberProvider;

  private final Provider<SimpleDateFormat> dateFormatApiProvider;

  private final Provider<ChatServiceManager> chatServiceManagerProvider;

  private final Provider<PushNotificationProvider> pushNotificationManagerProvider;

  /**
   * Two SharedPreferences providers are told apart only by position, in the same way as the date
   * formats.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<SharedPreferences> inStaySharedPreferencesProvider;

  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  private final Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider;

  private final Provider<PropertyInfoManager> propertyInfoManagerProvider;

  private final Provider<MobileKeyDownloader> mobileKeyContainerProvider;

  /**
   * The parameter order must match what create passes and what the generated component supplies.
   */
  public InStayParentFragmentMembersInjector(
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<SimpleDateFormat> dateFormatAllReservationsProvider,
      Provider<SimpleDateFormat> dateFormatDayNumberProvider,
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<ChatServiceManager> chatServiceManagerProvider,
      Provider<PushNotificationProvider> pushNotificationManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences> inStaySharedPreferencesProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<MobileKeyDownloader> mobileKeyContainerProvider) {
    // Each null check runs only when assertions are enabled. Without them a null provider is
    // stored, and the failure shows only when injectParentFragment calls get on it.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert dateFormatAllReservationsProvider != null;
    this.dateFormatAllReservationsProvider = dateFormatAllReservationsProvider;
    assert dateFormatDayNumberProvider != null;
    this.dateFormatDayNumberProvider = dateFormatDayNumberProvider;
    assert dateFormatApiProvider != null;
    this.dateFormatApiProvider = dateFormatApiProvider;
    assert chatServiceManagerProvider != null;
    this.chatServiceManagerProvider = chatServiceManagerProvider;
    assert pushNotificationManagerProvider != null;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert inStaySharedPreferencesProvider != null;
    this.inStaySharedPreferencesProvider = inStaySharedPreferencesProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
    assert suiteNightAwardsManagerProvider != null;
    this.suiteNightAwardsManagerProvider = suiteNightAwardsManagerProvider;
    assert propertyInfoManagerProvider != null;
    this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    assert mobileKeyContainerProvider != null;
    this.mobileKeyContainerProvider = mobileKeyContainerProvider;
  }

  /**
   * Static factory that forwards its arguments unchanged, in the same order, to the constructor.
   */
  public static MembersInjector<InStayParentFragment> create(
      Provider<CacheManager> cacheManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<SimpleDateFormat> dateFormatAllReservationsProvider,
      Provider<SimpleDateFormat> dateFormatDayNumberProvider,
      Provider<SimpleDateFormat> dateFormatApiProvider,
      Provider<ChatServiceManager> chatServiceManagerProvider,
      Provider<PushNotificationProvider> pushNotificationManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences> inStaySharedPreferencesProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SuiteNightAwardsPresenter> suiteNightAwardsManagerProvider,
      Provider<PropertyInfoManager> propertyInfoManagerProvider,
      Provider<MobileKeyDownloader> mobileKeyContainerProvider) {
    return new InStayParentFragmentMembersInjector(cacheManagerProvider, authManagerProvider, dateFormatAllReservationsProvider, dateFormatDayNumberProvider, dateFormatApiProvider, chatServiceManagerProvider, pushNotificationManagerProvider, sharedPreferencesProvider, inStaySharedPreferencesProvider, featureFlagManagerProvider, suiteNightAwardsManagerProvider, propertyInfoManagerProvider, mobileKeyContainerProvider);
  }

  @Override
  public void injectMembers(InStayParentFragment instance) {
    // Delegates to injectParentFragment, which can also be called directly to inject the same
    // fields.
    injectParentFragment(instance);
  }

  public void injectParentFragment(InStayParentFragment instance) {
    // Fails right away on null, before any provider is asked, so no provider's get runs for a
    // missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes its value from the provider of the same position; the assignments are
    // independent of each other.
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mAuthManager = authManagerProvider.get();
    instance.mDateFormatAllReservations = dateFormatAllReservationsProvider.get();
    instance.mDateFormatDayNumber = dateFormatDayNumberProvider.get();
    instance.mDateFormatApi = dateFormatApiProvider.get();
    instance.mChatServiceManager = chatServiceManagerProvider.get();
    instance.mPushNotificationManager = pushNotificationManagerProvider.get();
    instance.mSharedPreferences = sharedPreferencesProvider.get();
    instance.mInStaySharedPreferences = inStaySharedPreferencesProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    instance.mSuiteNightAwardsManager = suiteNightAwardsManagerProvider.get();
    instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
    instance.mMobileKeyContainer = mobileKeyContainerProvider.get();
  }
}
