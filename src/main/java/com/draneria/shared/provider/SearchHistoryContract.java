package com.draneria.shared.provider;

/** The recent searches that {@link DraneriaProvider} serves, at content://<authority>/recent_search. */
public final class SearchHistoryContract {

	private SearchHistoryContract() {
	}

	public static final class SearchHistoryTable {

		private SearchHistoryTable() {
		}

		public static final class Content {

			private Content() {
			}

			/** Sets the authority the recent searches are served under. */
			public static void setAuthority(String authority) {
				RecentSearchDatabase.RecentSearchContract.setAuthority(authority);
				ProviderContract.Tables.SearchHistoryTable.CONTENT_URI =
						RecentSearchDatabase.RecentSearchContract.RecentSearchTable.CONTENT_URI;
			}
		}
	}
}
