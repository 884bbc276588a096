package com.draneria.shared.provider;

/**
 * The columns of the lowestPrice table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum LowestPriceColumn {
	FK_HOTEL_CODE, DATE, RATE_PREF, RATE_PLAN_CODE, ROOM_TYPE_CODE, CURRENCY_CODE,
	BEFORE_TAX_AMOUNT, AVG_POINTS, AVG_AMOUNT;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.LowestPriceTable.Columns. */
	LowestPriceColumn() {
		column = SharedProviderContract.Tables.LowestPriceTable.Columns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static LowestPriceColumn fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static LowestPriceColumn fromString(String column) {
		return fromColumnName(column);
	}

	public static LowestPriceColumn valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
