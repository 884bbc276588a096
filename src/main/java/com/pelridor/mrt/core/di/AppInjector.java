/*
 * Gathers several injector interfaces into one type, so one component exposes all of their
 * injection methods.
 */
package com.pelridor.mrt.core.di;

import com.pelridor.mrt.core.network.NetworkInjector;
import com.pelridor.mrt.ui.DateFormatModule;

public interface AppInjector extends com.pelridor.mrt.di.AppModule.MemberInjector, AppModule.Injector, NetworkInjector.Injector,
        DateFormatModule.ViewInjectorInitialized {


}
