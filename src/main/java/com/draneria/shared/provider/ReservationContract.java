package com.draneria.shared.provider;

import android.net.Uri;

/** Where the member's reservation table is served, and its columns; see {@link ReservationColumns}. */
public final class ReservationContract {

	public static final String PATH = "reservation";
	/** content://<authority>/reservation; set with the member's tables' authority. */
	public static Uri CONTENT_URI;
	public static final String[] PROJECTION = ReservationColumns.projection();

	private ReservationContract() {
	}

	static void setAuthority(String authority) {
		CONTENT_URI = Uri.parse("content://" + authority + "/" + PATH);
	}
}
