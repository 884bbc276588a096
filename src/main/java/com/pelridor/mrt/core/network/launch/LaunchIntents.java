/*
 * Builds the Intent and argument Bundle that start LaunchService work through
 * AppUtils.scheduleJob, with one method for the active-stays process and one for the launch
 * process. Each method puts its action name both on the Intent and in the Bundle under
 * EXTRA_ACTION, so the action travels in both forms handed to scheduleJob.
 */
package com.pelridor.mrt.core.network.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelridor.mrt.core.util.AppUtils;

/**
 * Static class to start {@link LaunchService}.
 *
 */

public class LaunchIntents {

	public static void startActiveStays(Context context) {
		// A null context makes either method return without scheduling anything.
		if (context != null) {
			Intent intent = new Intent(context, LaunchService.class);
			intent.setAction(LaunchService.ACTION_START_ACTIVE_STAYS_PROCESS);
			Bundle bundle = new Bundle();
			bundle.putString(LaunchService.EXTRA_ACTION, LaunchService.ACTION_START_ACTIVE_STAYS_PROCESS);
			// Both starters schedule with the same job id, LaunchService.JOB_ID.
			AppUtils.scheduleJob(context, LaunchService.class, LaunchService.JOB_ID, bundle, intent);
		}
	}

	public static void startLaunchProcess(Context context) {
		if (context != null) {
			int width;
			int height;
			// Index 0 is taken as the width and index 1 as the height, and both values are copied
			// into the Intent extras and into the Bundle.
			int[] dimensions = AppUtils.getScreenSizePixels(context);
			width = dimensions[0];
			height = dimensions[1];

			Intent intent = new Intent(context, LaunchService.class);
			intent.setAction(LaunchService.ACTION_START_LAUNCH_PROCESS);
			intent.putExtra(LaunchService.EXTRA_SCREEN_WIDTH, width);
			intent.putExtra(LaunchService.EXTRA_SCREEN_HEIGHT, height);
			Bundle bundle = new Bundle();
			bundle.putInt(LaunchService.EXTRA_SCREEN_WIDTH, width);
			bundle.putInt(LaunchService.EXTRA_SCREEN_HEIGHT, height);
			bundle.putString(LaunchService.EXTRA_ACTION, LaunchService.ACTION_START_LAUNCH_PROCESS);
			AppUtils.scheduleJob(context, LaunchService.class, LaunchService.JOB_ID, bundle, intent);
		}
	}
}
