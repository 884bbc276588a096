package com.draneria.shared.provider;

/**
 * The columns of the media table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum MediaColumn {
	FK_HOTEL_CODE, ID, FK_ID, OWNER_TABLE, TYPE, FORMAT, CAPTION, URL, TB_URL, BORDER_URL,
	SQUARE_URL, SMALL_URL, MEDIUM_URL;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.MediaTable.Columns. */
	MediaColumn() {
		column = SharedProviderContract.Tables.MediaTable.Columns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static MediaColumn fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static MediaColumn fromString(String column) {
		return fromColumnName(column);
	}

	public static MediaColumn valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
