/*
 * Despite its name, supplies DeepLinksManager: provideInstance reads the Context from
 * contextProvider and calls AppModule.provideCoreManager, failing with NullPointerException on a
 * null result.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;

import com.pelridor.mrt.core.deeplink.DeepLinksManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreManagerFactory implements Factory<DeepLinksManager> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	public CoreManagerFactory(AppModule module,
                              Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public DeepLinksManager get() {
		return provideInstance();
	}

	/**
	 * Builds a new DeepLinksManager on each call, since the module method constructs one every
	 * time and this class stores none.
	 */
	public DeepLinksManager provideInstance() {
		return Preconditions.checkNotNull(module.provideCoreManager(contextProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<DeepLinksManager> create(AppModule module,
                                               Provider<Context> contextProvider) {
		return new CoreManagerFactory(module, contextProvider);
	}
}
