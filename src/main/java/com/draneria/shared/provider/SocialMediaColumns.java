package com.draneria.shared.provider;

/**
 * The columns of the social_media table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum SocialMediaColumns {
	FK_HOTEL_CODE, CODE, NAME, URL, SORT;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.SocialMediaTable.SocialMediaColumn. */
	SocialMediaColumns() {
		column = SharedProviderContract.Tables.SocialMediaTable.SocialMediaColumn.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static SocialMediaColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static SocialMediaColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static SocialMediaColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
