package com.draneria.shared.provider;

import android.net.Uri;

/**
 * Where stored search results would be served: content://<authority>/searchResult. This version
 * hands search results on in a parcel and keeps no such table, so {@link DraneriaProvider}
 * matches no row here.
 */
public final class SearchResultContract {

	public static final String PATH = "searchResult";
	public static Uri CONTENT_URI;

	private SearchResultContract() {
	}

	static void setAuthority(String authority) {
		CONTENT_URI = Uri.parse("content://" + authority + "/" + PATH);
	}
}
