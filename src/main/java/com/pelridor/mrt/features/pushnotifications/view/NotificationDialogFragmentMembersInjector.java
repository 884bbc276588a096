/*
 * Fills the seven injected fields of NotificationDialogFragment from Provider instances. The
 * constructor, or the create factory, stores the providers once. injectMembers then calls get on
 * each provider every time a fragment is injected and assigns the results directly to the
 * fragment's package-visible fields. Whether each fragment gets a new or a shared object is
 * therefore up to each provider's binding.
 */
package com.pelridor.mrt.features.pushnotifications.view;

import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

/**
 * Sits in the fragment's package because it writes package-visible fields directly.
 */
public final class NotificationDialogFragmentMembersInjector implements MembersInjector<NotificationDialogFragment> {
  /**
   * Each provider is kept for the injector's lifetime and queried once per injectMembers call.
   */
  private final Provider<ConfigManager> configManagerProvider;
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
  private final Provider<SimpleDateFormat> yearMonthDayFormatterProvider;
  private final Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider;
  private final Provider<SimpleDateFormat> daySingleNumberFormatterProvider;
  private final Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider;

  public NotificationDialogFragmentMembersInjector(
      Provider<ConfigManager> configManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider,
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider) {  
    // These asserts only run when Java assertions are enabled; otherwise a null provider goes
    // unnoticed until injectMembers calls get on it.
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;  
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;  
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;  
    assert yearMonthDayFormatterProvider != null;
    this.yearMonthDayFormatterProvider = yearMonthDayFormatterProvider;  
    assert abbrMonthDescDaySingleNumberFormatterProvider != null;
    this.abbrMonthDescDaySingleNumberFormatterProvider = abbrMonthDescDaySingleNumberFormatterProvider;  
    assert daySingleNumberFormatterProvider != null;
    this.daySingleNumberFormatterProvider = daySingleNumberFormatterProvider;  
    assert monthDaySingleNumberYearFormatterProvider != null;
    this.monthDaySingleNumberYearFormatterProvider = monthDaySingleNumberYearFormatterProvider;
  }

  /**
   * Static factory that is exactly equivalent to the constructor, with arguments in the same
   * order.
   */
  public static MembersInjector<NotificationDialogFragment> create(
      Provider<ConfigManager> configManagerProvider,
      Provider<AuthTokenStore> authManagerProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider,
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider,
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider,
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider) {  
    return new NotificationDialogFragmentMembersInjector(
        configManagerProvider,
        authManagerProvider,
        featureFlagManagerProvider,
        yearMonthDayFormatterProvider,
        abbrMonthDescDaySingleNumberFormatterProvider,
        daySingleNumberFormatterProvider,
        monthDaySingleNumberYearFormatterProvider);
  }

  @Override
  public void injectMembers(NotificationDialogFragment instance) {  
     // Fails early with a clear message instead of a null dereference on the first field
     // assignment.
     if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // Each get result is assigned straight to the matching fragment field, so these must be set
    // before the fragment's onCreate builds its presenter.
    instance.mConfigManager = configManagerProvider.get();  
    instance.mAuthManager = authManagerProvider.get();  
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();  
    instance.mYearMonthDayFormatter = yearMonthDayFormatterProvider.get();  
    instance.mAbbrMonthDescDaySingleNumberFormatter = abbrMonthDescDaySingleNumberFormatterProvider.get();  
    instance.mDaySingleNumberFormatter = daySingleNumberFormatterProvider.get();  
    instance.mMonthDaySingleNumberYearFormatter = monthDaySingleNumberYearFormatterProvider.get();
  }
}
