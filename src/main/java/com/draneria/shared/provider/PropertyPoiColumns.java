package com.draneria.shared.provider;

/**
 * The columns of the prop_poi table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum PropertyPoiColumns {
	FK_HOTEL_CODE, FK_POI_ID, DISTANCE;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.PointOfInterestTable.PointOfInterestColumns. */
	PropertyPoiColumns() {
		column = SharedProviderContract.Tables.PointOfInterestTable.PointOfInterestColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static PropertyPoiColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static PropertyPoiColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static PropertyPoiColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
