package com.draneria.shared.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The recent searches database under the names that {@link DraneriaProvider} uses: its table
 * and the authority and Uri it is served under.
 */
public class RecentSearchDatabase extends RecentSearchesDBHelper {

	public static final String TABLE_NAME = RECENT_SEARCH_TABLE_NAME;

	public RecentSearchDatabase(Context context) {
		super(context);
	}

	public static class RecentSearchContract {
		/** Set with the hotel tables' authority, since the same provider serves both. */
		public static String AUTHORITY;

		static void setAuthority(String authority) {
			AUTHORITY = authority;
			RecentSearchDB.Search.initProviderAuthority(authority);
			RecentSearchTable.CONTENT_URI = RecentSearchDB.Search.sContentUri;
		}

		public static class RecentSearchTable {
			public static Uri CONTENT_URI;
		}
	}
}
