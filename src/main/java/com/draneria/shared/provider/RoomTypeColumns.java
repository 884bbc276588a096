package com.draneria.shared.provider;

/**
 * The columns of the roomType table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum RoomTypeColumns {
	FK_HOTEL_CODE, ID, NAME, DISPLAY_NAME, TYPE, TYPE_CODE, OCCUPANCY, ROLLAWAYS, CRIBS,
	NON_SMOKING, ACCESSIBLE, BED_TYPE, CONFIGURATION, DESCRIPTION, DISPLAY_DESC, CLASS;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns. */
	RoomTypeColumns() {
		column = SharedProviderContract.Tables.RoomTypeTable.RoomTypeColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static RoomTypeColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static RoomTypeColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static RoomTypeColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
