// Stand-in for Urban Airship's push manager (push-notification service, not rebuilt): keeps the
// switches and the notification factory; it has no channel, so getChannelId is null.
package com.urbanairship.push;

import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.NotificationFactory;

public class PushManager {
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private NotificationFactory notificationFactory;

    /** The shared airship's push manager, or null before takeOff. */
    public static PushManager shared() {
        UAirship airship = UAirship.shared();
        return airship == null ? null : airship.getPushManager();
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    public NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }

    /** No channel is ever registered with the stand-in. */
    public String getChannelId() {
        return null;
    }
}
