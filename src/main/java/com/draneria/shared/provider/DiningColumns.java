package com.draneria.shared.provider;

/**
 * The columns of the dining table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum DiningColumns {
	FK_HOTEL_CODE, NAME, DESC, ONSITE, CUISINE, ATMOSPHERE, SETTING, CHEF, PARKING, DRESSCODE,
	HOURS, PHONE, THUMBNAIL, COVER_IMAGE;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.DiningTable.DiningColumns. */
	DiningColumns() {
		column = SharedProviderContract.Tables.DiningTable.DiningColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static DiningColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static DiningColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static DiningColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
