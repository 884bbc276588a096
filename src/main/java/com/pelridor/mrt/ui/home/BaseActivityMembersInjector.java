package com.pelridor.mrt.ui.home;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;

import javax.inject.Provider;

/**
 * Sets the package-private fields of MarriottBaseActivity for injectors of subclasses in other
 * packages. Each call asks its provider once.
 */
public final class BaseActivityMembersInjector {

    private BaseActivityMembersInjector() {
    }

    public static void injectAuthTokenStore(MarriottBaseActivity instance, Provider<AuthTokenStore> authTokenStoreProvider) {
        instance.mAuthManager = authTokenStoreProvider.get();
    }

    public static void injectConfigManager(MarriottBaseActivity instance, Provider<ConfigManager> configManagerProvider) {
        instance.mConfigManager = configManagerProvider.get();
    }

    public static void injectCacheManager(MarriottBaseActivity instance, Provider<CacheManager> cacheManagerProvider) {
        instance.mCacheManager = cacheManagerProvider.get();
    }
}
