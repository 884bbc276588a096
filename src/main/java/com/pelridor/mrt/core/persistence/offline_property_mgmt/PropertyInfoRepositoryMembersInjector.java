/*
 * Assigns the shared-preferences dependency to a PropertyInfoRepository's public field. create and
 * the constructor both just wrap a provider; injectMembers delegates to injectFields, which
 * rejects a null instance and then calls the provider's get once for each injection.
 */
package com.pelridor.mrt.core.persistence.offline_property_mgmt;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PropertyInfoRepositoryMembersInjector implements MembersInjector<PropertyInfoRepository> {
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    @Override
    public void injectMembers(PropertyInfoRepository instance) {
        injectFields(instance);
    }

    public PropertyInfoRepositoryMembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider is stored
        // and the failure appears at the first injection.
        assert sharedPreferencesProvider != null;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static MembersInjector<PropertyInfoRepository> create(Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PropertyInfoRepositoryMembersInjector(sharedPreferencesProvider);
    }

    public void injectFields(PropertyInfoRepository instance) {
        // An explicit check, so a null instance fails with a clear message before the provider is
        // consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.sharedPreferences = sharedPreferencesProvider.get();
    }
}
