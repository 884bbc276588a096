package com.draneria.spg.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Urban Airship Receiver
 */
public class UrbanAirshipIntentReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger(UrbanAirshipIntentReceiver.class);

    /**
     * Called when an Urban Airship intent is received; logs it and forwards it as a local broadcast.
     *
     * @param context The context of the application.
     * @param intent The received intent.
     * @see BroadcastReceiver
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("Received intent: " + intent.toString());
        String action = intent.getAction();
        // Intents without an action are neither logged by type nor forwarded.
        if (action != null) {
            if (action.equals("com.urbanairship.push.RECEIVED")) {
                // A missing notification ID extra reads as 0.
                int notificationId = intent.getIntExtra("com.urbanairship.push.NOTIFICATION_ID", 0);
                logger.info("Received push notification. [NotificationID=" + notificationId + "]");

            } else if (action.equals("com.urbanairship.push.OPENED")) {
                logger.info("User clicked notification. ");
            }

            // Every action, known or not, is rebroadcast locally as the same Intent, so local
            // receivers see the original extras.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
