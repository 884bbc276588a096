package com.draneria.shared.provider;

/**
 * The columns of the media table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum MediaColumn {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	ID("media_id"),
	FK_ID("FK_id"),
	OWNER_TABLE("ownerTable"),
	TYPE("type"),
	FORMAT("format"),
	CAPTION("caption"),
	URL("url_l"),
	TB_URL("url_tn"),
	BORDER_URL("url_ub"),
	SQUARE_URL("url_sq"),
	SMALL_URL("url_ss"),
	MEDIUM_URL("url_m");

	private final String column;

	MediaColumn(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static MediaColumn fromColumnName(String column) {
		for (MediaColumn c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static MediaColumn fromString(String column) {
		return fromColumnName(column);
	}

	public static MediaColumn valueByColumn(String column) {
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
