/*
 * Dagger members injector that sets a ConnectivityChangeReceiver's monitor field from one
 * provider; create wraps the constructor, and injectMembers delegates to injectReceiver.
 */
package com.pelridor.mrt.core.connectivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectivityChangeReceiverInjector implements MembersInjector<ConnectivityChangeReceiver>
{
    private final Provider<ConnectivityMonitor> monitorProvider;

    public ConnectivityChangeReceiverInjector(Provider<ConnectivityMonitor> monitorProvider)
    {
        // The assert runs only when Java assertions are enabled.
        assert monitorProvider != null;
        this.monitorProvider = monitorProvider;
    }

    public static MembersInjector<ConnectivityChangeReceiver> create(Provider<ConnectivityMonitor> monitorProvider)
    {
        return new ConnectivityChangeReceiverInjector(monitorProvider);
    }

    @Override
    public void injectMembers(ConnectivityChangeReceiver instance)
    {
        injectReceiver(instance);
    }

    public void injectReceiver(ConnectivityChangeReceiver instance)
    {
        // A null instance is rejected with an explicit message before the provider is asked for a
        // value.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mConnectionManager = monitorProvider.get();
    }
}
