// Stand-in for Urban Airship's notification factory (push-notification service, not rebuilt): the
// app's subclass builds the notification for a push message.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;
import com.urbanairship.util.NotificationIDGenerator;

public abstract class NotificationFactory {
    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Notification createNotification(PushMessage message, int notificationId);

    public int getNextId(PushMessage message) {
        return NotificationIDGenerator.nextID();
    }
}
