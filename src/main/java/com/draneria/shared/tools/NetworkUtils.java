package com.draneria.shared.tools;

import android.content.Context;

/** Connectivity checks of the older screens: those of the framework's com.torlator.util.NetworkUtils. */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/** Whether the active network is connected. */
	public static boolean isConnected(Context context) {
		return com.torlator.util.NetworkUtils.isConnected(context);
	}

	/** Whether a network is connected or about to be. */
	public static boolean isNetworkAvailable(Context context) {
		return com.torlator.util.NetworkUtils.isNetworkAvailable(context);
	}
}
