/*
 * A Dagger members injector for MRTFirebaseMessagingService that assigns its mProvider field from
 * a Provider. create builds it, and injectMembers delegates to injectService.
 */
package com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MRTFirebaseMessagingServiceMembersInjector implements MembersInjector<MRTFirebaseMessagingService>
{
    private final Provider<FirebasePushNotificationProvider> provider;
    
    public MRTFirebaseMessagingServiceMembersInjector(final Provider<FirebasePushNotificationProvider> provider) {
        // Checked only when Java assertions are enabled; otherwise a null provider fails later, at
        // get().
        assert provider != null;
        this.provider = provider;
    }
    
    public static MembersInjector<MRTFirebaseMessagingService> create(final Provider<FirebasePushNotificationProvider> provider) {
        return new MRTFirebaseMessagingServiceMembersInjector(provider);
    }
    
    @Override
    public void injectMembers(final MRTFirebaseMessagingService service) {
        injectService(service);
    }
    
    public void injectService(final MRTFirebaseMessagingService service) {
        if (service == null) {
            // A null service is rejected with a descriptive NullPointerException before
            // provider.get() is called.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A fresh get() is made on every injection; whether instances are shared depends on how
        // the provider is bound.
        service.mProvider = provider.get();
    }
}
