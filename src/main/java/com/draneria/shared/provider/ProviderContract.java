package com.draneria.shared.provider;

import android.net.Uri;

/** The shared provider's tables under the names of the app's earlier contract; see {@link SharedProviderContract}. */
public final class ProviderContract {

	private ProviderContract() {
	}

	public static final class Tables {

		private Tables() {
		}

		/** The hotel tables. */
		public static final class MainTable {

			private MainTable() {
			}

			/** Sets the authority of the hotel tables; see {@link SharedProviderContract.Tables#contentTable}. */
			public static void setAuthority(String authority) {
				SharedProviderContract.Tables.contentTable.setAuthority(authority);
			}
		}

		/** The recent searches; set with {@link SearchHistoryContract.SearchHistoryTable.Content#setAuthority}. */
		public static final class SearchHistoryTable {
			public static Uri CONTENT_URI;

			private SearchHistoryTable() {
			}
		}
	}

	/** The member's tables. */
	public static final class UserData {

		private UserData() {
		}

		public static class ReservationContract extends SharedProviderContract.ContractTables.ReservationContract {
			/** The reservation columns that the stay screens sort and filter by. */
			public interface ReservationColumns {
				SharedProviderContract.ContractTables.ReservationContract.ReservationColumns CHECK_IN_MILLIS =
						SharedProviderContract.ContractTables.ReservationContract.ReservationColumns.CHECK_IN_MILLIS;
				SharedProviderContract.ContractTables.ReservationContract.ReservationColumns CHECK_OUT_MILLIS =
						SharedProviderContract.ContractTables.ReservationContract.ReservationColumns.CHECK_OUT_MILLIS;
				SharedProviderContract.ContractTables.ReservationContract.ReservationColumns CONF_NUM =
						SharedProviderContract.ContractTables.ReservationContract.ReservationColumns.CONF_NUM;
			}
		}
	}
}
