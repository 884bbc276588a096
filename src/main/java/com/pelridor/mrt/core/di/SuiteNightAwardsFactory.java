/*
 * Builds a SuiteNightAwardsPresenter on demand by taking one value from each of five providers and
 * passing them, with the held AppModule, to provideSuiteNightAwardsManager. Nothing is cached:
 * each get() queries every provider again and calls the module again, so any reuse depends on how
 * the providers and module are scoped. A null from the module becomes a NullPointerException
 * carrying the given message.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class SuiteNightAwardsFactory implements Factory<SuiteNightAwardsPresenter> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PropertyInfoManager> offlinePropertyProvider;

  private final Provider<SimpleDateFormat> dateFormatProvider;

  private final Provider<CacheManager> networkServiceProvider;

  private final Provider<TargetFeatureFlags> targetProvider;

  public SuiteNightAwardsFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PropertyInfoManager> offlinePropertyProvider,
      Provider<SimpleDateFormat> dateFormatProvider,
      Provider<CacheManager> networkServiceProvider,
      Provider<TargetFeatureFlags> targetProvider) {
    // These assert statements only run when assertions are enabled. Otherwise a null argument is
    // stored and surfaces as a NullPointerException at the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert offlinePropertyProvider != null;
    this.offlinePropertyProvider = offlinePropertyProvider;
    assert dateFormatProvider != null;
    this.dateFormatProvider = dateFormatProvider;
    assert networkServiceProvider != null;
    this.networkServiceProvider = networkServiceProvider;
    assert targetProvider != null;
    this.targetProvider = targetProvider;
  }

  @Override
  public SuiteNightAwardsPresenter get() {
    return provideSuiteNightAwards();
  }

  public SuiteNightAwardsPresenter provideSuiteNightAwards() {
    // Arguments are evaluated left to right, so the providers are queried in the order context,
    // property info, date format, cache, feature flags before the module is called. A provider
    // that throws stops the remaining calls.
    return Preconditions.checkNotNull(module.provideSuiteNightAwardsManager(contextProvider.get(), offlinePropertyProvider.get(), dateFormatProvider.get(), networkServiceProvider.get(), targetProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SuiteNightAwardsPresenter> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PropertyInfoManager> offlinePropertyProvider,
      Provider<SimpleDateFormat> dateFormatProvider,
      Provider<CacheManager> networkServiceProvider,
      Provider<TargetFeatureFlags> targetProvider) {
    return new SuiteNightAwardsFactory(module, contextProvider, offlinePropertyProvider, dateFormatProvider, networkServiceProvider, targetProvider);
  }
}
