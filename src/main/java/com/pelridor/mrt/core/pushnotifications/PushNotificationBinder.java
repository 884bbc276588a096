package com.pelridor.mrt.core.pushnotifications;

import android.os.Binder;

/**
 * Binder which supports subscribe and unsubscribe methods.
 */
abstract class PushNotificationBinder extends Binder {

    /**
     * In PushNotificationRegistrationService these only change the flag read by later steps.
     */
    public abstract void subscribe();
    public abstract void unsubscribe();
    public abstract String getServiceName();
}
