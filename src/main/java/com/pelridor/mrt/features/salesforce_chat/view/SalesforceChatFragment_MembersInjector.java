/*
 * Fills the five @Inject fields of the chat fragment from Dagger Providers. create wraps one
 * provider per field in an injector, and injectMembers then calls get() on each provider and
 * assigns the result directly to the package-private field of the same type. The fragment triggers
 * this through the application component at the start of onCreate, so every field is set before
 * the presenter is built.
 */
package com.pelridor.mrt.features.salesforce_chat.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;

import javax.inject.Provider;

public final class SalesforceChatFragment_MembersInjector implements MembersInjector<SalesforceChatFragment> {
    private final Provider<PushNotificationProvider> pushNotificationManagerProvider;
    private final Provider<ChatServiceManager> chatServiceManagerProvider;
    private final Provider<ChatStore> dbManagerProvider;
    private final Provider<ConnectivityMonitor> connectionManagerProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public SalesforceChatFragment_MembersInjector(Provider<PushNotificationProvider> pushNotificationManagerProvider,
                                                  Provider<ChatServiceManager> chatServiceManagerProvider,
                                                  Provider<ChatStore> dbManagerProvider,
                                                  Provider<ConnectivityMonitor> connectionManagerProvider,
                                                  Provider<SharedPreferences> sharedPreferencesProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider throws a
        // NullPointerException later, in injectMembers.
        assert pushNotificationManagerProvider != null;
        this.pushNotificationManagerProvider = pushNotificationManagerProvider;
        assert chatServiceManagerProvider != null;
        this.chatServiceManagerProvider = chatServiceManagerProvider;
        assert dbManagerProvider != null;
        this.dbManagerProvider = dbManagerProvider;
        assert connectionManagerProvider != null;
        this.connectionManagerProvider = connectionManagerProvider;
        assert sharedPreferencesProvider != null;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    /**
     * Static factory with the same parameter order as the constructor.
     */
    public static MembersInjector<SalesforceChatFragment> create(Provider<PushNotificationProvider> pushNotificationManagerProvider,
                                                                 Provider<ChatServiceManager> chatServiceManagerProvider,
                                                                 Provider<ChatStore> dbManagerProvider,
                                                                 Provider<ConnectivityMonitor> connectionManagerProvider,
                                                                 Provider<SharedPreferences> sharedPreferencesProvider) {

        return new SalesforceChatFragment_MembersInjector(pushNotificationManagerProvider,
                chatServiceManagerProvider,
                dbManagerProvider,
                connectionManagerProvider,
                sharedPreferencesProvider);

    }

    @Override
    public void injectMembers(SalesforceChatFragment instance) {
        // Fails fast on a null target instead of failing partway through the field assignments.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get() again; whether the same instance comes back depends on the
        // binding's scope, not on this class.
        instance.mPushNotificationManager = pushNotificationManagerProvider.get();
        instance.mChatServiceManager = chatServiceManagerProvider.get();
        instance.mDBManager = dbManagerProvider.get();
        instance.mConnectionManager = connectionManagerProvider.get();
        instance.mSharedPreferences = sharedPreferencesProvider.get();
    }
}
