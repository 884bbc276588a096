package com.draneria.shared.provider;

/**
 * The columns of the message table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum MessageColumns {
	FK_HOTEL_CODE, DESCRIPTION, NAME, START, END, DISPLAY_FROM, DISPLAY_TO, TYPE, BRAND;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.MessageTable.Column. */
	MessageColumns() {
		column = SharedProviderContract.Tables.MessageTable.Column.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static MessageColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static MessageColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static MessageColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
