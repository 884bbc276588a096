package com.draneria.shared.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The runtime permissions that the older screens ask for: notifications, location and phone calls. */
public final class PermissionUtils {

	/** The request code of the notification permission request. */
	public static final int REQUEST_PUSH = 101;
	/** The request code of the phone call permission request; ContactNumbersFragment's result handler reads it. */
	public static final int REQUEST_CALL_PHONE = 102;

	private PermissionUtils() {
	}

	/** Whether the app may post notifications; always so before Android 13, which asks for it at install. */
	public static boolean hasPushPermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isGranted(context, "android.permission.POST_NOTIFICATIONS");
	}

	/** Asks for the notification permission where Android asks for it at run time. */
	public static void requestPushPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.requestPermissions(new String[] { "android.permission.POST_NOTIFICATIONS" }, REQUEST_PUSH);
		}
	}

	/** Whether the app may read the device's location, fine or coarse. */
	public static boolean hasLocationPermission(Context context) {
		return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
				|| isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Whether the app may place phone calls. */
	public static boolean hasCallPhonePermission(Context context) {
		return isGranted(context, Manifest.permission.CALL_PHONE);
	}

	/** Asks for the phone call permission; the answer comes to the fragment's onRequestPermissionsResult. */
	public static void requestCallPhonePermission(Fragment fragment) {
		fragment.requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, REQUEST_CALL_PHONE);
	}

	private static boolean isGranted(Context context, String permission) {
		return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
