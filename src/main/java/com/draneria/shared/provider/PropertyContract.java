package com.draneria.shared.provider;

import android.net.Uri;

/** Where the property table is served, and its columns; see {@link PropertyColumns}. */
public final class PropertyContract {

	public static final String PATH = "property";
	/** content://<authority>/property; set with the hotel tables' authority. */
	public static Uri CONTENT_URI;
	public static final String[] PROJECTION = PropertyColumns.projection();
	public static final String[] PROJECTION_COLUMNS = PROJECTION;

	private PropertyContract() {
	}

	static void setAuthority(String authority) {
		CONTENT_URI = Uri.parse("content://" + authority + "/" + PATH);
	}
}
