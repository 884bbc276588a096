package com.pelridor.mrt.core.pushnotifications;

import android.content.Context;

import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;

/**
 * Base interface that classes which provide PushNotification information must implement.
 */
public interface PushNotificationController {
 /**
 * @return String name of the provider.
 */
 String getProviderName();

 /**
 * @return String registration token of the provider.
 */
 String getRegistrationToken();

 /**
 * @return boolean based on the push notification enabled state.
 */
 boolean isEnabled();

 /**
 * @param enabled flag indicating that push notifications are enabled.
 */
 void setEnabled(boolean enabled);

 /**
 * This method kicks off the registration to receive push notifications.
 */
 void register();

 /**
 * This method kicks off the removal of the registration to receive push notifications.
 */
 void unregister();

 /**
 * Adds the supplied listener this set of classes that will be notified.
 *
 * @param notificationListener implementation that will be notified when certain events
 * occur in this controller class.
 */
 void addListener(NotificationListener notificationListener);

 /**
 * An instance of this interface can be added to the PushNotification controller.
 */
 public interface NotificationListener {
  /**
 * Implemented by someone who is interested in listening to the events of the push notification controller.  This method will be notified after the PN service registration has completed.
 *
 * @param name          of the events sender.
 * @param registrationToken that is needed for PN.
 */
  void onPushNotificationServiceRegistered(String name, String registrationToken);

  /**
 * Push notification received. The registered listener on push notification controller
 * will be notified with the notification.

 * @param context the push notification received context.
 * @param notification the notification message.
 */
  void onNotificationReceived(Context context, PushNotification notification);
 }
}
