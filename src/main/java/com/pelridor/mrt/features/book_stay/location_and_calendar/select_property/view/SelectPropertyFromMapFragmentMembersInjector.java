/*
 * Fills the dependency fields of a SelectPropertyFromMapFragment through Dagger's MembersInjector
 * contract. The create method or the constructor keeps one provider for the property info manager
 * and one for the task executor. Each injectFragment call pulls a value from both and writes it
 * straight into the fragment's fields. injectMembers is the untyped entry point and only casts
 * before delegating.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view;

import dagger.MembersInjector;

import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;

import javax.inject.Provider;

public final class SelectPropertyFromMapFragmentMembersInjector implements MembersInjector {
    private final Provider<PropertyInfoManager> propertyInfoManagerProvider;
    private final Provider<TaskExecutor> taskExecutorProvider;

    @Override
    public void injectMembers(Object instance) {
        // An instance of any other class fails here with a ClassCastException before any field is
        // touched.
        injectFragment((SelectPropertyFromMapFragment) instance);
    }

    public SelectPropertyFromMapFragmentMembersInjector(Provider<PropertyInfoManager> propertyInfoManagerProvider, Provider<TaskExecutor> taskExecutorProvider) {
        assert propertyInfoManagerProvider != null;
        this.propertyInfoManagerProvider = propertyInfoManagerProvider;
        assert taskExecutorProvider != null;
        this.taskExecutorProvider = taskExecutorProvider;
    }

    public static MembersInjector<SelectPropertyFromMapFragment> create(Provider<PropertyInfoManager> propertyInfoManagerProvider, Provider<TaskExecutor> taskExecutorProvider) {
        return new SelectPropertyFromMapFragmentMembersInjector(propertyInfoManagerProvider, taskExecutorProvider);
    }

    public void injectFragment(SelectPropertyFromMapFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The providers are asked on every call rather than once at construction, so each
        // injection receives whatever they supply at that moment.
        instance.mPropertyInfoManager = propertyInfoManagerProvider.get();
        instance.mTaskExecutor = taskExecutorProvider.get();
    }
}
