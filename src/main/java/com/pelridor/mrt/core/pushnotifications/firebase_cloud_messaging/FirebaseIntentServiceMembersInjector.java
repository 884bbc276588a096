/*
 * A Dagger members injector that sets FirebaseIntentService's provider field from a Provider.
 * create is the factory, and injectMembers delegates to injectService.
 */
package com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseIntentServiceMembersInjector implements MembersInjector<FirebaseIntentService>
{
    private final Provider<FirebasePushNotificationProvider> provider;
    
    public FirebaseIntentServiceMembersInjector(final Provider<FirebasePushNotificationProvider> provider) {
        // This check runs only when Java assertions are enabled; otherwise a null provider is
        // stored and fails later, at provider.get().
        assert provider != null;
        this.provider = provider;
    }
    
    public static MembersInjector<FirebaseIntentService> create(final Provider<FirebasePushNotificationProvider> provider) {
        return new FirebaseIntentServiceMembersInjector(provider);
    }
    
    @Override
    public void injectMembers(final FirebaseIntentService service) {
        injectService(service);
    }
    
    public void injectService(final FirebaseIntentService service) {
        if (service == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection; whether it returns a shared instance depends on how
        // the provider is bound.
        service.mAdobePushNotificationProvider = provider.get();
    }
}
