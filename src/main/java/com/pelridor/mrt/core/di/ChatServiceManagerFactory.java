/*
 * Supplies ChatServiceManager by reading the Context from contextProvider and calling
 * AppModule.provideChatServiceManager. get forwards to provideInstance, and create wraps the
 * constructor.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;

import com.pelridor.mrt.core.chat.ChatServiceManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatServiceManagerFactory implements Factory<ChatServiceManager> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	public ChatServiceManagerFactory(AppModule module,
                                Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public ChatServiceManager get() {
		return provideInstance();
	}

	/**
	 * Each call builds a new ChatServiceManagerImpl, because this class keeps no instance. A null
	 * from the module throws NullPointerException with the given message.
	 */
	public ChatServiceManager provideInstance() {
		return Preconditions.checkNotNull(module.provideChatServiceManager(contextProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<ChatServiceManager> create(AppModule module,
                                                 Provider<Context> contextProvider) {
		return new ChatServiceManagerFactory(module, contextProvider);
	}
}
