/*
 * Schedules stay reminders and location alarms with the system alarm service and handles them when
 * they fire. The two static setters pack hotel details into a broadcast intent aimed back at this
 * receiver, and onReceive reads the same extras when the alarm goes off. A location alarm starts
 * passive and background location tracking through the application object. A reminder alarm posts
 * a notification under a fixed ID, which cancelAllReminders later clears.
 */
package com.draneria.spg.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.StaysActivity;
import com.draneria.spg.tools.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StayReminderReceiver extends BroadcastReceiver
{
	/**
	 * Used both when posting a reminder and when clearing it, so each new reminder replaces the
	 * one already shown.
	 */
	public static final int REMINDER_NOTIFICATION_ID = 1;
	
	/**
	 * These keys are written by both setters and read in onReceive, so a change on one side must
	 * be matched on the other.
	 */
	private final static String EXTRA_HOTEL_NAME = "plate_name";
	private final static String EXTRA_MESSAGE = "message";
	private final static String EXTRA_TICKER = "ticker";
	private final static String EXTRA_SOUND = "is_sound_desired";
	private final static String EXTRA_LOCATION = "location";
	private final static String EXTRA_LATITUDE = "lat";
	private final static String EXTRA_LONGITUDE = "long";
	private final static String EXTRA_PHONE = "phone";
	
	private final static String TAG = StayReminderReceiver.class.getSimpleName();
	/**
	 * Gives only day precision for the data URI, so two alarms for the same hotel on the same day
	 * share one identity.
	 */
	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean isSoundDesired = intent.getBooleanExtra(EXTRA_SOUND, false);
		boolean locationNotice = intent.getBooleanExtra(EXTRA_LOCATION, false);
		String hotelName = intent.getStringExtra(EXTRA_HOTEL_NAME);
		String ticker = intent.getStringExtra(EXTRA_TICKER);
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		String phone = intent.getStringExtra(EXTRA_PHONE);
		// Missing coordinates default to 0.0, which still reaches the notification as a LatLng.
		float latitude = intent.getFloatExtra(EXTRA_LATITUDE, 0.0f);
		float longitude = intent.getFloatExtra(EXTRA_LONGITUDE, 0.0f);
		
		// Location alarms only start location tracking and never post a notification here.
		if (locationNotice)
		{
			((SPGApplication)context.getApplicationContext()).enablePassiveLocationUpdates();
			((SPGApplication)context.getApplicationContext()).enableBackgroundLocationUpdates(hotelName,
					ticker, message, latitude, longitude, phone);
		}
		else if(NotificationUtils.shouldMakeUpcomingStayNotification(context))
		{
			Intent i = new Intent(context, StaysActivity.class);
			i.putExtra("started_by_reminder", true);
			
			// LatLng comes from the Play services library, and its absence surfaces as
			// NoClassDefFoundError rather than an exception.
			try
			{
				NotificationUtils.NotifyUser(context, REMINDER_NOTIFICATION_ID, R.drawable.ic_spg_notif, ticker, hotelName, message, i, isSoundDesired,
						new LatLng(latitude, longitude), phone);
			}
			catch (NoClassDefFoundError ex)
			{
				Log.e(TAG, "No play services, could not create notification.");
			}
		}
	}
	
	public static void setReminderAlarm(Context context, Date alarmDateTime, String hotelName, String ticker, String message, boolean playDefaultSound,
			float latitude, float longitude, String hotelPhone)
	{
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, StayReminderReceiver.class);
		
		// The data URI is the formatted day followed directly by the hotel name. It makes intents
		// for different days or hotels distinct under intent matching, so their alarms don't
		// replace one another.
		i.setData(Uri.parse("reminder:" + df.format(alarmDateTime) + hotelName));
		i.putExtra(EXTRA_SOUND, playDefaultSound);
		i.putExtra(EXTRA_HOTEL_NAME, hotelName);
		i.putExtra(EXTRA_TICKER, ticker);
		i.putExtra(EXTRA_MESSAGE, message);
		i.putExtra(EXTRA_LOCATION, false);
		i.putExtra(EXTRA_LATITUDE, latitude);
		i.putExtra(EXTRA_LONGITUDE, longitude);
		i.putExtra(EXTRA_PHONE, hotelPhone);
		
		// Request code 0 is shared, so identity comes from the data URI; FLAG_CANCEL_CURRENT drops
		// an older matching intent so the new extras take effect.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
		
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		am.set(AlarmManager.RTC_WAKEUP, alarmDateTime.getTime(), pi);
	}
	
	public static void setLocationAlarm(Context context, Date alarmDateTime, String hotelName, String ticker, String message, boolean playDefaultSound,
			float latitude, float longitude, String phone)
	{
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, StayReminderReceiver.class);
		
		// The "location:" scheme keeps a location alarm apart from a reminder for the same day and
		// hotel, so both can be pending at once.
		i.setData(Uri.parse("location:" + df.format(alarmDateTime) + hotelName));
		i.putExtra(EXTRA_SOUND, playDefaultSound);
		i.putExtra(EXTRA_HOTEL_NAME, hotelName);
		i.putExtra(EXTRA_TICKER, ticker);
		i.putExtra(EXTRA_MESSAGE, message);
		i.putExtra(EXTRA_LOCATION, true);
		i.putExtra(EXTRA_LATITUDE, latitude);
		i.putExtra(EXTRA_LONGITUDE, longitude);
		i.putExtra(EXTRA_PHONE, phone);
		
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
		
		am.set(AlarmManager.RTC_WAKEUP, alarmDateTime.getTime(), pi);
	}
	
	public static void cancelAllReminders(Context context)
	{
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, StayReminderReceiver.class);
		// Built without a data URI, and the alarm service cancels only alarms whose intent matches
		// this one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
		
		am.cancel(pi);
		
		NotificationUtils.ClearNotification(context, REMINDER_NOTIFICATION_ID);
	}
}
