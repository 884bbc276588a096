package com.draneria.shared.tools;

import android.content.Context;

import com.torlator.tools.DebugTools;

/** Whether this is a debuggable build, and messages only such builds show; see {@link DebugTools}. */
public final class DebugUtils {

	private DebugUtils() {
	}

	/** Whether the app was built debuggable. */
	public static boolean isDebuggable(Context context) {
		return DebugTools.isDebuggable(context);
	}

	public static boolean isDebug(Context context) {
		return isDebuggable(context);
	}

	public static boolean isDebugBuild(Context context) {
		return isDebuggable(context);
	}

	/** Shows the message in a debuggable build. */
	public static void showDebugMessage(Context context, String message) {
		DebugTools.makeDebugToast(context, message);
	}

	public static void show(Context context, String message) {
		showDebugMessage(context, message);
	}
}
