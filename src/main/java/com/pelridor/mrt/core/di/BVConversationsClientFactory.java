/*
 * Adapts AppModule.provideBazaarVoiceClient to a Factory: get delegates to provideInstance, which
 * calls the module on every use and rejects a null result.
 */
package com.pelridor.mrt.core.di;

import com.bazaarvoice.bvandroidsdk.BVConversationsClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BVConversationsClientFactory implements Factory<BVConversationsClient> {

	private final AppModule module;

	/**
	 * The assert only runs when assertions are enabled. Otherwise a null module is stored and
	 * fails later, inside provideInstance.
	 */
	public BVConversationsClientFactory(AppModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public BVConversationsClient get() {
		return provideInstance();
	}

	public BVConversationsClient provideInstance() {
		return Preconditions.checkNotNull(module.provideBazaarVoiceClient(),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<BVConversationsClient> create(AppModule module) {
		return new BVConversationsClientFactory(module);
	}
}
