package com.draneria.shared.provider;

/**
 * The columns of the transportation table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum TransportationColumns {
	FK_HOTEL_CODE, NAME, DISTANCE, DISTANCE_UNIT, TRAVEL_TIME, DIRECTION, AMOUNT, COMPLEMENTARY,
	RESERVATION_REQD, TWENTY_FOUR_HOUR, HOURS, ON_SITE, PHONE, DESC, MODE_DESC, MODE_CATEGORY, FEE,
	STATION_TYPE, STATION_TYPE_NAME, STATION_NAME, IN_OUT, COVERED, VALET, CURRENCY_CODE;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.TransportationTable.TransportationColumns. */
	TransportationColumns() {
		column = SharedProviderContract.Tables.TransportationTable.TransportationColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static TransportationColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static TransportationColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static TransportationColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
