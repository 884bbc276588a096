/*
 * Fills the three dependency fields of a ResetPasswordDialogFragment from providers given at
 * construction. create returns a new instance typed as a MembersInjector for that fragment.
 * injectMembers casts its argument and hands it to injectFragment, which calls get on each
 * provider once per injection, in the order feature flags, cache manager, then shared preferences.
 */
package com.pelridor.mrt.features.reset_password.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import javax.inject.Provider;

public final class ResetPasswordMembersInjector implements
        MembersInjector {
    private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public ResetPasswordMembersInjector(
            Provider<TargetFeatureFlags> featureFlagManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<SharedPreferences> sharedPreferencesProvider) {
        assert featureFlagManagerProvider != null;
        this.featureFlagManagerProvider = featureFlagManagerProvider;
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert sharedPreferencesProvider != null;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static MembersInjector<ResetPasswordDialogFragment> create(
            Provider<TargetFeatureFlags> featureFlagManagerProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<SharedPreferences> sharedPreferencesProvider) {
        return new ResetPasswordMembersInjector(featureFlagManagerProvider,
                cacheManagerProvider, sharedPreferencesProvider);
    }

    @Override
    public void injectMembers(Object instance) {
        // A non-fragment argument fails here with a ClassCastException, but a null one passes the
        // cast and reaches the explicit null check.
        injectFragment((ResetPasswordDialogFragment)instance);
    }

    public void injectFragment(ResetPasswordDialogFragment fragment) {
        // A null fragment throws NullPointerException with a message before any provider is asked
        // for a value.
        if (fragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The fields are assigned directly, so they cannot be private in the fragment.
        fragment.mFeatureFlagManager = featureFlagManagerProvider.get();
        fragment.mCacheManager = cacheManagerProvider.get();
        fragment.mSharedPreferences = sharedPreferencesProvider.get();
    }
}
