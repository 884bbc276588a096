/*
 * Supplies MaintenanceModeManager by reading a Context and a CacheManager from two Providers and
 * passing them to AppModule.provideMaintenanceModeManager. get forwards to provideInstance, which
 * rejects a null result, and create is a static shortcut for the constructor.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;

import com.pelridor.mrt.core.maintenance.MaintenanceModeManager;
import com.pelridor.mrt.core.network.cache.CacheManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MaintenanceModeManagerFactory implements Factory<MaintenanceModeManager> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	/**
	 * Named after the module parameter networkManager, but supplies a CacheManager. It is read on
	 * every provideInstance call.
	 */
	private final Provider<CacheManager> networkManagerProvider;

	public MaintenanceModeManagerFactory(AppModule module,
                                         Provider<Context> contextProvider,
                                         Provider<CacheManager> networkManagerProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert networkManagerProvider != null;
		this.networkManagerProvider = networkManagerProvider;
	}

	@Override
	public MaintenanceModeManager get() {
		return provideInstance();
	}

	/**
	 * Fetches the Context before the CacheManager, matching the module's parameter order. A null
	 * return throws NullPointerException with the given message.
	 */
	public MaintenanceModeManager provideInstance() {
		return Preconditions.checkNotNull(module.provideMaintenanceModeManager(contextProvider.get(),
		                                     networkManagerProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<MaintenanceModeManager> create(AppModule module,
                                                     Provider<Context> contextProvider,
                                                     Provider<CacheManager> networkManagerProvider) {
		return new MaintenanceModeManagerFactory(module, contextProvider, networkManagerProvider);
	}
}
