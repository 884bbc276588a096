/*
 * Implements Dagger's MembersInjector for the review request fragment. It holds one Provider per
 * @Inject field, and on injection it pulls a value from each Provider and writes it straight into
 * the fragment's package-visible fields. The constructor and create take the six providers in the
 * same fixed order.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.view;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class ServiceRequestReviewRequestFragmentMembersInjector
        implements MembersInjector<ServiceRequestReviewRequestFragment> {
    private final Provider<SimpleDateFormat> wakeUpTimeFormatterProvider;

    private final Provider<SimpleDateFormat> apiDateTimeFormatterProvider;

    private final Provider<CacheManager> cacheManagerProvider;

    private final Provider<AuthTokenStore> authManagerProvider;

    private final Provider<ChatServiceManager> chatServiceManagerProvider;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public ServiceRequestReviewRequestFragmentMembersInjector(
            Provider<SimpleDateFormat> wakeUpTimeFormatterProvider,
            Provider<SimpleDateFormat> apiDateTimeFormatterProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<ChatServiceManager> chatServiceManagerProvider,
            Provider<SharedPreferences> sharedPreferencesProvider) {
        // These asserts fire only when the runtime enables assertions. Otherwise a null provider
        // is stored here and fails later, at get().
        assert wakeUpTimeFormatterProvider != null;
        this.wakeUpTimeFormatterProvider = wakeUpTimeFormatterProvider;
        assert apiDateTimeFormatterProvider != null;
        this.apiDateTimeFormatterProvider = apiDateTimeFormatterProvider;
        assert cacheManagerProvider != null;
        this.cacheManagerProvider = cacheManagerProvider;
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
        assert chatServiceManagerProvider != null;
        this.chatServiceManagerProvider = chatServiceManagerProvider;
        assert sharedPreferencesProvider != null;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public void injectMembers(ServiceRequestReviewRequestFragment instance) {
        // Delegates, so injectMembers and a direct call to injectFragment behave the same.
        injectFragment(instance);
    }

    public static MembersInjector<ServiceRequestReviewRequestFragment> create(
            Provider<SimpleDateFormat> wakeUpTimeFormatterProvider,
            Provider<SimpleDateFormat> apiDateTimeFormatterProvider,
            Provider<CacheManager> cacheManagerProvider,
            Provider<AuthTokenStore> authManagerProvider,
            Provider<ChatServiceManager> chatServiceManagerProvider,
            Provider<SharedPreferences> sharedPreferencesProvider) {
        // Same argument order as the constructor, so the two SimpleDateFormat providers are told
        // apart only by position.
        return new ServiceRequestReviewRequestFragmentMembersInjector(
                wakeUpTimeFormatterProvider,
                apiDateTimeFormatterProvider,
                cacheManagerProvider,
                authManagerProvider,
                chatServiceManagerProvider,
                sharedPreferencesProvider);
    }

    /**
     * Injects the {@code @Inject} annotated fields in the given fragment.
     */

    public void injectFragment(ServiceRequestReviewRequestFragment instance) {
        // Fails at once with a clear message rather than at the first field write.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot inject members into a null reference");
        }
        // Each provider is asked on every injection, so whether a fragment gets a shared or a
        // fresh object depends on the provider's binding.
        instance.mWakeUpTimeFormatter = wakeUpTimeFormatterProvider.get();
        instance.mApiDateTimeFormatter = apiDateTimeFormatterProvider.get();
        instance.mCacheManager = cacheManagerProvider.get();
        instance.mAuthManager = authManagerProvider.get();
        instance.mChatServiceManager = chatServiceManagerProvider.get();
        instance.mSharedPreferences = sharedPreferencesProvider.get();
    }
}
