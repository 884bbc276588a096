/*
 * Declares what a push notification provider offers the app. This covers lifecycle hooks for
 * activity and application events and switching stay and communication notifications on and off.
 * It also covers registering and deregistering services, reading the provider's registration
 * token, and adding or removing listeners for incoming notifications.
 */
package com.pelridor.mrt.core.pushnotifications;

import android.app.Activity;

import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;

public interface PushNotificationProvider {
    void setupPushNotificationProvider();

    void onActivityCreated(Activity activity);

    void onActivityResume();

    void onActivityPause();

    void onApplicationLaunch();

    void enableNotification();

    void disableNotification();

    void onActivityDestroy();

    void registerServiceToMPG(boolean reRegisterAll, boolean unregister);

    void deregisterStayService(boolean unregisterAllStayEvents);

    void deregisterCommunicationService(boolean removeGuestDeviceInfo);

    String getProviderRegistrationToken();

    boolean isStayNotificationEnabled();

    boolean isCommunicationNotificationEnabled();

    void enableCommunicationNotification();

    void disableCommunicationNotification();

    void unregisterPushNotificationReceivedListener(PushNotificationReceivedListener listener);

    void registerPushNotificationReceivedListener(PushNotificationReceivedListener registrationCallback);

    /**
     * Each listener returns a boolean for each notification it receives.
     * DefaultPushNotificationReceiver always returns true after queueing the work.
     */
    interface PushNotificationReceivedListener {
        boolean onPushNotificationReceived(PushNotification pushNotification);
    }

}
