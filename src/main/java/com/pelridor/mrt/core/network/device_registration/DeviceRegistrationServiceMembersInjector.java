/*
 * Dagger members injector that fills the four @Inject fields of DeviceRegistrationService.
 * Providers are given to the constructor or to create and kept for the injector's lifetime;
 * injectMembers asks each provider for a value and assigns it straight to the matching field,
 * which works because those fields are package-private in this same package.
 */
package com.pelridor.mrt.core.network.device_registration;

import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.AuthTokenStore;

import java.text.SimpleDateFormat;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class DeviceRegistrationServiceMembersInjector implements MembersInjector<DeviceRegistrationService> {
    private final Provider<AuthTokenStore> authManagerProvider;
    private final Provider<KeyManager> keyManagerProvider;
    private final Provider<PushNotificationProvider> pushNotificationManagerProvider;
    private final Provider<SimpleDateFormat> dateFormatProvider;

    /**
     * Each assert runs only when assertions are enabled; without them a null provider is accepted
     * here and fails later inside injectMembers.
     */
    public DeviceRegistrationServiceMembersInjector(Provider<AuthTokenStore> authManagerProvider, Provider<KeyManager> keyManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<SimpleDateFormat> dateFormatProvider) {  
        assert authManagerProvider != null;
        this.authManagerProvider = authManagerProvider;
        assert keyManagerProvider != null;
        this.keyManagerProvider = keyManagerProvider;
        assert pushNotificationManagerProvider != null;
        this.pushNotificationManagerProvider = pushNotificationManagerProvider;
        assert dateFormatProvider != null;
        this.dateFormatProvider = dateFormatProvider;
    }

    public static MembersInjector<DeviceRegistrationService> create(Provider<AuthTokenStore> authManagerProvider, Provider<KeyManager> keyManagerProvider, Provider<PushNotificationProvider> pushNotificationManagerProvider, Provider<SimpleDateFormat> dateFormatProvider) {  
        return new DeviceRegistrationServiceMembersInjector(authManagerProvider, keyManagerProvider, pushNotificationManagerProvider, dateFormatProvider);
    }

    @Override
    public void injectMembers(DeviceRegistrationService instance) {
        // Rejects a null target before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks its provider again, so whether services share one instance is decided by
        // the provider bindings rather than here.
        instance.mAuthManager = authManagerProvider.get();
        instance.mKeyManager = keyManagerProvider.get();
        instance.mPushNotificationManager = pushNotificationManagerProvider.get();
        instance.mApiDateFormat = dateFormatProvider.get();
    }
}
