/*
 * Supplies MobileKeyDownloader from AppModule.provideMobileKeyManager and rejects a null result.
 * get and provideInstance do the same work.
 */
package com.pelridor.mrt.core.di;

import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileKeyManagerFactory implements Factory<MobileKeyDownloader> {

	private final AppModule module;

	public MobileKeyManagerFactory(AppModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public MobileKeyDownloader get() {
		return provideInstance();
	}

	/**
	 * Needs no inputs. MobileKeyDownloader's dependencies arrive later through AppModule.Injector.
	 */
	public MobileKeyDownloader provideInstance() {
		return Preconditions.checkNotNull(module.provideMobileKeyManager(),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<MobileKeyDownloader> create(AppModule module) {
		return new MobileKeyManagerFactory(module);
	}
}
