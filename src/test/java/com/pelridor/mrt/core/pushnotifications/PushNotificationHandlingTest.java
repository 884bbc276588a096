/*
 * Tests the path a push takes through the app. MRTFirebaseMessagingService.onMessageReceived takes
 * a RemoteMessage built from a data map and schedules a job that runs
 * DefaultPushNotificationHandlingService. That service's onHandleWork reads a PushNotification
 * from the "_extra_notification" extra and posts one notification. The notification's content
 * intent opens BackgroundTaskHandlerActivity. Each test builds its service with Robolectric and
 * calls the entry point directly.
 */
package com.pelridor.mrt.core.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingService;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A push as the app receives it: the messaging service hands it, with the app in the background,
 * to the handling service, which posts a notification that opens the push's link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlingTest {

    @Test
    public void receivedPushIsQueuedForTheHandlingService() {
        Application app = RuntimeEnvironment.getApplication();
        // Keys and values of the push payload as the messaging service receives them.
        Map<String, String> data = new HashMap<>();
        data.put("_mId", "42");
        data.put("_dId", "d-1");
        data.put("_msg", "Your room is ready");
        data.put("action_id", "RRN");

        Robolectric.buildService(MRTFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));

        // getPendingJob returns null when no job with id 1000 was scheduled, hence the assertion
        // message at the next line.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertNotNull("the push was not handed on", job);
        // The job names the handling service, so the push is passed on through JobScheduler and
        // not handled inside onMessageReceived.
        assertEquals(DefaultPushNotificationHandlingService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void handledPushPostsANotificationThatOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Positional constructor with mostly empty strings and 0L. The assertions tie "42" to the
        // "_mId" extra, "adobe" to "source-id", and the last argument to the opened intent's data.
        PushNotification push = new PushNotification("d-1", "42", "Stay", "Tap to see your stay", "", "", "",
                "DL", "", "", "", "", "", "adobe", "", "", "", "", 0L, "", "",
                "", "mrt://open?fid=yr");
        Intent work = new Intent(app, DefaultPushNotificationHandlingService.class)
                .putExtra("_extra_notification", push);

        Robolectric.buildService(DefaultPushNotificationHandlingService.class).create().get().onHandleWork(work);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for one handled push.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The PendingIntent's shadow gives back the intent it wraps without sending it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BackgroundTaskHandlerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("mrt://open?fid=yr", opened.getDataString());
        assertEquals("adobe", opened.getStringExtra("source-id"));
        assertEquals("42", opened.getStringExtra("_mId"));
    }

    @Test
    public void aRoomReadyLinkCarriesTheWholeBody() {
        Application app = RuntimeEnvironment.getApplication();
        // The body holds '&' and '#'. In a raw query string these would split the parameter or
        // start a fragment, so reading it back whole at 164 shows it was encoded. The link
        // argument is empty here, so the data URI read at 164 is built by the service for the
        // "RRN" action.
        PushNotification push = new PushNotification("d-1", "42", "Stay", "Fish & chips #1", "", "", "",
                "RRN", "", "", "", "C-7", "", "", "", "", "", "", 0L, "", "",
                "", "");
        Intent work = new Intent(app, DefaultPushNotificationHandlingService.class)
                .putExtra("_extra_notification", push);

        Robolectric.buildService(DefaultPushNotificationHandlingService.class).create().get().onHandleWork(work);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("Fish & chips #1", opened.getData().getQueryParameter("ndescription"));
        assertEquals("0", opened.getData().getQueryParameter("notificationtype"));
    }
}
