package com.pelridor.mrt;

import com.draneria.spg.SPGApplication;
import com.pelridor.mrt.core.di.MainComponent;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * The app's Application: builds the main component once at start and hands it out to every
 * screen, request and service. It is the older screens' SPGApplication too, which starts first.
 */
public class MainApplication extends SPGApplication {

    private static MainApplication sInstance;

    private MainComponent mMainComponent;

    @Inject PushNotificationProvider mPushNotificationProvider;
    @Inject PropertyInfoManager mPropertyInfoManager;
    @Inject OkHttpClient mOkHttpClient;
    @Inject AuthTokenStore mAuthTokenStore;
    @Inject TargetFeatureFlags mFeatureFlagManager;

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mMainComponent = MainComponent.Initializer.buildComponent(this);
        mMainComponent.injectApplication(this);
        mPushNotificationProvider.onApplicationLaunch();
    }

    public MainComponent getMainComponent() {
        return mMainComponent;
    }

    public TargetFeatureFlags getFeatureFlagManager() {
        return mFeatureFlagManager;
    }
}
