package com.draneria.shared.tools;

import android.content.Context;

/** The version of the API that the app speaks, and the servers it speaks it to; see {@link UrlTools}. */
public final class ApiVersionProvider {

	private ApiVersionProvider() {
	}

	/** The API version that requests name in their "v" parameter. */
	public static String getVersion() {
		return UrlTools.getSignedApiVerion();
	}

	/** The API server's base URL. */
	public static String getServerUrl(Context context) {
		return UrlTools.getUrlBase(context);
	}

	/** The base URL of the images. */
	public static String getImageBaseUrl(Context context) {
		return UrlTools.getImageUrlBase(context);
	}

	/** Makes requests go to the given environment (UrlTools.STAGING, PRODUCTION, QA1 to QA4). */
	public static void setServer(int server) {
		UrlTools.setServer(server);
	}
}
