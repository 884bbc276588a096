/*
 * Dagger members injector that fills the injectable fields of a PropertyDetailsFragment. The
 * constructor, or create, which only forwards to it, stores one Provider per dependency.
 * injectMembers then calls get() on each provider and assigns the result to the matching fragment
 * field, in declaration order. Three providers share the SimpleDateFormat type, so their position
 * in the argument list, not their type, decides which field each one fills. Fields are assigned
 * directly, so they must be visible to this class from the same package.
 */
package com.pelridor.mrt.features.book_stay.property_details.view;

import dagger.MembersInjector;

import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.ShortcutHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.inject.Provider;

public final class PropertyDetailsFragmentMembersInjector implements MembersInjector<PropertyDetailsFragment> {
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<TaskExecutor> taskExecutorProvider;
    private final Provider<ConfigManager> configManagerProvider;
    private final Provider<SimpleDateFormat> monthDayDescYearNumberProvider;
    private final Provider<SimpleDateFormat> yearMonthDayFormatterProvider;
    private final Provider<SimpleDateFormat> dayOfTheWeekProvider;
    private final Provider<DecimalFormat> decimalFormatProvider;
    private final Provider<ShortcutHelper> appShortcutManagerProvider;
    private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
    private final Provider<PropertyInfoManager> propertyInfoManagerProvider;

    /**
     * Argument order must match the field mapping in injectMembers. Swapping two of the three
     * SimpleDateFormat providers would still compile but would give the fragment the wrong
     * formats.
     */
    public PropertyDetailsFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<TaskExecutor> taskExecutorProvider,
            Provider<ConfigManager> configManagerProvider,
            Provider<SimpleDateFormat> monthDayDescYearNumberProvider,
            Provider<SimpleDateFormat> yearMonthDayFormatterProvider,
            Provider<SimpleDateFormat> dayOfTheWeekProvider,
            Provider<DecimalFormat> decimalFormatProvider,
            Provider<ShortcutHelper> appShortcutManagerProvider,
            Provider<TargetFeatureFlags> featureFlagManagerProvider,
            Provider<PropertyInfoManager> propertyInfoManagerProvider) {
        // These checks run only when assertions are enabled. Otherwise a null provider is stored
        // and fails later with a NullPointerException on get() in injectMembers.
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
        assert taskExecutorProvider != null;
        this.taskExecutorProvider = taskExecutorProvider;
        assert configManagerProvider != null;
        this.configManagerProvider = configManagerProvider;
        assert monthDayDescYearNumberProvider != null;
        this.monthDayDescYearNumberProvider = monthDayDescYearNumberProvider;
        assert yearMonthDayFormatterProvider != null;
        this.yearMonthDayFormatterProvider = yearMonthDayFormatterProvider;
        assert dayOfTheWeekProvider != null;
        this.dayOfTheWeekProvider = dayOfTheWeekProvider;
        assert decimalFormatProvider != null;
        this.decimalFormatProvider = decimalFormatProvider;
        assert appShortcutManagerProvider != null;
        this.appShortcutManagerProvider = appShortcutManagerProvider;
        assert featureFlagManagerProvider != null;
        this.featureFlagManagerProvider = featureFlagManagerProvider;
        assert propertyInfoManagerProvider != null;
        this.propertyInfoManagerProvider = propertyInfoManagerProvider;
    }

    /**
     * Takes the same arguments in the same order as the constructor and returns the new injector
     * typed as the MembersInjector interface.
     */
    public static MembersInjector<PropertyDetailsFragment> create(Provider<CacheManager> cacheManagerProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<TaskExecutor> taskExecutorProvider,
            Provider<ConfigManager> configManagerProvider,
            Provider<SimpleDateFormat> monthDayDescYearNumberProvider,
            Provider<SimpleDateFormat> yearMonthDayFormatterProvider,
            Provider<SimpleDateFormat> dayOfTheWeekProvider,
            Provider<DecimalFormat> decimalFormatProvider, Provider<ShortcutHelper> appShortcutManagerProvider,
            Provider<TargetFeatureFlags> featureFlagManagerProvider,
            Provider<PropertyInfoManager> propertyInfoManagerProvider) {
        return new PropertyDetailsFragmentMembersInjector(cacheManagerProvider, authManagerProvider, taskExecutorProvider, configManagerProvider, monthDayDescYearNumberProvider, yearMonthDayFormatterProvider, dayOfTheWeekProvider, decimalFormatProvider, appShortcutManagerProvider, featureFlagManagerProvider, propertyInfoManagerProvider);
    }

    /**
     * Each call asks every provider again, so whether the fragment gets a shared or a fresh object
     * depends on how each Provider is scoped, not on this class.
     */
    @Override
    public void injectMembers(PropertyDetailsFragment instance) {
        // A null target is rejected before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are assigned one after another. If a provider throws, the fields before it are
        // already set and the later ones keep their old values.
        instance.mCacheManager = cacheManagerProvider.get();
        instance.mAuthManager = authManagerProvider.get();
        instance.mTaskExecutor = taskExecutorProvider.get();
        instance.mConfigManager = configManagerProvider.get();
        instance.mMonthDayDescYearNumber = monthDayDescYearNumberProvider.get();
        instance.mYearMonthDayFormatter = yearMonthDayFormatterProvider.get();
        instance.mDayOfTheWeek = dayOfTheWeekProvider.get();
        instance.mDecimalFormat = decimalFormatProvider.get();
        instance.mAppShortcutManager = appShortcutManagerProvider.get();
        instance.mFeatureFlagManager = featureFlagManagerProvider.get();
        instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
    }
}
