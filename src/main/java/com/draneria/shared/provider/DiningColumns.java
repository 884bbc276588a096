package com.draneria.shared.provider;

/**
 * The columns of the dining table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum DiningColumns {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	NAME("name"),
	DESC("desc"),
	ONSITE("onsiteind"),
	CUISINE("cuisine"),
	ATMOSPHERE("atmosphere"),
	SETTING("setting"),
	CHEF("chef"),
	PARKING("parking"),
	DRESSCODE("dressCode"),
	HOURS("hours"),
	PHONE("phone"),
	THUMBNAIL("thumbnail"),
	COVER_IMAGE("coverImage");

	private final String column;

	DiningColumns(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static DiningColumns fromColumnName(String column) {
		for (DiningColumns c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static DiningColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static DiningColumns valueByColumn(String column) {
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
