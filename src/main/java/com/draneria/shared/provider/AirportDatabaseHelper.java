package com.draneria.shared.provider;

import android.content.Context;

/**
 * The airport database under the names that {@link DraneriaProvider} uses: the table, the
 * authority it is served under, and init(), which puts the shipped database in place.
 */
public class AirportDatabaseHelper extends AirportDBHelper {

	public static final String TABLE_NAME = AIRPORT_TABLE_NAME;

	public AirportDatabaseHelper(Context context) {
		super(context);
	}

	/** Copies the shipped airport database into place when it is missing or outdated. */
	public void init() {
		createAirportDB();
	}

	public static class AirportContract {
		/** Set with the hotel tables' authority, since the same provider serves both. */
		public static String AUTHORITY;

		static void setAuthority(String authority) {
			AUTHORITY = authority;
			AirportDB.Airport.initProviderAuthority(authority);
		}
	}
}
