/*
 * Sets the fragment's two injected fields from a pair of providers, as a Dagger MembersInjector.
 * create and the constructor store the providers. injectMembers delegates to injectFragment, which
 * rejects a null fragment and then asks each provider for a value.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view;

import dagger.MembersInjector;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Provider;

public final class CommunicationPreferencesFragmentInjector implements MembersInjector<CommunicationPreferencesFragment> {

    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<CacheManager> cacheManagerProvider;

    public CommunicationPreferencesFragmentInjector(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider) {
        // These asserts check only when Java assertions are enabled; otherwise a null provider is
        // accepted here.
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
    }

    public static MembersInjector<CommunicationPreferencesFragment> create(Provider<AuthTokenStore> authManagerProvider, Provider<CacheManager> cacheManagerProvider) {
        return new CommunicationPreferencesFragmentInjector(authManagerProvider, cacheManagerProvider);
    }

    @Override
    public void injectMembers(CommunicationPreferencesFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(CommunicationPreferencesFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each injection calls get() on both providers, so the fragment receives whatever the
            // providers yield at that moment.
            instance.mAuthManager = this.authManagerProvider.get();
            instance.mCacheManager = this.cacheManagerProvider.get();
        }
    }
}
