package com.draneria.spg.mci.notification;

import android.content.Context;

import com.draneria.spg.extras.urbanairship.UrbanAirshipPushNotificationBuilder;

/**
 * Builds the notifications of pushed messages (mobile check-in updates among them).
 */
public class PushNotificationFactory extends UrbanAirshipPushNotificationBuilder {

    public PushNotificationFactory(Context context) {
        super(context);
    }
}
