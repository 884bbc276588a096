/*
 * Finds every reservation whose check-out is still ahead, looks up the hotel for each one, and
 * passes StayReminderReceiver.scheduleAlarms a reminder time, the check-out time, the hotel name,
 * location and phone, and a message built from the stay dates. onHandleIntent runs this whole pass
 * for any intent it receives and ignores the intent's action. The reminder is set 48 hours before
 * check-in, or 72 hours when the hotel's quick selects mention a resort.
 */
package com.draneria.shared.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.draneria.shared.AppResources;
import com.draneria.shared.provider.SharedProviderContract.Reservations.ReservationContract;
import com.draneria.shared.provider.SharedProviderContract.Reservations.ReservationContract.ReservationColumns;
import com.draneria.shared.provider.SharedProviderContract.Tables;
import com.draneria.shared.provider.SharedProviderContract.Tables.PROPERTY;
import com.draneria.shared.provider.SharedProviderContract.Tables.PROPERTY.PropertyColumns;
import com.draneria.shared.tools.DateUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service that schedules stay reminders for all reservations that haven't checked out yet
 */
public class ReminderService extends IntentService {
    static private final Logger logger = LoggerFactory.getLogger(ReminderService.class);


    /** Dynamic actions supported */
    public static String ACTION_SETUP_REMINDERS= "com.draneria.spg.service.ReminderService.ACTION_SETUP_REMINDERS";
    public static String ACTION_CHECK_FOR_LOCATION_REMINDER = "com.draneria.spg.service.ReminderService.ACTION_CHECK_FOR_LOCATION_REMINDER";

    public ReminderService() {
        // IntentService uses this name for its worker thread.
        super("ReminderService");
    }

    /**
     * Queries the provider for the hotel with the given code
     * @param context
     * @param hotelCode The hotel code of the reservation
     * @return a cursor over the hotel, or null if the code is empty
     */
    private static Cursor queryHotel(Context context, String hotelCode) {
        Cursor cursor = null;
        // A null or empty code skips the query and returns null, and the caller then keeps its
        // default hotel values.
        if( !TextUtils.isEmpty(hotelCode) ) {

            Uri uri = Tables.PROPERTY.CONTENT_URI;

            String selection = PropertyColumns.CODE + " =?";
            String[] selectionArgs = new String[] {
                    hotelCode
            };
            ContentResolver cr = context.getContentResolver();
            // The caller must close the returned cursor, and it does so after reading the first
            // row.
            cursor = cr.query(uri, PROPERTY.PROJECTION, selection, selectionArgs, PROPERTY.SORT_ORDER);

        }
        return cursor;
    }

    /**
     * Schedules a reminder for every reservation which hasn't checked out yet
     */
    private void scheduleStayReminders() {

        logger.debug("Setting off the reminder service!");
        //get all reservations which haven't checked out yet
        // Here we add some inputs which will get joined to form a where clause
        long now = System.currentTimeMillis();
        // The current time is bound as a millisecond string, so reservations whose check-out is at
        // or before now are left out.
        String selection = ReservationContract.ReservationColumns.CHECK_OUT_MILLIS + " > ?";

        String[] selectionArgs = new String[] {
                String.valueOf(now)  // This gets interpreted as ? above
        };

        // Ascending check-in order means alarms are scheduled earliest stay first.
        String sortOrder = ReservationContract.ReservationColumns.CHECK_IN_MILLIS + " ASC"; // Sort chronologically

        Uri uri = ReservationContract.CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, ReservationContract.PROJECTION, selection, selectionArgs, sortOrder);

        // A null or empty result schedules nothing and only falls through to the close below.
        if( cursor != null && cursor.getCount() > 0 ) {

            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                //properties of the reservation
                String hotelCode = cursor.getString(cursor.getColumnIndex(ReservationColumns.HOTEL_CODE.toString()));
                String confNum = cursor.getString(cursor.getColumnIndex(ReservationColumns.CONF_NUM.toString()));
                long checkInms = cursor.getLong(cursor.getColumnIndex(ReservationColumns.CHECK_IN_MILLIS.toString()));
                DateTime checkInDate = new DateTime(checkInms);

                long checkoutms = cursor.getLong(cursor.getColumnIndex(ReservationColumns.CHECK_OUT_MILLIS.toString()));
                DateTime checkoutDate = new DateTime(checkoutms);

                //default to 48 hours
                int reminderOffset = 48;
                String stayName = null;
                // These zero coordinates, the null name and the null phone are what get scheduled
                // when the hotel row or its columns are missing.
                float latitude = 0f;
                float longitude =0f;
                String phoneNumber = null;

                //properties of the hotel which is being stayed at;
                Cursor hotelCursor = queryHotel(this, hotelCode);

                if( hotelCursor != null ) {
                    // On an empty cursor this move fails, and the count check below is what keeps
                    // any column from being read.
                    hotelCursor.moveToFirst();

                    int count = hotelCursor.getCount();
                    if( count > 0 ) {

                        // getColumnIndex returns -1 for a column that is not in the projection, so
                        // each read below is guarded on its own.
                        int quickSelectIndex = hotelCursor.getColumnIndex(Tables.PROPERTY.PropertyColumns.QUICK_SELECTS.toString());
                        int latitudeIndex = hotelCursor.getColumnIndex(Tables.PROPERTY.PropertyColumns.LATITUDE.toString());
                        int longitudeIndex = hotelCursor.getColumnIndex(Tables.PROPERTY.PropertyColumns.LONGITUDE.toString());
                        int stayNameIndex = hotelCursor.getColumnIndex(Tables.PROPERTY.PropertyColumns.NAME.toString());
                        int phoneIndex = hotelCursor.getColumnIndex(PROPERTY.PropertyColumns.PHONE.toString());

                        //72 hours for resorts
                        if (quickSelectIndex > -1) {
                            String quickSelects = hotelCursor.getString(quickSelectIndex);
                            // The match ignores case because it compares in US upper case, so
                            // "Beach Resort" gives a 72-hour offset and a null or empty value
                            // keeps 48.
                            if (!TextUtils.isEmpty(quickSelects) && quickSelects.toUpperCase(Locale.US).contains("RESORT"))
                                reminderOffset = 72;
                        }

                        if (latitudeIndex > -1 && longitudeIndex > -1) {
                            latitude = hotelCursor.getFloat(latitudeIndex);
                            longitude = hotelCursor.getFloat(longitudeIndex);
                        }

                        if (stayNameIndex > -1)
                            stayName = hotelCursor.getString(stayNameIndex);

                        if(phoneIndex > -1)
                            phoneNumber = hotelCursor.getString(phoneIndex);
                    }
                    hotelCursor.close();
                }

                //set the remind time
                DateTime reminderTime = new DateTime(checkInDate.getMillis() - TimeUnit.HOURS.toMillis(reminderOffset));

                // reminderTime above is check-in minus the offset; with 72 hours that is 72 ×
                // 3,600,000 = 259,200,000 ms earlier.
                String checkin = DateUtils.formatDate(checkInDate);
                String checkout = DateUtils.formatDate(checkoutDate);
                String dates = checkin + "-" + checkout;
                // The string resource is filled with a single "checkin-checkout" argument built
                // from DateUtils' formatting of both dates.
                String message = getString(AppResources.StayType.notification_stay_message, dates);

                // The false argument asks for no sound, and the set alarm is keyed by reminder
                // date and stay name, so running this pass again replaces the pending alarm for
                // the same stay.
                StayReminderReceiver.scheduleAlarms(this, reminderTime, checkoutDate, stayName, message, false, latitude, longitude, phoneNumber, confNum);
            }
        }

        // This close covers the empty result as well as the looped one.
        if( cursor != null ) cursor.close();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, so the provider queries do not run on the
        // main thread.
        scheduleStayReminders();
    }
}
