package com.draneria.shared.provider;

/**
 * The hotel tables of {@link SharedProviderContract.Tables} under the names that the room class
 * model uses.
 */
public final class DataContract {

	/** The flag column of the child tables; "0" marks a current row. */
	public static final String DIRTY = SharedProviderContract.DIRTY_FLAG;

	private DataContract() {
	}

	public static final class Tables {

		private Tables() {
		}

		/** What every hotel table has: the hotel code. */
		public static final class HotelDataTable {
			public enum Columns {
				FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING);

				private final String column;

				Columns(String column) {
					this.column = column;
				}

				@Override
				public String toString() {
					return column;
				}
			}
		}

		/** The roomClass table, at the Uri of {@link SharedProviderContract.Tables.RoomClassTable}. */
		public static class RoomClassTable extends SharedProviderContract.Tables.RoomClassTable {
			public enum Columns {
				FK_HOTEL_CODE, ID, NAME, DESCRIPTION, SORT, CODE, THUMBNAIL, MEDIAS, ROOM_TYPE_IDS,
				ATTRIBUTES;

				private final String column;

				/** The column of the same name in SharedProviderContract.Tables.RoomClassTable.RoomClassColumns. */
				Columns() {
					column = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.valueOf(name()).toString();
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static Columns valueByColumn(String column) {
					return SharedProviderContract.byColumn(values(), column);
				}

				static String[] projection() {
					return SharedProviderContract.columnsOf(values());
				}
			}

			public static final String[] PROJECTION = Columns.projection();
		}
	}
}
