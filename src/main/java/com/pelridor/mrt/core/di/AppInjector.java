package com.pelridor.mrt.core.di;

import com.pelridor.mrt.app.ApplicationModule;
import com.pelridor.mrt.core.network.NetworkInjector;
import com.pelridor.mrt.ui.DateFormatModule;

/**
 * One implementation of this interface serves as all four injectors at once.
 */
public interface AppInjector extends ApplicationModule.MemberInjector, AppModule.Injector, NetworkInjector.Injector,
        DateFormatModule.ViewInjector {


}
