/*
 * Reports two conversion events, an install and a keyless activation, through MMBrandedSDK, each
 * tagged with its own fixed goal id.
 */
package com.draneria.spg.util;

import android.app.Activity;

import com.millennialmedia.android.MMBrandedSDK;

public class MillenialMediaHelper {

	private final static String MM_INSTALL_GOAL_ID = "17818";
	private final static String MM_KEYLESS_GOAL_ID = "50011"; 

	public static void reportInstall(Activity activity) {
		MMBrandedSDK.reportConversionWithGoalId(activity, MM_INSTALL_GOAL_ID);
	}
	
	public static void reportKeylessActivation(Activity activity) {
		MMBrandedSDK.reportConversionWithGoalId(activity, MM_KEYLESS_GOAL_ID);
	}
}
