/*
 * Fills the fragment's injected fields from eight providers, one provider per field. create and
 * the constructor only store the providers. injectMembers delegates to injectFragment, which calls
 * each provider's get and writes the result directly into the fragment's package-private fields.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.chat.ChatStore;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * The fragment's injected fields are package-private, which is why this injector sits in the same
 * package and can assign them directly.
 */
public final class ServiceRequestMyRequestsFragmentInjector implements MembersInjector<ServiceRequestMyRequestsFragment> {
  /**
   * The five formatter providers map one-to-one to the fragment's formatter fields, in the order
   * they are assigned in injectFragment; whoever passes them in decides which named formatter each
   * one supplies.
   */
  private final Provider<SimpleDateFormat> wakeUpTimeFormatterProvider;

  private final Provider<SimpleDateFormat> apiTimeFormatterProvider;

  private final Provider<SimpleDateFormat> issueDateFormatterProvider;

  private final Provider<SimpleDateFormat> issueDate24FormatterProvider;

  private final Provider<SimpleDateFormat> apiDateTimeFormatterProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ChatStore> dbManagerProvider;

  public ServiceRequestMyRequestsFragmentInjector(
      Provider<SimpleDateFormat> wakeUpTimeFormatterProvider, Provider<SimpleDateFormat> apiTimeFormatterProvider, Provider<SimpleDateFormat> issueDateFormatterProvider, Provider<SimpleDateFormat> issueDate24FormatterProvider, Provider<SimpleDateFormat> apiDateTimeFormatterProvider, Provider<CacheManager> cacheManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<ChatStore> dbManagerProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later with a NullPointerException when get is called on it.
    assert wakeUpTimeFormatterProvider != null;
    this.wakeUpTimeFormatterProvider = wakeUpTimeFormatterProvider;
    assert apiTimeFormatterProvider != null;
    this.apiTimeFormatterProvider = apiTimeFormatterProvider;
    assert issueDateFormatterProvider != null;
    this.issueDateFormatterProvider = issueDateFormatterProvider;
    assert issueDate24FormatterProvider != null;
    this.issueDate24FormatterProvider = issueDate24FormatterProvider;
    assert apiDateTimeFormatterProvider != null;
    this.apiDateTimeFormatterProvider = apiDateTimeFormatterProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert dbManagerProvider != null;
    this.dbManagerProvider = dbManagerProvider;
  }

  /**
   * Static factory that returns the injector through its MembersInjector interface; it takes the
   * arguments in the same order as the constructor.
   */
  public static MembersInjector<ServiceRequestMyRequestsFragment> create(
      Provider<SimpleDateFormat> wakeUpTimeFormatterProvider, Provider<SimpleDateFormat> apiTimeFormatterProvider, Provider<SimpleDateFormat> issueDateFormatterProvider, Provider<SimpleDateFormat> issueDate24FormatterProvider, Provider<SimpleDateFormat> apiDateTimeFormatterProvider, Provider<CacheManager> cacheManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<ChatStore> dbManagerProvider) {
    return new ServiceRequestMyRequestsFragmentInjector(wakeUpTimeFormatterProvider, apiTimeFormatterProvider, issueDateFormatterProvider, issueDate24FormatterProvider, apiDateTimeFormatterProvider, cacheManagerProvider, sharedPreferencesProvider, dbManagerProvider);
  }

  @Override
  public void injectMembers(ServiceRequestMyRequestsFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(ServiceRequestMyRequestsFragment instance) {
    // Fails fast with a clear message instead of a NullPointerException on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether fragments share an instance depends on how each
    // provider is scoped.
    instance.mWakeUpTimeFormatter = wakeUpTimeFormatterProvider.get();
    instance.mApiTimeFormatter = apiTimeFormatterProvider.get();
    instance.mIssueDateFormatter = issueDateFormatterProvider.get();
    instance.mIssueDate24Formatter = issueDate24FormatterProvider.get();
    instance.mApiDateTimeFormatter = apiDateTimeFormatterProvider.get();
    instance.mCacheManager = cacheManagerProvider.get();
    instance.mSharedPreferences = sharedPreferencesProvider.get();
    instance.mDBManager = dbManagerProvider.get();
  }
}
