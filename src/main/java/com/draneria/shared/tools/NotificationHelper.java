package com.draneria.shared.tools;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

/** The stay notifications under the names that the receivers and settings use; see {@link NotificationUtils}. */
public final class NotificationHelper {

	private NotificationHelper() {
	}

	public static void showNotification(Context context, int notificationId, int iconResourceId, String title,
			String message, Intent intentToLaunch, boolean soundEnabled, LatLng latLng, String phoneNumber,
			String tickerMessage) {
		NotificationUtils.notifyUser(context, notificationId, iconResourceId, title, message, intentToLaunch,
				soundEnabled, latLng, phoneNumber, tickerMessage);
	}

	public static void cancelNotification(Context context, int notificationId) {
		NotificationUtils.ClearNotification(context, notificationId);
	}

	/** Whether the user wants upcoming stay notifications. */
	public static boolean areNotificationsEnabled(Context context) {
		return NotificationUtils.shouldMakeUpcomingStayNotification(context);
	}

	/**
	 * Applies changed notification settings: a notification that the user no longer wants is
	 * taken away; the reminder service shows the next one when it is due.
	 */
	public static void refreshNotifications(Context context, int notificationId) {
		if (!areNotificationsEnabled(context)) {
			cancelNotification(context, notificationId);
		}
	}
}
