package com.draneria.shared.provider;

/**
 * The columns of the lowestPrice table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum LowestPriceColumn {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	DATE("date"),
	RATE_PREF("ratePref"),
	RATE_PLAN_CODE("ratePlanCode"),
	ROOM_TYPE_CODE("roomTypeCode"),
	CURRENCY_CODE("currencyCode"),
	BEFORE_TAX_AMOUNT("amountBeforeTax"),
	AVG_POINTS("avgPoints"),
	AVG_AMOUNT("avgAmount");

	private final String column;

	LowestPriceColumn(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static LowestPriceColumn fromColumnName(String column) {
		for (LowestPriceColumn c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static LowestPriceColumn fromString(String column) {
		return fromColumnName(column);
	}

	public static LowestPriceColumn valueByColumn(String column) {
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
