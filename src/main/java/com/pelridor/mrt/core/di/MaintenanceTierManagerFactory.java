/*
 * Supplies KillSwitchTierStore by reading one SharedPreferences from its Provider and passing it
 * to AppModule.provideMaintenanceTierManager. A null result is rejected with NullPointerException.
 */
package com.pelridor.mrt.core.di;

import android.content.SharedPreferences;

import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MaintenanceTierManagerFactory implements Factory<KillSwitchTierStore> {

	private final AppModule module;

	/**
	 * Must yield the preference file bound for the kill-switch tier store. KillSwitchTierStore
	 * receives nothing else.
	 */
	private final Provider<SharedPreferences> sharedPrefsProvider;

	public MaintenanceTierManagerFactory(AppModule module,
                                         Provider<SharedPreferences> sharedPrefsProvider) {
		assert module != null;
		this.module = module;
		assert sharedPrefsProvider != null;
		this.sharedPrefsProvider = sharedPrefsProvider;
	}

	@Override
	public KillSwitchTierStore get() {
		return provideInstance();
	}

	/**
	 * Reads the preferences on every call, so each get constructs a new store.
	 */
	public KillSwitchTierStore provideInstance() {
		return Preconditions.checkNotNull(module.provideMaintenanceTierManager(sharedPrefsProvider.get()),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<KillSwitchTierStore> create(AppModule module,
                                                  Provider<SharedPreferences> sharedPrefsProvider) {
		return new MaintenanceTierManagerFactory(module, sharedPrefsProvider);
	}
}
