package com.draneria.shared.provider;

/**
 * The columns of the feature table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum FeatureColumns {
	FK_HOTEL_CODE, ID, XREF_ID, TYPE, STYLE, CATEGORY, CLASSIFICATION, TITLE, SHORT_DESC, LONG_DESC,
	DISTANCE, PHONE, EMAIL, SEASON_AVAIL_DESC, FEE_DESC, DESIGNED, HOURS, TWENTY_FOUR_HOUR,
	THUMBNAIL;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.FeatureColumns.FeatureColumn. */
	FeatureColumns() {
		column = SharedProviderContract.Tables.FeatureColumns.FeatureColumn.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static FeatureColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static FeatureColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static FeatureColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
