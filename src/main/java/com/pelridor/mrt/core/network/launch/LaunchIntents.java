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
		// A null context schedules nothing and reports nothing.
		if (context != null) {
			Intent intent = new Intent(context, LaunchService.class);
			intent.setAction("extra_start_active_stays_process");
			Bundle bundle = new Bundle();
			bundle.putString("extra_action", "extra_start_active_stays_process");
			// Both starters schedule with the same job id, 4099.
			AppUtils.scheduleJob(context, LaunchService.class, 4099, bundle, intent);
		}
	}

	public static void startLaunchProcess(Context context) {
		if (context != null) {
			int width;
			int height;
			// Index 0 is taken as the width and index 1 as the height.
			int[] dimensions = AppUtils.getScreenSizePixels(context);
			width = dimensions[0];
			height = dimensions[1];

			Intent intent = new Intent(context, LaunchService.class);
			intent.setAction("extra_start_launch_process");
			intent.putExtra("extra_screen_width", width);
			intent.putExtra("extra_screen_height", height);
			// The bundle repeats the intent's action and screen size, so change a key in both
			// places.
			Bundle bundle = new Bundle();
			bundle.putInt("extra_screen_width", width);
			bundle.putInt("extra_screen_height", height);
			bundle.putString("extra_action", "extra_start_launch_process");
			AppUtils.scheduleJob(context, LaunchService.class, 4099, bundle, intent);
		}
	}
}
