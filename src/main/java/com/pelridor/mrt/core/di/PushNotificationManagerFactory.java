/*
 * Supplies the PushNotificationProvider interface by reading four Providers (Context,
 * SharedPreferences, the Firebase token provider and AuthTokenStore) and passing them to
 * AppModule.providePushNotificationManager, which returns a PushNotificationManagerImpl. Resolving
 * the token provider may in turn go through FirebaseTokenManagerFactory. get forwards to
 * provideInstance, which rejects a null result, and create takes its arguments in the same order
 * as the constructor.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.FirebasePushNotificationProvider;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PushNotificationManagerFactory implements Factory<PushNotificationProvider> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	/**
	 * Must yield the preference file the module binds for the push manager, which differs from the
	 * one the token provider receives.
	 */
	private final Provider<SharedPreferences> sharedPrefsProvider;

	/**
	 * Supplies the Firebase token source that the push manager wraps. If this provider is not
	 * scoped, every provideInstance call constructs a separate token provider as well.
	 */
	private final Provider<FirebasePushNotificationProvider> tokenManagerProvider;

	private final Provider<AuthTokenStore> utilProvider;

	public PushNotificationManagerFactory(AppModule module,
                                          Provider<Context> contextProvider,
                                          Provider<SharedPreferences> sharedPrefsProvider,
                                          Provider<FirebasePushNotificationProvider> tokenManagerProvider,
                                          Provider<AuthTokenStore> utilProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert sharedPrefsProvider != null;
		this.sharedPrefsProvider = sharedPrefsProvider;
		assert tokenManagerProvider != null;
		this.tokenManagerProvider = tokenManagerProvider;
		assert utilProvider != null;
		this.utilProvider = utilProvider;
	}

	@Override
	public PushNotificationProvider get() {
		return provideInstance();
	}

	/**
	 * Reads the providers in the module's parameter order: context, preferences, token provider,
	 * then token store. Each call builds a new manager from them, and a null return throws
	 * NullPointerException with the given message.
	 */
	public PushNotificationProvider provideInstance() {
		return Preconditions.checkNotNull(module.providePushNotificationManager(contextProvider.get(),
		                                     sharedPrefsProvider.get(), tokenManagerProvider.get(),
		                                     utilProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<PushNotificationProvider> create(AppModule module,
                                                       Provider<Context> contextProvider,
                                                       Provider<SharedPreferences> sharedPrefsProvider,
                                                       Provider<FirebasePushNotificationProvider> tokenManagerProvider,
                                                       Provider<AuthTokenStore> utilProvider) {
		return new PushNotificationManagerFactory(module, contextProvider, sharedPrefsProvider,
		                                     tokenManagerProvider, utilProvider);
	}
}
