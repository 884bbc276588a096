/*
 * Supplies TargetFeatureFlags by reading a Context and two SharedPreferences from three Providers
 * and passing them to AppModule.provideTargetManager. The two preference providers have the same
 * type, so only their position tells them apart. A null result is rejected with
 * NullPointerException.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.core.target.TargetFeatureFlags;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TargetManagerFactory implements Factory<TargetFeatureFlags> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	/**
	 * Yields the regular feature-flag preferences. Because it has the same type as
	 * debugSharedPrefsProvider, swapping the two constructor arguments still compiles but
	 * exchanges the files.
	 */
	private final Provider<SharedPreferences> sharedPrefsProvider;

	/**
	 * Yields the debug-option preferences and is passed third, after the regular store.
	 */
	private final Provider<SharedPreferences> debugSharedPrefsProvider;

	public TargetManagerFactory(AppModule module,
                                Provider<Context> contextProvider,
                                Provider<SharedPreferences> sharedPrefsProvider,
                                Provider<SharedPreferences> debugSharedPrefsProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert sharedPrefsProvider != null;
		this.sharedPrefsProvider = sharedPrefsProvider;
		assert debugSharedPrefsProvider != null;
		this.debugSharedPrefsProvider = debugSharedPrefsProvider;
	}

	@Override
	public TargetFeatureFlags get() {
		return provideInstance();
	}

	/**
	 * Reads all three providers on every call and hands the two preference files over in
	 * regular-then-debug order.
	 */
	public TargetFeatureFlags provideInstance() {
		return Preconditions.checkNotNull(module.provideTargetManager(contextProvider.get(),
		                                     sharedPrefsProvider.get(), debugSharedPrefsProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<TargetFeatureFlags> create(AppModule module,
                                                 Provider<Context> contextProvider,
                                                 Provider<SharedPreferences> sharedPrefsProvider,
                                                 Provider<SharedPreferences> debugSharedPrefsProvider) {
		return new TargetManagerFactory(module, contextProvider, sharedPrefsProvider, debugSharedPrefsProvider);
	}
}
