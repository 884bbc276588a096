package com.draneria.shared.provider;

/**
 * The columns of the roomType table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum RoomTypeColumn {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	ID("roomId"),
	NAME("name"),
	DISPLAY_NAME("displayName"),
	TYPE("roomType"),
	TYPE_CODE("roomTypeCode"),
	OCCUPANCY("standardOccupancy"),
	ROLLAWAYS("maxRollaways"),
	CRIBS("maxCribs"),
	NON_SMOKING("nonSmoking"),
	ACCESSIBLE("accessible"),
	BED_TYPE("bedTypeCode"),
	CONFIGURATION("configuration"),
	DESCRIPTION("description"),
	DISPLAY_DESC("displayDesc"),
	CLASS("class");

	private final String column;

	RoomTypeColumn(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static RoomTypeColumn fromColumnName(String column) {
		for (RoomTypeColumn c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static RoomTypeColumn fromString(String column) {
		return fromColumnName(column);
	}

	public static RoomTypeColumn valueByColumn(String column) {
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
