/*
 * Supplies the ambassador dialog fragment with its config manager: create wraps a provider, and
 * each injection takes a fresh value from that provider and writes it into the fragment's
 * package-private field.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view;

import com.pelridor.mrt.core.util.ConfigManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AmbassadorModalMembersInjector implements MembersInjector<AmbassadorModalDialogFragment>
{
    private final Provider<ConfigManager> configManagerProvider;


    public AmbassadorModalMembersInjector(Provider<ConfigManager> configManagerProvider1)
    {
        // The check runs only when Java assertions are enabled; otherwise a null provider fails
        // later, at injection time.
        assert configManagerProvider1 != null;
        this.configManagerProvider = configManagerProvider1;
    }


    @Override public void injectMembers(AmbassadorModalDialogFragment instance)
    {
        injectFragment(instance);
    }


    public static MembersInjector<AmbassadorModalDialogFragment>
        create(Provider<ConfigManager> configManagerProvider1)
    {
        return new AmbassadorModalMembersInjector(configManagerProvider1);
    }


    public void injectFragment(AmbassadorModalDialogFragment instance)
    {
        // Null targets fail fast with a message instead of a bare dereference error.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mConfigManager = this.configManagerProvider.get();
    }
}
