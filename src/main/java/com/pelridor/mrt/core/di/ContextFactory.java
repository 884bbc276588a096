/*
 * Exposes the application Context held by AppModule as a Factory. Every get returns the same
 * application object and throws NullPointerException if it is null.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {

	private final AppModule module;

	public ContextFactory(AppModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public Context get() {
		return provideInstance();
	}

	public Context provideInstance() {
		return Preconditions.checkNotNull(module.provideContext(),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<Context> create(AppModule module) {
		return new ContextFactory(module);
	}
}
