package com.draneria.shared.provider;

/**
 * The columns of the policy table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum PolicyColumns {
	FK_HOTEL_CODE, CODE, DESCRIPTION, CODE_NAME, CODE_DETAIL, EFFECTIVE, EXPIRES;

	private final String column;

	/** The column of the same name in SharedProviderContract.Tables.PolicyTable.PolicyColumns. */
	PolicyColumns() {
		column = SharedProviderContract.Tables.PolicyTable.PolicyColumns.valueOf(name()).toString();
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static PolicyColumns fromColumnName(String column) {
		return SharedProviderContract.byColumn(values(), column);
	}

	public static PolicyColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static PolicyColumns valueByColumn(String column) {
		return fromColumnName(column);
	}

	/** The column names, in order. */
	public static String[] projection() {
		return SharedProviderContract.columnsOf(values());
	}
}
