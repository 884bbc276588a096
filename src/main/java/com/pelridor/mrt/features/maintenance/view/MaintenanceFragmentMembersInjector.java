/*
 * Assigns a MaintenanceFragment's ConfigManager from a Provider. injectMembers delegates to
 * injectFields, which throws on a null fragment and otherwise fetches one value from the provider
 * per call.
 */
package com.pelridor.mrt.features.maintenance.view;

import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MaintenanceFragmentMembersInjector implements MembersInjector<MaintenanceFragment> {
    private final Provider<ConfigManager> configManagerProvider;

    public MaintenanceFragmentMembersInjector(Provider<ConfigManager> configManagerProvider) {
        // Checked only when the JVM has assertions enabled; otherwise a null provider fails later
        // inside injectFields.
        assert configManagerProvider != null;
        this.configManagerProvider = configManagerProvider;
    }

    public static MembersInjector<MaintenanceFragment> create(Provider<ConfigManager> configManagerProvider) {
        return new MaintenanceFragmentMembersInjector(configManagerProvider);
    }

    @Override
    public  void injectMembers(MaintenanceFragment instance) {
        injectFields(instance);
    }

    public  void injectFields(MaintenanceFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes the field directly, so mConfigManager must stay visible to this package;
        // MaintenanceFragment calls injection before building its presenter.
        instance.mConfigManager = configManagerProvider.get();
    }
}
