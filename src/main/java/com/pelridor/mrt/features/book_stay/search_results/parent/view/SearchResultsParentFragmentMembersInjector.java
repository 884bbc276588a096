/*
 * Wires nine dependencies into a SearchResultsParentFragment, following the pattern of Dagger's
 * MembersInjector. The constructor stores one Provider per dependency. Each injection calls every
 * provider's get once and writes the result straight into a fragment field. The fragment's fields
 * stay unset until injectMembers or injectFragmentMembers has run, and calling either again
 * replaces every field with fresh provider results.
 */
package com.pelridor.mrt.features.book_stay.search_results.parent.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fields are assigned directly, so the matching fragment fields cannot be private; this class
 * reaches them because both classes share a package.
 */
public final class SearchResultsParentFragmentMembersInjector 
        implements MembersInjector<SearchResultsParentFragment> {
  private final Provider<AuthTokenStore> authManagerProvider;
  private final Provider<CacheManager> cacheManagerProvider;
  /**
   * Four providers share the type SimpleDateFormat and differ only by argument position. Swapping
   * two of them in a constructor or create call still compiles but wires the wrong formatter into
   * the field.
   */
  private final Provider<SimpleDateFormat> monthDayFormatterProvider;
  private final Provider<SimpleDateFormat> monthDayYearFormatterProvider;
  private final Provider<SimpleDateFormat> dayOfTheWeekProvider;
  private final Provider<SimpleDateFormat> monthDayDescYearNumberProvider;
  private final Provider<SharedPreferences> searchResultsPreferencesProvider;
  private final Provider<TaskExecutor> taskExecutorImplProvider;
  private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

  public SearchResultsParentFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<SimpleDateFormat> monthDayFormatterProvider,
      Provider<SimpleDateFormat> monthDayYearFormatterProvider,
      Provider<SimpleDateFormat> dayOfTheWeekProvider,
      Provider<SimpleDateFormat> monthDayDescYearNumberProvider,
      Provider<SharedPreferences> searchResultsPreferencesProvider,
      Provider<TaskExecutor> taskExecutorImplProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails with a NullPointerException at injection time.
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert monthDayFormatterProvider != null;
    this.monthDayFormatterProvider = monthDayFormatterProvider;
    assert monthDayYearFormatterProvider != null;
    this.monthDayYearFormatterProvider = monthDayYearFormatterProvider;
    assert dayOfTheWeekProvider != null;
    this.dayOfTheWeekProvider = dayOfTheWeekProvider;
    assert monthDayDescYearNumberProvider != null;
    this.monthDayDescYearNumberProvider = monthDayDescYearNumberProvider;
    assert searchResultsPreferencesProvider != null;
    this.searchResultsPreferencesProvider = searchResultsPreferencesProvider;
    assert taskExecutorImplProvider != null;
    this.taskExecutorImplProvider = taskExecutorImplProvider;
    assert featureFlagManagerProvider != null;
    this.featureFlagManagerProvider = featureFlagManagerProvider;
  }

  /**
   * Static factory that only forwards to the constructor, keeping the same argument order.
   */
  public static MembersInjector<SearchResultsParentFragment> create(
      Provider<AuthTokenStore> authManagerProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<SimpleDateFormat> monthDayFormatterProvider,
      Provider<SimpleDateFormat> monthDayYearFormatterProvider,
      Provider<SimpleDateFormat> dayOfTheWeekProvider,
      Provider<SimpleDateFormat> monthDayDescYearNumberProvider,
      Provider<SharedPreferences> searchResultsPreferencesProvider,
      Provider<TaskExecutor> taskExecutorImplProvider,
      Provider<TargetFeatureFlags> featureFlagManagerProvider) {  
    return new SearchResultsParentFragmentMembersInjector(authManagerProvider, cacheManagerProvider, monthDayFormatterProvider, monthDayYearFormatterProvider, dayOfTheWeekProvider, monthDayDescYearNumberProvider, searchResultsPreferencesProvider, taskExecutorImplProvider, featureFlagManagerProvider);
  }

  @Override
  public void injectMembers(SearchResultsParentFragment instance) {  
    // Delegates to injectFragmentMembers, which holds the null check and all the field writes.
    injectFragmentMembers(instance);  
  }

  public void injectFragmentMembers(SearchResultsParentFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get runs on every injection, so whether two fragments share an instance depends on how each
    // provider is scoped, not on this class.
    instance.mAuthManager = authManagerProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mMonthDayFormatter = monthDayFormatterProvider.get();
    instance.mMonthDayYearFormatter = monthDayYearFormatterProvider.get();
    instance.mDayOfTheWeek = dayOfTheWeekProvider.get();
    instance.mMonthDayDescYearNumber = monthDayDescYearNumberProvider.get();
    instance.mSearchResultsPreferences = searchResultsPreferencesProvider.get();
    instance.mTaskExecutorImpl = taskExecutorImplProvider.get();
    instance.mFeatureFlagManager = featureFlagManagerProvider.get();
  }
}
