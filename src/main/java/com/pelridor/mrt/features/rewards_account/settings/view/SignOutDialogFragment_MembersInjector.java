/*
 * Holds five providers and, on injectMembers, takes one value from each and writes it into the
 * matching field of a SignOutDialogFragment. Unlike the settings injector, the constructor stores
 * the providers without any null check, so a null provider only shows up as a NullPointerException
 * when injectMembers calls get on it. create is a static shorthand for the constructor with the
 * same argument order.
 */
package com.pelridor.mrt.features.rewards_account.settings.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.AuthTokenStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills SignOutDialogFragment's injected fields from the given providers, in the order that
 * DaggerAppComponent passes them.
 */
public final class SignOutDialogFragment_MembersInjector implements MembersInjector<SignOutDialogFragment> {
    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<CacheManager> cacheManagerProvider;
    private final Provider<ChatStore> chatStoreProvider;
    private final Provider<PushNotificationProvider> pushNotificationManagerProvider;
    /**
     * The SharedPreferences type alone does not pick the "UserSavedPrefs" file; whoever builds
     * this injector must pass the provider for that named binding.
     */
    private final Provider<SharedPreferences> userPreferencesProvider;

    public SignOutDialogFragment_MembersInjector(Provider<AuthTokenStore> authManagerProvider,
                                                 Provider<CacheManager> cacheManagerProvider,
                                                 Provider<ChatStore> chatStoreProvider,
                                                 Provider<PushNotificationProvider> pushNotificationManagerProvider,
                                                 Provider<SharedPreferences> userPreferencesProvider) {
        this.authManagerProvider = authManagerProvider;
        this.cacheManagerProvider = cacheManagerProvider;
        this.chatStoreProvider = chatStoreProvider;
        this.pushNotificationManagerProvider = pushNotificationManagerProvider;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static MembersInjector<SignOutDialogFragment> create(Provider<AuthTokenStore> authManagerProvider,
                                                                Provider<CacheManager> cacheManagerProvider,
                                                                Provider<ChatStore> chatStoreProvider,
                                                                Provider<PushNotificationProvider> pushNotificationManagerProvider,
                                                                Provider<SharedPreferences> userPreferencesProvider) {
        return new SignOutDialogFragment_MembersInjector(authManagerProvider, cacheManagerProvider, chatStoreProvider,
                pushNotificationManagerProvider, userPreferencesProvider);
    }

    @Override
    public void injectMembers(SignOutDialogFragment instance) {
        // A null fragment fails fast with a message before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are filled in declaration order; each get call may return a fresh or a shared
        // instance depending on how the provider was bound.
        instance.mAuthManager = authManagerProvider.get();
        instance.mCacheManager = cacheManagerProvider.get();
        instance.mChatStore = chatStoreProvider.get();
        instance.mPushNotificationManager = pushNotificationManagerProvider.get();
        instance.mUserPreferences = userPreferencesProvider.get();
    }
}
