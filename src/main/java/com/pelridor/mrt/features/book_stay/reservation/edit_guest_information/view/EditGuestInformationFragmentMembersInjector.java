/*
 * Sets the fragment's cache manager and feature-flag fields from two Providers. Each injectMembers
 * call asks each Provider again through get(). The static create method builds the same injector
 * as the constructor.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditGuestInformationFragmentMembersInjector implements MembersInjector<EditGuestInformationFragment>
{
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<TargetFeatureFlags> featureFlagManagerProvider;

    public EditGuestInformationFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider)
    {
        // Java assertions run only when enabled with -ea; otherwise a null provider is stored here
        // and fails later when get() is called.
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert featureFlagManagerProvider != null;
        this.featureFlagManagerProvider = featureFlagManagerProvider;
    }

    public static MembersInjector<EditGuestInformationFragment> create(Provider<CacheManager> cacheManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider)
    {
        return new EditGuestInformationFragmentMembersInjector(cacheManagerProvider, featureFlagManagerProvider);
    }

    @Override
    public void injectMembers(EditGuestInformationFragment instance)
    {
        // Rejects a null fragment before either provider is asked for a value.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes straight to the fragment's fields, which therefore cannot be private; the cache
        // manager is set before the feature flags.
        instance.mCacheManager = cacheManagerProvider.get();
        instance.mFeatureFlagManager = featureFlagManagerProvider.get();
    }
}
