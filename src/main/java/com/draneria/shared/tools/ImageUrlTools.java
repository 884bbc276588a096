package com.draneria.shared.tools;

import android.content.Context;
import android.net.Uri;

/**
 * The addresses that the screens open or load from: the images' base (see UrlTools), and the
 * web site of the support page, to which the screens append their pages (privacy, terms).
 */
public final class ImageUrlTools {

	private ImageUrlTools() {
	}

	/** The base URL of the images. */
	public static String getImageBaseUrl(Context context) {
		return UrlTools.getImageUrlBase(context);
	}

	/** The support page (as UrlTools.getUrl). */
	public static String getSupportUrl() {
		return UrlTools.getUrl();
	}

	/** The web site's support page, which the screens open when the member has no page of their own. */
	public static String getWebUrl() {
		return UrlTools.getUrl();
	}

	/** The web site's base (the support page's scheme and host), to which the screens append a page's path. */
	public static String getWebBaseUrl(Context context) {
		Uri support = Uri.parse(UrlTools.getUrl());
		return support.getScheme() + "://" + support.getAuthority();
	}

	/** The base of the privacy page: the web site's. */
	public static String getPrivacyBaseUrl(Context context) {
		return getWebBaseUrl(context);
	}

	/** The web site's base, as getWebBaseUrl. */
	public static String getBaseUrl(Context context) {
		return getWebBaseUrl(context);
	}
}
