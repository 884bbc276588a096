/*
 * Times a booking session with two one-shot wall-clock alarms, set 15 and 20 minutes after they
 * are scheduled, and opens BookingSessionAlarmActivity when one runs out. scheduleAlarm and
 * cancelAlarm build matching broadcasts with alarmAction, and they record each alarm's time and
 * set flag in static fields. onReceive handles a fired broadcast. getExpiredAlarmType lets a
 * resumed screen find an alarm that passed while no receiver was registered. Both paths end in
 * launchExpirationScreen, which clears that type's flag so the type is reported only once.
 */
package com.draneria.spg.book;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookingSessionAlarmReceiver extends BroadcastReceiver {
    public static final Logger logger = LoggerFactory.getLogger(BookingSessionAlarmReceiver.class);

    /**
     * Action of every alarm broadcast. The intents name no component, so only receivers registered
     * with a filter for this action get them.
     */
    public static final String alarmAction = BookingSessionAlarmReceiver.class.getCanonicalName()
            + ".bcastBookingSessionAlarm";

    /**
     * 15 minutes is 900,000 ms and 20 minutes is 1,200,000 ms, so both fit easily in an int.
     */
    public static final int firstAlarmDelay = (int) TimeUnit.MINUTES.toMillis(15);
    public static final int secondAlarmDelay = (int) TimeUnit.MINUTES.toMillis(20);

    /**
     * These are static, so every receiver instance and activity in the process shares them. After
     * a process restart both flags read false and no expiry is reported.
     */
    private static long firstAlarmTime;
    private static boolean firstAlarmSet;
    private static long secondAlarmTime;
    private static boolean secondAlarmSet;

    // 0: nothing expired, 1: first alarm time passed, 2: second alarm time passed
    public static int getExpiredAlarmType(Context context) {
        int expirationType = 0;

        // The second alarm is checked first, so the later one wins when both have passed. For
        // example, with both scheduled at t and a check at t+21 min, this returns 2 even though
        // the first alarm also expired.
        if (secondAlarmSet && System.currentTimeMillis() > secondAlarmTime) {
            expirationType = 2;
        }
        else if (firstAlarmSet && System.currentTimeMillis() > firstAlarmTime) {
            expirationType = 1;
        }

        return expirationType;
    }

    public static BookingSessionAlarmReceiver create() {
        return new BookingSessionAlarmReceiver();
    }

    public static void launchExpirationScreen(Context context, int alarmType,
                                              SearchParameters searchParameters, String hotelCode,
                                              SPGProperty hotel) {

        // Clearing the flag stops getExpiredAlarmType from reporting this type again. Any type
        // other than 1 or 2 clears nothing.
        switch (alarmType) {
            case 1:
                firstAlarmSet = false;
                break;
            case 2:
                secondAlarmSet = false;
                break;
        }

        // Carries the same extra keys that the alarm broadcast uses.
        Intent intent = new Intent(context, BookingSessionAlarmActivity.class);
        intent.putExtra("expiration_type", alarmType);
        intent.putExtra("search_parameters", searchParameters);
        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("hotel", (Parcelable) hotel);
        // A receiver's context need not be an activity's, so the screen may start a task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void scheduleAlarm(Context context, BookingAlarmData data) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(alarmAction);
        intent.putExtra("expiration_type", data.expirationType);
        intent.putExtra("hotel_code", data.hotelCode);
        intent.putExtra("hotel", (Parcelable) data.hotel);
        intent.putExtra("search_parameters", data.searchParameters);
        // The request code is the alarm type, so type 1 and type 2 get separate pending intents.
        // FLAG_CANCEL_CURRENT drops any pending intent of the same type, so rescheduling a type
        // replaces its earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), data.expirationType, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        if (data.expirationType == 1) {
            firstAlarmTime = System.currentTimeMillis() + firstAlarmDelay;
            // RTC uses wall-clock time and does not wake a sleeping device; the alarm is delivered
            // at the next wake-up.
            mgr.set(AlarmManager.RTC, firstAlarmTime, pendingIntent);
            firstAlarmSet = true;
        }
        else if (data.expirationType == 2) {
            secondAlarmTime = System.currentTimeMillis() + secondAlarmDelay;
            mgr.set(AlarmManager.RTC, secondAlarmTime, pendingIntent);
            secondAlarmSet = true;
        }
        else {
            // Types other than 1 or 2 schedule nothing and skip the log line.
            return;
        }

        logger.debug("+Started alarm: type=" + data.expirationType);
    }

    public static void cancelAlarm(Context context, BookingAlarmData data) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(alarmAction);
        intent.putExtra("expiration_type", data.expirationType);
        intent.putExtra("hotel_code", data.hotelCode);
        intent.putExtra("hotel", (Parcelable) data.hotel);
        intent.putExtra("search_parameters", data.searchParameters);
        // This uses the same action and request code as scheduleAlarm, because AlarmManager
        // matches the alarm to cancel by the intent's action and request code, not by its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), data.expirationType, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        // Only the flag of the cancelled type is cleared.
        if (data.expirationType == 1) {
            firstAlarmSet = false;
        }
        else if (data.expirationType == 2) {
            secondAlarmSet = false;
        }
        mgr.cancel(pendingIntent);

        logger.debug("-Canceled alarm: type=" + data.expirationType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which matches neither branch, so the broadcast is ignored.
        int alarmType = intent.getIntExtra("expiration_type", 0);
        logger.debug("recvd alarm: type=" + alarmType);

        if (alarmType == 1) {
            firstAlarmSet = false;

            launchExpirationScreen(context, 1,
                    intent.<SearchParameters>getParcelableExtra("search_parameters"),
                    intent.getStringExtra("hotel_code"),
                    intent.<SPGProperty>getParcelableExtra("hotel"));
        }
        else if (alarmType == 2) {
            secondAlarmSet = false;

            launchExpirationScreen(context, 2,
                    intent.<SearchParameters>getParcelableExtra("search_parameters"),
                    intent.getStringExtra("hotel_code"),
                    intent.<SPGProperty>getParcelableExtra("hotel"));
        }
    }
}
