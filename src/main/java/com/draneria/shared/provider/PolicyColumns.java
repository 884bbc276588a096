package com.draneria.shared.provider;

/**
 * The columns of the policy table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum PolicyColumns {
	FK_HOTEL_CODE(DraneriaDBHelper.PropertyDB.FK_HOTEL_CODE_STRING),
	CODE("policy_code"),
	DESCRIPTION("description"),
	CODE_NAME("codeName"),
	CODE_DETAIL("codeDetail"),
	EFFECTIVE("effectiveDate"),
	EXPIRES("expireDate");

	private final String column;

	PolicyColumns(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static PolicyColumns fromColumnName(String column) {
		for (PolicyColumns c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static PolicyColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static PolicyColumns valueByColumn(String column) {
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
