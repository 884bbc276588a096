/*
 * Dagger members injector that fills the dependency fields of a SalesforceChatService from five
 * providers. create and the constructor only store the providers. Each injectMembers call asks
 * every provider for a value and assigns it straight into the instance's fields, so those fields
 * must be visible from this package.
 */
package com.pelridor.mrt.core.chat;

import dagger.MembersInjector;

import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Provider;

public final class SalesforceChatServiceInjector implements MembersInjector<SalesforceChatService>
{
    private final Provider<CacheManager> networkManagerProvider;
    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<ChatStore> dbManagerProvider;
    private final Provider<PushNotificationProvider> pushManagerProvider;
    private final Provider<ConnectivityMonitor> connectionManagerProvider;

    public SalesforceChatServiceInjector(Provider<CacheManager> mCacheManagerProvider,
                                         Provider<AuthTokenStore> mAuthManagerProvider, Provider<ChatStore> mDBManagerProvider,
                                         Provider<PushNotificationProvider> mPushNotificationManagerProvider, Provider<ConnectivityMonitor> mConnectionManagerProvider)
    {
        // These assert checks run only when Java assertions are enabled; otherwise a null provider
        // is stored and fails later, when get is called on it during injection.
        assert mCacheManagerProvider != null;
        this.networkManagerProvider = mCacheManagerProvider;
        assert mAuthManagerProvider != null;
        this.authManagerProvider = mAuthManagerProvider;
        assert mDBManagerProvider != null;
        this.dbManagerProvider = mDBManagerProvider;
        assert mPushNotificationManagerProvider != null;
        this.pushManagerProvider = mPushNotificationManagerProvider;

        assert mConnectionManagerProvider != null;
        this.connectionManagerProvider = mConnectionManagerProvider;

    }

    public static MembersInjector<SalesforceChatService> create(Provider<CacheManager> mCacheManagerProvider, Provider<AuthTokenStore> mAuthManagerProvider, Provider<ChatStore> mDBManagerProvider, Provider<PushNotificationProvider> mPushNotificationManagerProvider, Provider<ConnectivityMonitor> mConnectionManagerProvider)
    {
        return new SalesforceChatServiceInjector(mCacheManagerProvider, mAuthManagerProvider, mDBManagerProvider, mPushNotificationManagerProvider, mConnectionManagerProvider);
    }

    @Override
    public void injectMembers(SalesforceChatService instance)
    {
        injectService(instance);
    }

    public void injectService(SalesforceChatService instance)
    {
        // Rejects a null instance with an explicit message before any provider is asked for a
        // value.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Provider names differ from field names: networkManagerProvider fills mCacheManager,
        // authManagerProvider fills mAuthManager and dbManagerProvider fills mDBManager. Whether
        // get returns a shared or a new object depends on how each provider is bound.
        instance.mCacheManager = networkManagerProvider.get();
        instance.mAuthManager = authManagerProvider.get();
        instance.mDBManager = dbManagerProvider.get();
        instance.mPushNotificationManager = pushManagerProvider.get();
        instance.mConnectionManager = connectionManagerProvider.get();
    }
}
