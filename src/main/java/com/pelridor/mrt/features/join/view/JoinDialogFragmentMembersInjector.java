/*
 * Fills a JoinDialogFragment's cache manager and auth token store fields from two Providers.
 * create builds the injector, and injectMembers delegates to injectFields. injectFields rejects a
 * null fragment, then pulls one value from each provider and writes it straight into the
 * fragment's fields, so those fields must stay non-private and in this package.
 */
package com.pelridor.mrt.features.join.view;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class JoinDialogFragmentMembersInjector implements MembersInjector<JoinDialogFragment> {
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<AuthTokenStore> authManagerProvider;

    public JoinDialogFragmentMembersInjector(Provider<CacheManager> cacheManagerProvider, Provider<AuthTokenStore> authManagerProvider) {
        // Java asserts run only when the JVM enables them; otherwise a null provider is stored
        // here and fails later in injectFields.
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
    }

    public static MembersInjector<JoinDialogFragment> create(Provider<CacheManager> cacheManagerProvider, Provider<AuthTokenStore> authManagerProvider) {
        return new JoinDialogFragmentMembersInjector(cacheManagerProvider, authManagerProvider);
    }

    @Override
    public  void injectMembers(JoinDialogFragment instance) {
        injectFields(instance);
    }

    public  void injectFields(JoinDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get is called on every injection, so whether the fragment receives a shared or a fresh
        // instance depends on how each provider is bound.
        instance.mCacheManager = cacheManagerProvider.get();
        instance.mAuthManager = authManagerProvider.get();
    }
}
