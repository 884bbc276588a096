/*
 * Schedules stay reminders for upcoming reservations and, on request, shows a welcome notification
 * when the device is near the hotel. By default it reads every reservation whose check-out is
 * still in the future and looks up that property's coordinates, name, phone and resort flag. It
 * then registers two alarms per reservation through StayReminderReceiver. The location-check
 * action instead reads the next notification's hotel data from shared preferences and compares it
 * with the last known location. Within two miles it notifies and turns off background and passive
 * location updates.
 */
package com.draneria.spg.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.StaysActivity;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.LocationTools;
import com.draneria.spg.tools.NotificationUtils;

import java.util.Date;
import java.util.Locale;

public class ReminderService extends IntentService {
    private static final String TAG = ReminderService.class.getSimpleName();

    /**
     * Action names callers put on the intent; only the location-check action is matched,
     * case-insensitively.
     */
    public static String      ACTION_SETUP_REMINDERS              = "com.draneria.spg.service.ReminderService.ACTION_SETUP_REMINDERS";
    public static String      ACTION_CHECK_FOR_LOCATION_REMINDER  = "com.draneria.spg.service.ReminderService.ACTION_CHECK_FOR_LOCATION_REMINDER";

    public ReminderService() {
        super("ReminderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // A null action or any other action, including ACTION_SETUP_REMINDERS, falls through to
        // scheduling reminders.
        if (action != null && action.equalsIgnoreCase(ACTION_CHECK_FOR_LOCATION_REMINDER)) {
            checkLocation();
        }
        else {
            setupReminders();
        }
    }

    private void setupReminders(){

        Log.d(TAG, "Setting off the reminder service!");
        long currentDateMillis = System.currentTimeMillis();
        // Filtering on check-out rather than check-in keeps stays already in progress, and sorting
        // by check-in walks them earliest first.
        String selection = "checkOutDateMillis > ?";
        String [] selectionArgs = new String[]{String.valueOf(currentDateMillis)};
        String order = "checkInDateMillis ASC";
        Uri uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;
        Cursor reservationCursor = getContentResolver().query(uri,
                UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION, selection,selectionArgs,order);
        // With no cursor or no rows nothing is scheduled; a non-null cursor is still closed after
        // the loop.
        if (reservationCursor != null && reservationCursor.getCount() > 0){
            reservationCursor.moveToFirst();
            String propCode = "";
            while(!reservationCursor.isAfterLast()){

                propCode = reservationCursor.getString(reservationCursor.getColumnIndex("propID"));
                Date checkIn = new Date(reservationCursor.getLong(reservationCursor.getColumnIndex("checkInDateMillis")));
                Date checkOut = new Date(reservationCursor.getLong(reservationCursor.getColumnIndex("checkOutDateMillis")));
                // Default lead time is 48 hours before check-in; it is raised to 72 only for
                // properties flagged as resorts below.
                int notificationLeadTimeHours = 2*24;
                // These defaults survive when the property row is missing, so the alarms are still
                // set with a null name and coordinates of 0.
                float propLat = 0;
                float propLng = 0;
                String propName = null;
                String propPhone = null;
                Cursor propCursor = getHotelCursor(this, propCode);
                if (propCursor != null){
                    // moveToFirst on an empty cursor just returns false; the count check below
                    // keeps reads off a missing row.
                    propCursor.moveToFirst();
                    if (propCursor.getCount() > 0){
                        int resortIndex = propCursor.getColumnIndex("quickSelects");
                        int desiredLatIndex = propCursor.getColumnIndex("latitude");
                        int desiredLngIndex = propCursor.getColumnIndex("longitude");
                        int desiredNameIndex = propCursor.getColumnIndex("hotelName");
                        int desiredPhoneIndex = propCursor.getColumnIndex("mainPhoneNumber");
                        // getColumnIndex returns -1 for an absent column, so each field is read
                        // only when its column exists.
                        if (resortIndex > -1){
                            String resort = propCursor.getString(resortIndex);
                            // Upper-casing with Locale.US makes the match case-insensitive, so a
                            // value such as "Beach Resort" counts.
                            if (!TextUtils.isEmpty(resort) && resort.toUpperCase(Locale.US).contains("RESORT")){
                                //resorts get a longer lead time before check-in
                                notificationLeadTimeHours = 3*24;
                            }
                        }
                        if (desiredLatIndex > -1 && desiredLngIndex > -1){
                            propLat = propCursor.getFloat(desiredLatIndex);
                            propLng = propCursor.getFloat(desiredLngIndex);
                        }
                        if (desiredNameIndex > -1){
                            propName = propCursor.getString(desiredNameIndex);
                        }
                        if(desiredPhoneIndex > -1){
                            propPhone = propCursor.getString(desiredPhoneIndex);
                        }
                    }
                    propCursor.close();
                }
                //set our notification times
                Date desiredNoticeTime = new Date(checkIn.getTime()-(notificationLeadTimeHours*60*60*1000));
                // The notice time above subtracts the lead time in int milliseconds: 48 h is
                // 172,800,000 and 72 h is 259,200,000, both within int range. The location
                // reminder is 24*60*60*1000/2 = 43,200,000 ms, i.e. 12 hours, before check-in.
                Date locationReminderTime = new Date(checkIn.getTime()-(24*60*60*1000/2));
                // Joins the two formatted dates with a hyphen; the result fills both the stay
                // message and the location message.
                String duration = DateTools.createReservationDate(checkIn) +"-"+DateTools.createReservationDate(checkOut);
                // Ticker and message strings are formatted from resources with the hotel name and
                // date range before being handed to the alarm.
                StayReminderReceiver.setReminderAlarm(this, desiredNoticeTime,propName,
                        getString(R.string.notification_stay_ticker, propName),
                        getString(R.string.notification_stay_message, duration),false,propLat,propLng,propPhone);
                StayReminderReceiver.setLocationAlarm(this, locationReminderTime,propName,
                        getString(R.string.notification_location_ticker, propName),
                        getString(R.string.notification_location_message, duration),false,propLat,propLng,propPhone);
                // Advancing here is what ends the loop once isAfterLast becomes true.
                reservationCursor.moveToNext();
            }
        }
        if (reservationCursor != null) reservationCursor.close();
    }

    private void checkLocation(){
        // Without a stored last location there is nothing to compare against, so no notification
        // is made.
        Location lastLocation = LocationTools.getLastKnownLocationPreference(getApplicationContext());
        if (lastLocation != null){
            SharedPreferences preferences = getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE,
                    Context.MODE_PRIVATE);

            String hotelName = preferences.getString("SP_KEY_NEXT_NOTIFICATION_HOTEL_NAME",
                    null);
            String ticker = preferences.getString("SP_KEY_NEXT_NOTIFICATION_TICKER",
                    null);
            String message = preferences.getString("SP_KEY_NEXT_NOTIFICATION_MESSAGE",
                    null);
            // Coordinates default to 0 when no value is stored; the check below treats a zero
            // latitude or longitude as no target.
            float propLat = preferences.getFloat("SP_KEY_NEXT_NOTIFICATION_LAT",0);
            float propLng = preferences.getFloat("SP_KEY_NEXT_NOTIFICATION_LNG",0);
            String propPhone = preferences.getString("SP_KEY_NEXT_NOTIFICATION_PHONE", null);
            boolean vibrate = false;
            if (propLat != 0 && propLng != 0){
                // Distance is in miles and compared against 2, so for example 1.5 miles notifies
                // and 2.0 does not.
                float distance = LocationTools.distanceBetweenInMiles(propLat, propLng, lastLocation.getLatitude(), lastLocation.getLongitude());
                if (NotificationUtils.shouldMakeWelcomeNotification(getApplicationContext()) && distance < 2){
                    Intent notificationIntent = new Intent(getApplicationContext(), StaysActivity.class);
                    // The extra tells StaysActivity it was opened from this reminder.
                    notificationIntent.putExtra("started_by_reminder", true);
                    try{
                        // Notification id 1 is fixed, so a later welcome notice replaces an
                        // earlier one. LatLng comes from the Play Services maps library, hence the
                        // NoClassDefFoundError catch.
                        NotificationUtils.NotifyUser(getApplicationContext(),1, R.drawable.ic_spg_notif, ticker, hotelName, message,
                                notificationIntent, vibrate, new LatLng(propLat, propLng), propPhone);
                    }
                    catch (NoClassDefFoundError e){
                        Log.e(TAG, "Without play services, couldn't create notification.");
                    }
                    //the welcome notification is done, so stop the location updates
                    ((SPGApplication) getApplicationContext()).disablePassiveLocationUpdates();
                    ((SPGApplication) getApplicationContext()).disableBackgroundLocationUpdates();
                }
            }
        }
    }

    /**
     * Returns a cursor over property rows whose hotelCode equals the given code, cheapest first;
     * the caller reads only the first row and must close it. It may return null.
     */
    private static Cursor getHotelCursor(Context context,String propertyCode) {
        Uri propertyURI = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;

        String selection = "hotelCode =?";
        String[] selectionArgs = { propertyCode };
        String orderBy = "lowestPriceAmount";

        Cursor c = context.getContentResolver().query(
                propertyURI, // The content URI of the property table
                PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, // The columns to return for each row
                selection, // Match on the hotel code
                selectionArgs, // The property code to look up
                orderBy); // The sort order for the returned rows
        return c;
    }
}
