package com.draneria.shared.provider;

/**
 * The columns of the prop_poi table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum PropertyPoiColumns {
	FK_HOTEL_CODE, FK_POI_ID, DISTANCE;

	private final String column;

	/** The column of the same name in ProviderContract2.Tables.PointOfInterestTable.PointOfInterestColumns. */
	PropertyPoiColumns() {
		column = ProviderContract2.Tables.PointOfInterestTable.PointOfInterestColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static PropertyPoiColumns fromColumnName(String column) {
		return ProviderContract2.byColumn(values(), column);
	}

	public static PropertyPoiColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static PropertyPoiColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return ProviderContract2.columnsOf(values());
	}
}
