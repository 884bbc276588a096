package com.draneria.shared.provider;

/**
 * The columns of the feature table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum FeatureColumns {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	ID("feature_id"),
	XREF_ID("xref_id"),
	TYPE("type"),
	STYLE("style"),
	CATEGORY("category"),
	CLASSIFICATION("classification"),
	TITLE("title"),
	SHORT_DESC("shortDesc"),
	LONG_DESC("longDesc"),
	DISTANCE("distanceToHotel"),
	PHONE("phone"),
	EMAIL("email"),
	SEASON_AVAIL_DESC("seasonAvailDesc"),
	FEE_DESC("feeDesc"),
	DESIGNED("designedBy"),
	HOURS("hours"),
	TWENTY_FOUR_HOUR("twentyFourHour"),
	THUMBNAIL("thumbnail");

	private final String column;

	FeatureColumns(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static FeatureColumns fromColumnName(String column) {
		for (FeatureColumns c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static FeatureColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static FeatureColumns valueByColumn(String column) {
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
