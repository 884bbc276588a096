package com.draneria.shared.provider;

/**
 * The hotel tables of {@link ProviderContract2.Tables} under the names that the room class
 * model uses.
 */
public final class DataContract {

	/** The flag column of the child tables; "0" marks a current row. */
	public static final String DIRTY = ProviderContract2.DIRTY_FLAG;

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

		/** The roomClass table, at the Uri of {@link ProviderContract2.Tables.RoomClassTable}. */
		public static class RoomClassTable extends ProviderContract2.Tables.RoomClassTable {
			public enum Columns {
				FK_HOTEL_CODE, ID, NAME, DESCRIPTION, SORT, CODE, THUMBNAIL, MEDIAS, ROOM_TYPE_IDS,
				ATTRIBUTES;

				private final String column;

				/** The column of the same name in ProviderContract2.Tables.RoomClassTable.RoomClassColumns. */
				Columns() {
					column = ProviderContract2.Tables.RoomClassTable.RoomClassColumns.valueOf(name()).toString();
				}

				/** The SQL column name. */
				@Override
				public String toString() {
					return column;
				}

				/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
				public static Columns valueByColumn(String column) {
					return ProviderContract2.byColumn(values(), column);
				}

				static String[] projection() {
					return ProviderContract2.columnsOf(values());
				}
			}

			public static final String[] PROJECTION = Columns.projection();
		}
	}
}
