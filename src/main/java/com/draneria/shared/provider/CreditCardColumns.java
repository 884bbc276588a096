package com.draneria.shared.provider;

/**
 * The columns of the credit_card table. Each constant's toString() is its SQL column name, as in {@link DraneriaDBHelper}.
 */
public enum CreditCardColumns {
	CC_ID("ccId"),
	MEMBERSHIP_NUMBER("membershipNum"),
	NUMBER("number"),
	TYPE("type"),
	EXPIRATION_MONTH("expMonth"),
	EXPIRATION_YEAR("expYear"),
	IS_PRIMARY("isPrimary"),
	IS_COBRAND("isCoBrand");

	private final String column;

	CreditCardColumns(String column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return column;
	}

	/** The constant of an SQL column name; IllegalArgumentException for an unknown one. */
	public static CreditCardColumns fromColumnName(String column) {
		for (CreditCardColumns c : values()) {
			if (c.column.equals(column)) {
				return c;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public static CreditCardColumns fromString(String column) {
		return fromColumnName(column);
	}

	public static CreditCardColumns valueByColumn(String column) {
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
