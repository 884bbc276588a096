package com.draneria.shared.provider;

/**
 * The columns of the prop_poi table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum PropertyPoiColumns {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	FK_POI_ID("FK_poi_id"),
	DISTANCE("distance");

	private final String column;

	PropertyPoiColumns(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static PropertyPoiColumns fromColumnName(String column) {
		for (PropertyPoiColumns c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static PropertyPoiColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static PropertyPoiColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		String[] p = new String[values().length];
		for (int i = 0; i < p.length; i++) {
			p[i] = values()[i].column;
		}
		return p;
	}
}
