/*
 * Supplies PropertyInfoManager by reading the Context from contextProvider and calling
 * AppModule.provideOfflinePropertyManager. A null result throws NullPointerException.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;

import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OfflinePropertyManagerFactory implements Factory<PropertyInfoManager> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	public OfflinePropertyManagerFactory(AppModule module,
                                         Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public PropertyInfoManager get() {
		return provideInstance();
	}

	/**
	 * Can call the package-private provideOfflinePropertyManager only because this class is in the
	 * same package as AppModule; moving it to another package breaks the call.
	 */
	public PropertyInfoManager provideInstance() {
		return Preconditions.checkNotNull(module.provideOfflinePropertyManager(contextProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<PropertyInfoManager> create(AppModule module,
                                                  Provider<Context> contextProvider) {
		return new OfflinePropertyManagerFactory(module, contextProvider);
	}
}
