package com.draneria.shared.provider;

/**
 * The columns of the social_media table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum SocialMediaColumns {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	CODE("social_media_code"),
	NAME("name"),
	URL("url"),
	SORT("sort");

	private final String column;

	SocialMediaColumns(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static SocialMediaColumns fromColumnName(String column) {
		for (SocialMediaColumns c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static SocialMediaColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static SocialMediaColumns valueByColumn(String column) {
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
