/*
 * Posts and cancels notifications and reads the two preferences that govern upcoming-stay
 * notifications. notifyUser builds one notification with a tap action and two buttons, dial and
 * map. shouldMakeUpcomingStayNotificationPersistent decides whether the notification can be swiped
 * away. ClearNotification removes a notification by the same id given to notifyUser.
 */
package com.draneria.shared.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.shared.R;

public class NotificationUtils {

	@SuppressWarnings("deprecation")
	public static void notifyUser(Context context, int notificationId, int iconResourceId, String notificationTitleString,
								  String notificationMessageString, Intent intentToLaunch, boolean soundEnabled,
								  LatLng latlng, String phoneNumber, String tickerMessage) {

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
						.setSmallIcon(iconResourceId)
						.setContentTitle(notificationTitleString)
						.setContentText(notificationMessageString);

		if (!TextUtils.isEmpty(tickerMessage)) {
			mBuilder.setTicker(tickerMessage);
		}

		// If user wants persistent notifications, it means that it shouldn't be swiped off
		// (dismissed).
		if(shouldMakeUpcomingStayNotificationPersistent(context)) {
			mBuilder.setOngoing(true);
		}

		// All three pending intents use request code 0; they stay separate as long as their
		// intents differ in action or data, and FLAG_UPDATE_CURRENT refreshes the extras of an
		// existing match.
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						context,
						0,
						intentToLaunch,
						PendingIntent.FLAG_UPDATE_CURRENT
				);



		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		//Pending intent to be able to directly dial the appropriate phone number
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, HotelTools.getDialIntentUri(phoneNumber));
		PendingIntent pendingIntentToDial = PendingIntent.getActivity(context, 0, dialIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.addAction(R.drawable.ic_local_phone_white_24dp, context.getString(R.string.menu_call_to_book),
				pendingIntentToDial);

		//Pending intent to navigate directly to the hotel location
		Intent intentForNavigationToHotel = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("geo:" + latlng.latitude + "," + latlng.longitude + "?z=19"));
		// latlng must not be null; the geo URI opens the location at zoom 19, for example
		// geo:40.7,-74.0?z=19.
		PendingIntent pendingIntentToNavigate =
				PendingIntent.getActivity(context, 0, intentForNavigationToHotel, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.addAction(R.drawable.ic_location_on_white_24dp, context.getString(R.string.search_results_view_map),
				pendingIntentToNavigate);

		// Posting again with an id already shown replaces that notification.
		notificationManager.notify(notificationId, mBuilder.build());

	}

	public static void ClearNotification(Context context, int notificationId) {

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);

	}

	/**
	 * Upcoming-stay notifications default to on when the preference was never set.
	 */
	public static boolean shouldMakeUpcomingStayNotification(Context context) {
		boolean result = false;
		SharedPreferences prefs = context.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		if (prefs != null) {
			result = prefs.getBoolean("bUpcomingStayNotif", true);
		}
		return result;
	}

	/**
	 * Persistence defaults to off and uses a different key from the on/off setting above.
	 */
	public static boolean shouldMakeUpcomingStayNotificationPersistent(Context context) {
		boolean result = false;
		SharedPreferences prefs = context.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		if (prefs != null) {
			result = prefs.getBoolean("showInStayNotificationV2", false);
		}
		return result;
	}
}
