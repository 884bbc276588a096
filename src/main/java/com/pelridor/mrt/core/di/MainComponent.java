package com.pelridor.mrt.core.di;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkModule;
import com.pelridor.mrt.ui.DateFormatModule;

import javax.inject.Singleton;

@Singleton
public interface MainComponent extends AppInjector {

  final class Initializer {

    private static final String TAG = MainComponent.class.getSimpleName();

    /**
     * Two different AppModule classes are wired in. The core.di one gets the application and goes
     * to coreModule(); com.pelridor.mrt.di.AppModule goes to appModule().
     */
    public static MainComponent buildComponent(MainApplication application) {
      return DaggerAppComponent.builder()
          .coreModule(new AppModule(application))
          .networkModule(new NetworkModule())
          .appModule(new com.pelridor.mrt.di.AppModule())
          .dateFormatModule(new DateFormatModule())
          .build();
    }
  }
}
