/*
 * Stores a hotel and a reservation through the two providers. It then runs ReminderService as the
 * boot receiver starts it and reads the alarms from the AlarmManager shadow. The "action_set"
 * alarm's intent, delivered to a new StayReminderReceiver, posts notification 1 titled with the
 * hotel name. That notification opens the component the application's IntentFactory gives, and the
 * other alarm's intent cancels it. A second test calls scheduleAlarms directly for two stays and
 * checks that each keeps its own "action_remove" alarm at its check-out time. Unlike the provider
 * tests, setUp sets no authorities and relies on the application's onCreate having set them.
 */
package com.draneria.shared.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.draneria.shared.IntentFactory;
import com.draneria.shared.provider.DraneriaProvider;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.provider.SharedProviderContract.Reservations.ReservationContract;
import com.draneria.shared.provider.SharedProviderContract.Reservations.ReservationContract.ReservationColumns;
import com.draneria.shared.provider.SharedProviderContract.Tables.PropertyTable.PropertyColumns;
import com.draneria.shared.provider.UserInfoContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The stay reminder: the reminder service schedules it from the stored reservation and hotel, the
 * alarm's receiver shows it with the intent that the application (the IntentFactory) gives, and
 * the check-out alarm takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class StayReminderReceiverTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // createIntent is reached through a cast to IntentFactory below; this check fails with a
        // clear message instead of a ClassCastException.
        assertTrue("the application is no IntentFactory", app instanceof IntentFactory);
        // The application's registerProviders() has set the authorities in onCreate.
        Robolectric.setupContentProvider(DraneriaProvider.class, "com.draneria.spg.common.provider");
        Robolectric.setupContentProvider(UserInfoContentProvider.class, "com.draneria.spg.common.provider.userinfo");
        resolver = app.getContentResolver();
        // The database helpers are one per process, so rows of an earlier test are still there.
        resolver.delete(ReservationContract.CONTENT_URI, null, null);
        resolver.delete(SharedProviderContract.Tables.PROPERTY.CONTENT_URI, null, null);
    }

    @Test
    public void reminderIsScheduledShownWithTheAppsIntentAndRemovedAtCheckOut() {
        // Times are taken from the clock, so the stay always lies ten days ahead whenever the test
        // runs.
        long checkIn = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10);
        long checkOut = checkIn + TimeUnit.DAYS.toMillis(2);

        ContentValues hotel = new ContentValues();
        hotel.put(PropertyColumns.CODE.toString(), "7001");
        hotel.put(PropertyColumns.NAME.toString(), "Palm Resort");
        hotel.put(PropertyColumns.PROPERTY_STATUS.toString(), "A");
        // The quick selects include "Resort", and the alarm check below expects the 72-hour lead
        // time for this hotel.
        hotel.put(PropertyColumns.QUICK_SELECTS.toString(), "Beach,Resort");
        hotel.put(PropertyColumns.LATITUDE.toString(), 25.5);
        hotel.put(PropertyColumns.LONGITUDE.toString(), -80.25);
        hotel.put(PropertyColumns.PHONE.toString(), "+1 305 555 0100");
        resolver.insert(SharedProviderContract.Tables.PROPERTY.CONTENT_URI, hotel);
        ContentValues stay = new ContentValues();
        stay.put(ReservationColumns.CONF_NUM.toString(), "R100");
        stay.put(ReservationColumns.HOTEL_CODE.toString(), "7001");
        stay.put(ReservationColumns.CHECK_IN_MILLIS.toString(), checkIn);
        stay.put(ReservationColumns.CHECK_OUT_MILLIS.toString(), checkOut);
        stay.put(ReservationColumns.RESERVATION_STATUS.toString(), 1);
        stay.put(SharedProviderContract.ACTIVE, "0");
        // Status 1 with ACTIVE "0", the values a listed, active stay has in the user info provider
        // tests.
        resolver.insert(ReservationContract.CONTENT_URI, stay);

        // As the boot receiver starts it.
        Intent start = new Intent(app, ReminderService.class);
        ReminderService service = Robolectric.buildService(ReminderService.class, start).create().get();
        // onHandleIntent is called directly, so the alarms are scheduled before they are read.
        service.onHandleIntent(start);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly two alarms are expected for the one stay: one to show the reminder and one to
        // take it away.
        assertEquals(2, scheduled.size());
        Intent show = null;
        Intent remove = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Any action other than "action_set" is taken as the removal alarm. For example, a
            // check-in at time T puts the show alarm at T minus 259,200,000 ms.
            if ("action_set".equals(intent.getAction())) {
                // A resort's reminder comes three days before check-in, others' two.
                assertEquals(checkIn - TimeUnit.HOURS.toMillis(72), alarm.triggerAtTime);
                show = intent;
            } else {
                assertEquals(checkOut, alarm.triggerAtTime);
                remove = intent;
            }
        }
        assertNotNull(show);
        assertNotNull(remove);

        // Delivers the show alarm's saved intent straight to a new receiver, as the alarm would
        // when it fires.
        new StayReminderReceiver().onReceive(app, show);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(1);
        assertNotNull("no reminder was shown", shown);
        assertEquals("Palm Resort", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        // Only the target component is compared, against createIntent(true, "Palm Resort"); extras
        // and flags are not checked.
        assertEquals(((IntentFactory) app).createIntent(true, "Palm Resort").getComponent(), opens.getComponent());

        new StayReminderReceiver().onReceive(app, remove);

        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void eachOfTwoStaysKeepsItsOwnCheckOutAlarm() {
        long checkIn = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10);
        DateTime firstCheckOut = new DateTime(checkIn + TimeUnit.DAYS.toMillis(2));
        DateTime secondCheckOut = new DateTime(checkIn + TimeUnit.DAYS.toMillis(9));

        // The two calls differ in their times, hotel, phone and confirmation number, R100 and
        // R200. The second stay's reminder falls after the first stay's check-out.
        StayReminderReceiver.scheduleAlarms(app, new DateTime(checkIn - TimeUnit.DAYS.toMillis(2)), firstCheckOut,
                "Palm Resort", "Your stay", false, 25.5f, -80.25f, "+1 305 555 0100", "R100");
        StayReminderReceiver.scheduleAlarms(app, new DateTime(checkIn + TimeUnit.DAYS.toMillis(5)), secondCheckOut,
                "City Hotel", "Your stay", false, 40.7f, -74.0f, "+1 212 555 0100", "R200");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<Long> removals = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only the removal alarms are counted. Two of them, at both check-out times, show that
            // scheduling R200 did not replace R100's alarm.
            if ("action_remove".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                removals.add(alarm.triggerAtTime);
            }
        }
        assertEquals(2, removals.size());
        assertTrue(removals.contains(firstCheckOut.getMillis()));
        assertTrue(removals.contains(secondCheckOut.getMillis()));
    }
}
