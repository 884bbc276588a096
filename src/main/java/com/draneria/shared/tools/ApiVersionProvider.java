package com.draneria.shared.tools;

import android.content.Context;

/** The version of the API that the app speaks, and the servers it speaks it to; see {@link UrlTools}. */
public final class ApiVersionProvider {

	/** The preference that sets the API version the requests ask for. */
	public static final String PREF_API_VERSION = "apiVersion";

	private static volatile String sVersion;

	private ApiVersionProvider() {
	}

	/** Loads the API version set in the preferences, if any. */
	public static void initCache(Context context) {
		sVersion = context.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE)
				.getString(PREF_API_VERSION, null);
	}

	/** Loads the API version setting again, so that a changed setting takes effect. */
	public static void refreshCache(Context context) {
		initCache(context);
	}

	/** The API version that requests name in their "v" parameter: the one set, or the app's own. */
	public static String getVersion() {
		String version = sVersion;
		return version != null ? version : UrlTools.getSignedApiVerion();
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

	/** The customer care page (as UrlTools.getUrl), which the screens open to contact support. */
	public static String getSupportUrl() {
		return UrlTools.getUrl();
	}

	/** The page to contact the hotel group: the customer care page. */
	public static String getContactUrl() {
		return getSupportUrl();
	}

	/** The base that the property images' paths are relative to (as getImageBaseUrl). */
	public static String getBaseUrl(Context context) {
		return getImageBaseUrl(context);
	}

	/** The web site's base, to which the privacy page's path is appended (as ImageUrlTools.getWebBaseUrl). */
	public static String getPrivacyBaseUrl(Context context) {
		return ImageUrlTools.getWebBaseUrl(context);
	}

	/** The web site's base, to which the terms pages' paths are appended (as ImageUrlTools.getWebBaseUrl). */
	public static String getTermsBaseUrl(Context context) {
		return ImageUrlTools.getWebBaseUrl(context);
	}
}
