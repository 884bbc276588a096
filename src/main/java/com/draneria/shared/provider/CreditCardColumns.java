package com.draneria.shared.provider;

/**
 * The columns of the credit_card table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum CreditCardColumns {
	CC_ID, MEMBERSHIP_NUMBER, NUMBER, TYPE, EXPIRATION_MONTH, EXPIRATION_YEAR, IS_PRIMARY,
	IS_COBRAND;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.CreditCardTable.CreditCardColumns. */
	CreditCardColumns() {
		column = SharedProviderContract.Tables.CreditCardTable.CreditCardColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static CreditCardColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static CreditCardColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static CreditCardColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
