package com.draneria.shared.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.shared.AppResources;
import com.draneria.shared.IntentFactory;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.SharedProviderContract.Reservations.ReservationContract;
import com.draneria.shared.provider.SharedProviderContract.Reservations.ReservationContract.ReservationColumns;
import com.draneria.shared.tools.NotificationHelper;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a BroadcastReceiver that is set as a receiver for stay alarms.
 * When the alarm goes off, the receiver is given a broadcast and onReceive() will be called.
 */
public class StayReminderReceiver extends BroadcastReceiver {

    static private final Logger logger = LoggerFactory.getLogger(StayReminderReceiver.class);
    static private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);


    /**
     * Sets two one-shot RTC_WAKEUP alarms: a remove alarm at departureTime and a show alarm at
     * arrivalTime, the reminder time.
     */
    public static void scheduleAlarms(Context context, DateTime arrivalTime, DateTime departureTime, String place, String message, boolean shouldRing, float lat, float lng, String phoneNumber, String confNum) {

        AlarmManager alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent setIntent = new Intent(context, StayReminderReceiver.class);
        // Extras take no part in intent matching, so this data URI is what keeps reminders apart.
        // Stays with the same reminder date and place share one alarm, and the later call wins. A
        // null place is appended as the text "null".
        setIntent.setData(Uri.parse("reminder:" + arrivalTime.toString(dateFormatter) + place));
        setIntent.putExtra("is_sound_desired", shouldRing);
        setIntent.putExtra("plate_name", place);
        setIntent.putExtra("message", message);
        setIntent.putExtra("lat",lat);
        setIntent.putExtra("long",lng);
        setIntent.putExtra("phone",phoneNumber);
        setIntent.putExtra("conf_num", confNum);
        setIntent.setAction("action_set");

        // The remove intent carries the same data URI as the set intent, so each reminder keeps
        // its own check-out alarm.
        Intent removeIntent = new Intent(context, StayReminderReceiver.class);
        removeIntent.setData(setIntent.getData());
        removeIntent.setAction("action_remove");

        //first schedule the alarm to go off upon stay's check out time
        PendingIntent removePendingIntent = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, departureTime.getMillis(), removePendingIntent);

        //second schedule the alarm to go off upon the reminder time
        PendingIntent setPendingIntent = PendingIntent.getBroadcast(context, 0, setIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, arrivalTime.getMillis(), setPendingIntent);
    }


    /**
     * Check to see if a particular reservation has been cancelled
     * @param context the context
     * @param confNum the stay reservation's confirmation number
     * @return {@code true} if the reservation exists and is not cancelled
     */
    public static boolean isReservationActive(Context context, String confNum) {

        boolean isActive = false;
        if ( !TextUtils.isEmpty(confNum) ) {
            Uri uri = ReservationContract.CONTENT_URI;
            String[] projection = {ReservationColumns.RESERVATION_STATUS.toString()};
            // Matched with LIKE, so any % or _ in confNum acts as a wildcard.
            String selection = ReservationColumns.CONF_NUM + " like ?";
            String[] selectionArgs = {confNum};
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    //it is simpler to detect if a reservation is not cancelled
                    int status = cursor.getInt(0);
                    // Any status other than cancelled counts as active. A missing row or an empty
                    // confNum leaves this false, so no notification is shown.
                    isActive = status != UserReservation.STATUS_CANCELLED;
                }
                cursor.close();
            }
        }
        return isActive;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean shouldRing = intent.getBooleanExtra("is_sound_desired", false);
        String place = intent.getStringExtra("plate_name");
        String message = intent.getStringExtra("message");
        String phoneNumber = intent.getStringExtra("phone");

        // Coordinates default to 0 when the extras are absent.
        float lat = intent.getFloatExtra("lat",0);
        float lng =  intent.getFloatExtra("long",0);
        String confNum = intent.getStringExtra("conf_num");

        String action = intent.getAction();

        // Intents scheduled by this class always carry an action. Anything other than remove shows
        // the reminder.
        if (action.equals("action_remove")) {

            // Id 1 is the same id used by showNotification below, so the check-out alarm clears
            // the reminder.
            NotificationHelper.cancelNotification(context, 1);

        } else {

            boolean notificationsEnabled = NotificationHelper.areNotificationsEnabled(context);
            //the reservation must not have been cancelled
            if (notificationsEnabled && isReservationActive(context, confNum)) {
                try {
                    // The application object must implement IntentFactory; otherwise the
                    // ClassCastException below is logged and nothing is shown.
                    Intent actIntent = ((IntentFactory) context.getApplicationContext()).createIntent(true, place);
                    NotificationHelper.showNotification(context, 1, AppResources.drawables.ic_spg_notif, place, message, actIntent, shouldRing, new LatLng(lat, lng), phoneNumber, null);

                } catch (NoClassDefFoundError e) {
                    logger.error("No play services, could not create notification.");

                } catch (ClassCastException e) {
                    logger.error("ClassCastException: ", e);
                }
            }
        }
    }
}
