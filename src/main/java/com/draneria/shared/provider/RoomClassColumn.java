package com.draneria.shared.provider;

/**
 * The columns of the roomClass table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum RoomClassColumn {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	ID("roomId"),
	NAME("name"),
	DESCRIPTION("description"),
	SORT("roomSort"),
	CODE("code"),
	THUMBNAIL("thumbnail");

	private final String column;

	RoomClassColumn(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static RoomClassColumn fromColumnName(String column) {
		for (RoomClassColumn c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static RoomClassColumn fromString(String column) {
		return fromColumnName(column);
	}

	public static RoomClassColumn valueByColumn(String column) {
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
