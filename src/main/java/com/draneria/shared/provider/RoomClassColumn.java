package com.draneria.shared.provider;

/**
 * The columns of the roomClass table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum RoomClassColumn {
	FK_HOTEL_CODE, ID, NAME, DESCRIPTION, SORT, CODE, THUMBNAIL;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.RoomClassTable.RoomClassColumns. */
	RoomClassColumn() {
		column = SharedProviderContract.Tables.RoomClassTable.RoomClassColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static RoomClassColumn fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static RoomClassColumn fromString(String column) {
		return fromColumnName(column);
	}

	public static RoomClassColumn valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
