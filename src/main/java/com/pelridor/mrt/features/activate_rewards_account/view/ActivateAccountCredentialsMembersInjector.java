/*
 * Dagger members injector for ActivateAccountCredentialsDialogFragment that sets the fragment's
 * cache manager and auth token store fields from two providers. create builds it, and
 * injectMembers hands the instance to injectFragment, which calls each provider's get once per
 * injection.
 */
package com.pelridor.mrt.features.activate_rewards_account.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivateAccountCredentialsMembersInjector implements MembersInjector<ActivateAccountCredentialsDialogFragment> {
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<AuthTokenStore> authManagerProvider;

    public ActivateAccountCredentialsMembersInjector(Provider<CacheManager> cacheManagerProvider,
                                                     Provider<AuthTokenStore> authManagerProvider) {
        // These asserts only run when assertions are enabled; otherwise a null provider is stored
        // and fails on the first injection.
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
    }

    @Override
    public void injectMembers(ActivateAccountCredentialsDialogFragment instance) {
        injectFragment(instance);
    }

    public static MembersInjector<ActivateAccountCredentialsDialogFragment> create(Provider<CacheManager> cacheManagerProvider,
                                                                                   Provider<AuthTokenStore> authManagerProvider) {
        return new ActivateAccountCredentialsMembersInjector(cacheManagerProvider, authManagerProvider);
    }

    /**
     * A null fragment throws before any provider is asked; otherwise both fields are assigned
     * directly.
     */
    public void injectFragment(ActivateAccountCredentialsDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mCacheManager = cacheManagerProvider.get();
        instance.mAuthManager = authManagerProvider.get();
    }
}
