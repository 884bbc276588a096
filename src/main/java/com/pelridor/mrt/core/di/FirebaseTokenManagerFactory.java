/*
 * Supplies FirebasePushNotificationProvider by pulling a Context, a SharedPreferences and an
 * AuthTokenStore from three Providers and passing them to
 * AppModule.providePushNotificationTokenManager. The result is null-checked. Because a Factory is
 * a Provider, this class can serve as the token-manager input of PushNotificationManagerFactory,
 * which links the two.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebasePushNotificationProvider;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseTokenManagerFactory implements Factory<FirebasePushNotificationProvider> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	/**
	 * Must yield the preference file that the module method expects under its name qualifier. This
	 * class does not check which file it receives.
	 */
	private final Provider<SharedPreferences> sharedPrefsProvider;

	private final Provider<AuthTokenStore> utilProvider;

	/**
	 * Each assert runs only when assertions are enabled. With them off, a null provider fails only
	 * when provideInstance calls it.
	 */
	public FirebaseTokenManagerFactory(AppModule module,
                                       Provider<Context> contextProvider,
                                       Provider<SharedPreferences> sharedPrefsProvider,
                                       Provider<AuthTokenStore> utilProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert sharedPrefsProvider != null;
		this.sharedPrefsProvider = sharedPrefsProvider;
		assert utilProvider != null;
		this.utilProvider = utilProvider;
	}

	@Override
	public FirebasePushNotificationProvider get() {
		return provideInstance();
	}

	/**
	 * Reads the three providers left to right on every call, so each dependency is fetched fresh
	 * unless its own provider caches it. The module then constructs a new token provider.
	 */
	public FirebasePushNotificationProvider provideInstance() {
		return Preconditions.checkNotNull(module.providePushNotificationTokenManager(contextProvider.get(),
		                                     sharedPrefsProvider.get(), utilProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<FirebasePushNotificationProvider> create(AppModule module,
                                                               Provider<Context> contextProvider,
                                                               Provider<SharedPreferences> sharedPrefsProvider,
                                                               Provider<AuthTokenStore> utilProvider) {
		return new FirebaseTokenManagerFactory(module, contextProvider, sharedPrefsProvider, utilProvider);
	}
}
