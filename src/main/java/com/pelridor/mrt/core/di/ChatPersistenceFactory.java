/*
 * Supplies ChatStore by passing the Context from contextProvider to
 * AppModule.provideChatPersistence. get and provideInstance do the same work, and create is a
 * static shortcut for the constructor.
 */
package com.pelridor.mrt.core.di;

import android.content.Context;

import com.pelridor.mrt.core.persistence.chat.ChatStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatPersistenceFactory implements Factory<ChatStore> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	public ChatPersistenceFactory(AppModule module,
                                  Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public ChatStore get() {
		return provideInstance();
	}

	/**
	 * Fetches the Context on every call, and the module builds a new ContentChatStore each time. A
	 * null result throws NullPointerException with the given message.
	 */
	public ChatStore provideInstance() {
		return Preconditions.checkNotNull(module.provideChatPersistence(contextProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<ChatStore> create(AppModule module,
                                        Provider<Context> contextProvider) {
		return new ChatPersistenceFactory(module, contextProvider);
	}
}
