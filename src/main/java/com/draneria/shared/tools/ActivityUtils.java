package com.draneria.shared.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/** What the screens ask of the device: whether it can place calls, dialing, and its layout size. */
public final class ActivityUtils {

	/** The smallest width, in dp, from which the tablet layouts are used. */
	private static final int TABLET_MIN_WIDTH_DP = 600;

	private ActivityUtils() {
	}

	/** Whether the device has telephony, so that a number can be dialed. */
	public static boolean canPlacePhoneCalls(Context context) {
		return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static boolean canPlaceCall(Context context) {
		return canPlacePhoneCalls(context);
	}

	/** Opens the dialer on the number; the user places the call. */
	public static void dialPhoneNumber(Activity activity, String phoneNumber) {
		dialPhoneNumber(activity, phoneNumber, true);
	}

	public static void dialPhone(Activity activity, String phoneNumber) {
		dialPhoneNumber(activity, phoneNumber);
	}

	/**
	 * Dials the number: in the dialer when showDialer is set, else by calling it at once (which
	 * needs the call permission). Nothing happens when no app takes the intent.
	 */
	public static void dialPhoneNumber(Activity activity, String phoneNumber, boolean showDialer) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(showDialer ? Intent.ACTION_DIAL : Intent.ACTION_CALL, HotelTools.getDialIntentUri(phoneNumber));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			// no dialer, or no permission to call
		}
	}

	/** Whether the screen is wide enough for the tablet layouts. */
	public static boolean isTabletLayout(Context context) {
		Configuration configuration = context.getResources().getConfiguration();
		return configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
	}
}
