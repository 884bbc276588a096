/*
 * Fills the date formatters, configuration manager and cache manager fields of a
 * CheckOutSubmitDialogFragment from providers held by this injector. Callers get an instance
 * through create and then call injectMembers for each fragment, which hands off to injectFragment.
 * The fragment's fields are set only once that call has run.
 */
package com.pelridor.mrt.features.in_stay.check_out.submit_page.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.ConfigManager;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector. It holds one provider per injected field and no other
 * state, so a single instance can inject any number of fragments.
 */
public final class CheckOutSubmitDialogFragmentMembersInjector implements MembersInjector<CheckOutSubmitDialogFragment> {
  private final Provider<ConfigManager> configManagerProvider;

  /**
   * Four providers share the SimpleDateFormat type, so only the field tells them apart. The
   * constructor argument order must therefore match the field each provider feeds.
   */
  private final Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider;

  private final Provider<SimpleDateFormat> yearMonthDayFormatterProvider;

  private final Provider<SimpleDateFormat> daySingleNumberFormatterProvider;

  private final Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  public CheckOutSubmitDialogFragmentMembersInjector(
      Provider<ConfigManager> configManagerProvider, 
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider, 
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider, 
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider, 
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider, 
      Provider<CacheManager> cacheManagerProvider) {  
    // Java assertions run only when they are enabled at startup, so these null checks may not
    // execute. A null provider would then fail later, at injection.
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;  
    assert monthDaySingleNumberYearFormatterProvider != null;
    this.monthDaySingleNumberYearFormatterProvider = monthDaySingleNumberYearFormatterProvider;  
    assert yearMonthDayFormatterProvider != null;
    this.yearMonthDayFormatterProvider = yearMonthDayFormatterProvider;  
    assert daySingleNumberFormatterProvider != null;
    this.daySingleNumberFormatterProvider = daySingleNumberFormatterProvider;  
    assert abbrMonthDescDaySingleNumberFormatterProvider != null;
    this.abbrMonthDescDaySingleNumberFormatterProvider = abbrMonthDescDaySingleNumberFormatterProvider;  
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  /**
   * Static factory that takes the arguments in the same order as the constructor.
   */
  public static MembersInjector<CheckOutSubmitDialogFragment> create(
      Provider<ConfigManager> configManagerProvider, 
      Provider<SimpleDateFormat> monthDaySingleNumberYearFormatterProvider, 
      Provider<SimpleDateFormat> yearMonthDayFormatterProvider, 
      Provider<SimpleDateFormat> daySingleNumberFormatterProvider, 
      Provider<SimpleDateFormat> abbrMonthDescDaySingleNumberFormatterProvider, 
      Provider<CacheManager> cacheManagerProvider) {  
    return new CheckOutSubmitDialogFragmentMembersInjector(configManagerProvider, monthDaySingleNumberYearFormatterProvider, yearMonthDayFormatterProvider, daySingleNumberFormatterProvider, abbrMonthDescDaySingleNumberFormatterProvider, cacheManagerProvider);
  }

  @Override
  public void injectMembers(CheckOutSubmitDialogFragment instance) {
    injectFragment(instance);
  }

  /**
   * Writes the fragment's fields directly, so those fields must be visible from this package and
   * not private.
   */
  public void injectFragment(CheckOutSubmitDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every injection calls get again, so whether two fragments share one formatter or cache
    // manager depends on how each provider is bound.
    instance.mConfigManager = configManagerProvider.get();
    instance.mMonthDaySingleNumberYearFormatter = monthDaySingleNumberYearFormatterProvider.get();
    instance.mYearMonthDayFormatter = yearMonthDayFormatterProvider.get();
    instance.mDaySingleNumberFormatter = daySingleNumberFormatterProvider.get();
    instance.mAbbrMonthDescDaySingleNumberFormatter = abbrMonthDescDaySingleNumberFormatterProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
  }
}
