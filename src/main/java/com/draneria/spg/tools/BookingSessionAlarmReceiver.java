/*
 * Schedules two one-shot wall-clock alarms for a booking session, a warning and an end, and opens
 * BookingSessionAlarmActivity when either broadcast arrives. startAlarm packs the hotel and search
 * data into a broadcast intent, sets the alarm and records its due time and a "set" flag in static
 * fields. onReceive reads the type back from the fired intent, clears that flag and passes the
 * same extras on through launchDialogActivity. cancelAlarm rebuilds a matching PendingIntent to
 * withdraw an alarm. checkAlarmStatus reads only the static fields, so its answer reflects this
 * process's calls since it started.
 */
package com.draneria.spg.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.draneria.spg.book.BookingSessionAlarmActivity;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;

public class BookingSessionAlarmReceiver extends BroadcastReceiver {

    public static final String TAG = BookingSessionAlarmReceiver.class
            .getSimpleName();
    public static final String BCAST_BOOKING_SESSION_ALARM = BookingSessionAlarmReceiver.class
            .getCanonicalName() + ".bcastBookingSessionAlarm";
    public static final String EXTRA_TIMER_TYPE = "expiration_type";
    public static final String EXTRA_TIMER_EXPIRATION_TIME = "expiration_time";
    public static final String EXTRA_HOTEL_ID = "hotel_code";
    public static final String EXTRA_SEARCH_PARAMETERS = "search_parameters";
    public static final String EXTRA_HOTEL = "hotel";
    public static final int TIMER_TYPE_INACTIVE = 0;
    public static final int TIMER_TYPE_SESSION_END_PREWARN = 1;
    public static final int TIMER_TYPE_SESSION_ENDED = 2;
    /**
     * Delays are in milliseconds: 1000 * 60 * 15 = 900000 (15 minutes) for the warning and 1000 *
     * 60 * 20 = 1200000 (20 minutes) for the end. Each is measured from its own startAlarm call,
     * so if both are started together the end fires 5 minutes after the warning.
     */
    public static final int BOOKING_SESSION_PREWARN_DELAY = 1000 * 60 * 15;
    public static final int BOOKING_SESSION_ENDED_DELAY = 1000 * 60 * 20;

    /**
     * Static, so they are shared by every receiver instance and the static helpers in this
     * process, and reset to false and 0 when the process restarts.
     */
    private static boolean sAlarmPreSet;
    private static boolean sAlarmEndSet;
    private static long sAlarmPrewarnTime;
    private static long sAlarmEndTime;

    public static BookingSessionAlarmReceiver newInstance() {
        BookingSessionAlarmReceiver bookingSessionAlarmReceiver = new BookingSessionAlarmReceiver();

        return bookingSessionAlarmReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing type extra falls back to TIMER_TYPE_INACTIVE, which matches neither branch, so
        // nothing is launched.
        int alarmType = intent.getIntExtra(EXTRA_TIMER_TYPE,
                TIMER_TYPE_INACTIVE);
        
        Log.d(TAG, "recvd alarm: type=" + alarmType);

        // The alarm went off so launch the activity regardless of foreground or background.
        if (alarmType == TIMER_TYPE_SESSION_END_PREWARN) {

            // The alarm was one-shot and has now fired, so checkAlarmStatus must stop counting it
            // as pending.
            sAlarmPreSet = false;
            
            // Launch "about to end" dialog.
            launchDialogActivity(context,
                    TIMER_TYPE_SESSION_END_PREWARN,
                    (SearchParameters) intent
                            .getParcelableExtra(EXTRA_SEARCH_PARAMETERS),
                    intent.getStringExtra(EXTRA_HOTEL_ID),
                    (SPGProperty) intent.getParcelableExtra(EXTRA_HOTEL));
        } else if (alarmType == TIMER_TYPE_SESSION_ENDED) {

            sAlarmEndSet = false;
            
            // Launch "session expired" dialog.
            launchDialogActivity(context,
                    TIMER_TYPE_SESSION_ENDED,
                    (SearchParameters) intent
                            .getParcelableExtra(EXTRA_SEARCH_PARAMETERS),
                    intent.getStringExtra(EXTRA_HOTEL_ID),
                    (SPGProperty) intent.getParcelableExtra(EXTRA_HOTEL));
        }
    }

    /**
     * Clears the flag for the given type even when called directly rather than from onReceive.
     * TIMER_TYPE_INACTIVE leaves both flags alone but still opens the activity.
     */
    public static void launchDialogActivity(Context context, int dialogType, 
            SearchParameters searchParameters, String hotelCode, SPGProperty hotel) {

        switch (dialogType) {
        case TIMER_TYPE_SESSION_END_PREWARN:

            sAlarmPreSet = false;
            break;

        case TIMER_TYPE_SESSION_ENDED:

            sAlarmEndSet = false;

            break;
            
        case TIMER_TYPE_INACTIVE:

            break;
        }

        // Launch the booking session alarm activity.
        Intent dialogIntent = new Intent(context,
                BookingSessionAlarmActivity.class);
        dialogIntent.putExtra(EXTRA_TIMER_TYPE, dialogType);
        dialogIntent.putExtra(EXTRA_SEARCH_PARAMETERS, searchParameters);
        dialogIntent.putExtra(EXTRA_HOTEL_ID, hotelCode);
        // The cast selects the Parcelable overload of putExtra, which matches the
        // getParcelableExtra reads used for the same key.
        dialogIntent.putExtra(EXTRA_HOTEL, (Parcelable) hotel);
    
        context.startActivity(dialogIntent);
    }
    
    /**
     * Carries the values that startAlarm and cancelAlarm copy into the alarm intent. mAlarmType
     * both selects the alarm and serves as the PendingIntent request code.
     */
    public static class BookingExtras {
        
        public int mAlarmType;
        public String mHotelCode;
        public SPGProperty mProperty;
        public SearchParameters mSearchParameters;
        
        public BookingExtras(int alarmType, String hotelCode, SPGProperty property, SearchParameters sp) {
        
            mAlarmType = alarmType;
            mHotelCode = hotelCode;
            mProperty = property;
            mSearchParameters = sp;
        }
    }
    
    public static void startAlarm(Context context, BookingExtras bookingExtras) {
        
        // Get the alarm manager.
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        
        // Setup the intent to launch the broadcast receiver.
        Intent intent = new Intent(BCAST_BOOKING_SESSION_ALARM);
        intent.putExtra(EXTRA_TIMER_TYPE, bookingExtras.mAlarmType);
        intent.putExtra(EXTRA_HOTEL_ID, bookingExtras.mHotelCode);
        intent.putExtra(EXTRA_HOTEL, (Parcelable) bookingExtras.mProperty);
        intent.putExtra(EXTRA_SEARCH_PARAMETERS, bookingExtras.mSearchParameters);
        
        // Intent extras play no part in PendingIntent matching, so the request code, which is the
        // alarm type, is what keeps the warning and end alarms apart. Starting one type again
        // replaces any earlier alarm of that type.
        PendingIntent pi = PendingIntent.getBroadcast(
                context.getApplicationContext(), bookingExtras.mAlarmType, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        
        if (bookingExtras.mAlarmType == TIMER_TYPE_SESSION_END_PREWARN) {
            
            sAlarmPrewarnTime = System.currentTimeMillis()
                    + BOOKING_SESSION_PREWARN_DELAY;
            // RTC uses wall-clock time and does not wake the device, so a warning due while the
            // device sleeps is delivered once it wakes.
            alarmManager.set(AlarmManager.RTC, sAlarmPrewarnTime, pi);
            
            sAlarmPreSet = true;
        
        } else if (bookingExtras.mAlarmType == TIMER_TYPE_SESSION_ENDED) {
            
        
            sAlarmEndTime = System.currentTimeMillis()
                    + BOOKING_SESSION_ENDED_DELAY;
            alarmManager.set(AlarmManager.RTC, sAlarmEndTime, pi);

            sAlarmEndSet = true;
        } else {
            
            // Types other than the warning or the end set no alarm and skip the log line.
            return;
        }
    
        Log.d(TAG, "+Started alarm: type=" + bookingExtras.mAlarmType );        
    }
    
    public static void cancelAlarm(Context context, BookingExtras bookingExtras) {
        
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(BCAST_BOOKING_SESSION_ALARM);
        // The intent must use the same action and the same request code as the one startAlarm
        // built, or the cancel will not find the scheduled alarm.
        intent.putExtra(EXTRA_TIMER_TYPE, bookingExtras.mAlarmType);
        intent.putExtra(EXTRA_HOTEL_ID, bookingExtras.mHotelCode);
        intent.putExtra(EXTRA_HOTEL, (Parcelable) bookingExtras.mProperty);
        intent.putExtra(EXTRA_SEARCH_PARAMETERS, bookingExtras.mSearchParameters);
        
        PendingIntent pi = PendingIntent.getBroadcast(
                context.getApplicationContext(),  bookingExtras.mAlarmType, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        
        // Only the flag of the cancelled type is cleared, so checkAlarmStatus still reports the
        // other alarm while it stays pending.
        if (bookingExtras.mAlarmType == TIMER_TYPE_SESSION_END_PREWARN) {
            sAlarmPreSet = false;
        } else if (bookingExtras.mAlarmType == TIMER_TYPE_SESSION_ENDED) {
            sAlarmEndSet = false;
        }

        alarmManager.cancel(pi);
        
        Log.d(TAG, "-Canceled alarm: type=" + bookingExtras.mAlarmType);
    }    
    
    /**
     * Reports which alarm is overdue but has not yet been handled. The end is checked first, so it
     * wins when both are overdue. For example, after a start at time T with both alarms set, a
     * call at T plus 21 minutes whose broadcasts never arrived returns TIMER_TYPE_SESSION_ENDED.
     * Once onReceive has cleared the flags it returns TIMER_TYPE_INACTIVE.
     */
    public static int checkAlarmStatus(Context context) {
        
        int alarmStatus = TIMER_TYPE_INACTIVE;
        
        if ( sAlarmEndSet && (System.currentTimeMillis() > sAlarmEndTime) ) {
         
            alarmStatus = BookingSessionAlarmReceiver.TIMER_TYPE_SESSION_ENDED;
        
        } else if ( sAlarmPreSet && (System.currentTimeMillis() > sAlarmPrewarnTime) ) {
            
            alarmStatus = BookingSessionAlarmReceiver.TIMER_TYPE_SESSION_END_PREWARN;
        }
        
        return alarmStatus;
    }
}
