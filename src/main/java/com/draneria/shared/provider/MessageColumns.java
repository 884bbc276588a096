package com.draneria.shared.provider;

/**
 * The columns of the message table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum MessageColumns {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	DESCRIPTION("description"),
	NAME("name"),
	START("start"),
	END("end"),
	DISPLAY_FROM("displayFrom"),
	DISPLAY_TO("displayTo"),
	TYPE("type"),
	BRAND("brand");

	private final String column;

	MessageColumns(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static MessageColumns fromColumnName(String column) {
		for (MessageColumns c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static MessageColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static MessageColumns valueByColumn(String column) {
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
