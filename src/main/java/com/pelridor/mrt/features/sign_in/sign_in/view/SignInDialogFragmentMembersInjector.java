/*
 * Fills five fields of a SignInDialogFragment from Dagger providers. The constructor, or the
 * static create factory, stores one Provider per field. injectMembers then passes each instance to
 * injectFields, which calls get() on every provider and assigns the results. The two
 * SharedPreferences providers share a type, so only their position in the argument list tells the
 * rewards preferences from the user saved preferences. The providers are kept for the injector's
 * lifetime and asked again on every injection.
 */
package com.pelridor.mrt.features.sign_in.sign_in.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignInDialogFragmentMembersInjector implements MembersInjector<SignInDialogFragment> {
    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<TargetFeatureFlags> featureFlagManagerProvider;
    private final Provider<SharedPreferences> rewardsPreferencesProvider;
    private final Provider<SharedPreferences> userSavedPrefsProvider;

    public SignInDialogFragmentMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<SharedPreferences> rewardsPreferencesProvider, Provider<SharedPreferences> userSavedPrefsProvider) {
        // These null checks are Java asserts, so they only take effect when assertions are enabled
        // at run time.
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert featureFlagManagerProvider != null;
        this.featureFlagManagerProvider = featureFlagManagerProvider;
        assert rewardsPreferencesProvider != null;
        this.rewardsPreferencesProvider = rewardsPreferencesProvider;
        assert userSavedPrefsProvider != null;
        this.userSavedPrefsProvider = userSavedPrefsProvider;
    }

    /**
     * Takes the same argument order as the constructor. Both preference providers have type
     * Provider<SharedPreferences>, so swapping them would still compile and would fill each field
     * with the other's preferences.
     */
    public static MembersInjector<SignInDialogFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider, Provider<TargetFeatureFlags> featureFlagManagerProvider, Provider<SharedPreferences> rewardsPreferencesProvider, Provider<SharedPreferences> userSavedPrefsProvider) {
        return new SignInDialogFragmentMembersInjector(authManagerProvider, cacheManagerProvider, featureFlagManagerProvider, rewardsPreferencesProvider, userSavedPrefsProvider);
    }

    @Override
    public void injectMembers(SignInDialogFragment instance) {
        injectFields(instance);
    }

    /**
     * A null instance throws NullPointerException before any provider is asked for a value.
     * Otherwise the fields are assigned in declaration order, each from its own get() call on its
     * provider.
     */
    public void injectFields(SignInDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mAuthManager = authManagerProvider.get();
            instance.mCacheManager = cacheManagerProvider.get();
            instance.mFeatureFlagManager = featureFlagManagerProvider.get();
            instance.mRewardsPreferences = rewardsPreferencesProvider.get();
            instance.mUserSavedPrefs = userSavedPrefsProvider.get();
        }
    }
}
