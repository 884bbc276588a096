/*
 * Supplies KeyManager by reading the Context from contextProvider and calling the module's
 * KeyManager provider. A null result is rejected with NullPointerException.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;

import com.pelridor.keys.KeyManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MarriottManagerFactory implements Factory<KeyManager> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	public MarriottManagerFactory(AppModule module,
                                  Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public KeyManager get() {
		return provideInstance();
	}

	/**
	 * Constructs a new KeyManager on every call. The factory stores only the module and the
	 * Context provider.
	 */
	public KeyManager provideInstance() {
		return Preconditions.checkNotNull(module.provideMarriottManager(contextProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<KeyManager> create(AppModule module,
                                         Provider<Context> contextProvider) {
		return new MarriottManagerFactory(module, contextProvider);
	}
}
