/*
 * Passes each received push notification to DefaultPushNotificationHandlingService as background
 * work. The notification goes into an intent extra, and the intent is queued through
 * JobIntentService.
 */
package com.pelridor.mrt.core.pushnotifications;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;

public class DefaultPushNotificationReceiver implements PushNotificationProvider.PushNotificationReceivedListener {

    private Context context;

    public DefaultPushNotificationReceiver(Context context) {
        this.context = context;
    }

    @Override
    public boolean onPushNotificationReceived(PushNotification notification) {

        Intent intent = new Intent(context, DefaultPushNotificationHandlingService.class);
        intent.putExtra("_extra_notification", notification);

        // JobIntentService requires the same job id, here 1000, for all work queued for one
        // service class.
        JobIntentService.enqueueWork(context, DefaultPushNotificationHandlingService.class,
                1000, intent);

        // Returns true for every notification, whatever it contains.
        return true;
    }
}
