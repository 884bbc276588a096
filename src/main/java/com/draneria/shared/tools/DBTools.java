package com.draneria.shared.tools;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds table SQL and projections from the column enums of the database contracts. A column
 * constant's toString() is its SQL column name.
 */
public final class DBTools {

	private DBTools() {
	}

	/** "col1 TEXT, col2 TEXT, ..." for the given columns, in their order. */
	public static String generateColumnSQL(Enum<?>[] columns) {
		StringBuilder sql = new StringBuilder();
		for (Enum<?> column : columns) {
			if (sql.length() > 0) {
				sql.append(", ");
			}
			sql.append(column.toString()).append(" TEXT");
		}
		return sql.toString();
	}

	/** The SQL column names of the given columns, in their order. */
	public static String[] generateProjection(Enum<?>[] columns) {
		String[] projection = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			projection[i] = columns[i].toString();
		}
		return projection;
	}

	/** The column names of both tables of a join, each name once, the first table's first. */
	public static String[] generateJoinedProjection(Enum<?>[] columns, Enum<?>[] joinedColumns) {
		Set<String> names = new LinkedHashSet<String>();
		for (Enum<?> column : columns) {
			names.add(column.toString());
		}
		for (Enum<?> column : joinedColumns) {
			names.add(column.toString());
		}
		return names.toArray(new String[names.size()]);
	}
}
