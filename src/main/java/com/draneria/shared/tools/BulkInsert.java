/*
 * Inserts many rows into a SQLite table inside one transaction, reusing a compiled INSERT
 * statement instead of building SQL per row. Rows either provide ContentValues, in which case the
 * private SQLHolder writes the INSERT text from a row's keys and binds each row's values by
 * column, or compile and bind their own statement. When the caller already holds a transaction the
 * inserts join it; otherwise one is started, marked successful only after every row ran, and ended
 * in a finally block. Homogeneous sets compile once from the first row, mixed sets recompile
 * whenever a row brings a column the current statement lacks.
 */
package com.draneria.shared.tools;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class BulkInsert {

	/**
	 * Each value is written into the SQL as "INSERT OR <value>"; a null algorithm gives a plain
	 * INSERT.
	 */
	public static enum ConflictAlgorithm {
		ROLLBACK("ROLLBACK"),
		IGNORE("IGNORE"),
		FAIL("FAIL"),
		ABORT("ABORT"),
		REPLACE("REPLACE");

		private final String mValue;

		ConflictAlgorithm(String value) {
			mValue = value;
		}

		public String value() {
			return mValue;
		}
	}

	public static interface BulkInsertInterface {
		public ContentValues getValues();
	}

	/**
	 * Class should implement this interface if it is complicated and would require stepping into SQLiteDatabase/Statement private members to 
	 * for performance reasons.
	 *
	 */
	public static interface BulkInsertCompiledInterface {
		public SQLiteStatement compileStatement();
		public void bindToStatement(SQLiteStatement statement);
	}

	/**
	 * For insert objects that are of the same dataset.
	 * @param database
	 * @param table
	 * @param nullColumnHack
	 * @param conflictAlgorithm
	 * @param rows
	 * @param isHomogeneousSet
	 */
	public static void execute(SQLiteDatabase database, String table, String nullColumnHack, ConflictAlgorithm conflictAlgorithm, Collection<? extends BulkInsertInterface> rows,
			boolean isHomogeneousSet) {
		// Null or empty collections do nothing, so no statement is compiled and no transaction is
		// opened.
		if(rows != null && rows.size() > 0) {
			SQLHolder sqlHolder = new SQLHolder(database, table, nullColumnHack, conflictAlgorithm);
			if(isHomogeneousSet) {
				sqlHolder.bulkInsertFixedLength(rows);
			} else {
				sqlHolder.bulkInsert(rows);
			}
		}
	}

	public static void execute(SQLiteDatabase database, String table, Collection<? extends BulkInsertInterface> rows) {
		// Shorthand for a plain INSERT with no null-column fallback, treating all rows as having
		// the first row's columns.
		execute(database, table, null, null, rows, true);
	}

	public static void execute(SQLiteDatabase database, Collection<? extends BulkInsertCompiledInterface> rows) {

		if(rows != null && rows.size() > 0) {
			// Only the first row compiles the statement; every row, including the first, then
			// binds into that same statement.
			BulkInsertCompiledInterface compiled = rows.iterator().next();
			SQLiteStatement statement = compiled.compileStatement();
			boolean startedTransaction = false;
			try {
				// Joining an outer transaction means this method neither commits nor ends it; only
				// a transaction it started is finished here.
				if(!database.inTransaction()) {
					database.beginTransaction();
					startedTransaction = true;
				}
				for(BulkInsertCompiledInterface row : rows) {
					statement.clearBindings();
					row.bindToStatement(statement);
					statement.execute();
				}
				if(startedTransaction) {
					database.setTransactionSuccessful();
				}
			} finally {
				if(startedTransaction) {
					database.endTransaction();
				}
			}
		}
	}

	private static class SQLHolder {

		private SQLiteDatabase mDatabase;
		private String mTable;
		private String mNullColumnHack;
		private ConflictAlgorithm mAlgorithm;
		/**
		 * Maps a column name to its 1-based bind position in the current statement.
		 */
		private HashMap<String, Integer> mColumnToBindingMap = new HashMap<String, Integer>();
		private SQLiteStatement mStatement;

		SQLHolder(SQLiteDatabase database, String table, String nullColumnHack, ConflictAlgorithm algorithm) {
			mDatabase = database;
			mTable = table;
			mNullColumnHack = nullColumnHack;
			mAlgorithm = algorithm;
		}

		void compileStatement(ContentValues initialValues) {
			mColumnToBindingMap.clear();
			StringBuilder sql = new StringBuilder(152);
			sql.append("INSERT");
			if(mAlgorithm != null) {
				sql.append(" OR ");
				sql.append(mAlgorithm.value());
			}

			sql.append(" INTO ");
			sql.append(mTable);

			StringBuilder values = new StringBuilder(40);

			// For values {name="a", age=3} and REPLACE this yields "INSERT OR REPLACE INTO t(name,
			// age) VALUES(?, ?);" with name mapped to 1 and age to 2, the order following valueSet
			// iteration.
			if (initialValues != null && initialValues.size() > 0) {
				Set<Entry<String, Object>> entrySet = initialValues.valueSet();

				int valueIndex = 0;
				sql.append('(');
				boolean needSeparator = false;
				for (Entry<String, Object> entry : entrySet) {
					if(needSeparator) {
						sql.append(", ");
						values.append(", ");
					}
					needSeparator = true;
					sql.append(entry.getKey());
					values.append('?');
					mColumnToBindingMap.put(entry.getKey(), ++valueIndex);
				}
				sql.append(')');
			} else {
				// With no values the statement inserts NULL into the named fallback column, giving
				// "INSERT INTO t(col) VALUES(NULL);".
				sql.append("(" + mNullColumnHack + ") ");
				values.append("NULL");
			}

			sql.append(" VALUES(");
			sql.append(values);
			sql.append(");");

			// The old statement is closed before a new one replaces it, so a recompile mid-loop
			// does not leave it open.
			if(mStatement != null) {
				mStatement.close();
			}
			mStatement = null;
			mStatement = mDatabase.compileStatement(sql.toString());

		}

		/**
		 * Returns true when every key of the row already has a bind position, and also for null
		 * values; a row with fewer columns is accepted.
		 */
		public boolean isSubset(ContentValues values) {
			if(values != null) {
				Set<Entry<String, Object>> entrySet = values.valueSet();
				for (Entry<String, Object> entry : entrySet) {
					if(!mColumnToBindingMap.containsKey(entry.getKey())) {
						return false;
					}
				}
			}
			return true;
		}

		public void bulkInsert(Collection<? extends BulkInsertInterface> rows) {
			BulkInsertInterface first;

			boolean startedTransaction = false;

			SQLiteDatabase database = mDatabase;

			try {
				first = rows.iterator().next();
				compileStatement(first.getValues());

				if(!database.inTransaction()) {
					database.beginTransaction();
					startedTransaction = true;
				}
				for(BulkInsertInterface row : rows) {
					ContentValues values = row.getValues();

					// A row with a column the statement lacks forces a recompile; later rows then
					// run against the new column set.
					if(!isSubset(values)) {
						compileStatement(values);
					}

					if(values != null) {

						// Clearing first means columns this row omits are inserted as NULL instead
						// of keeping the previous row's values.
						mStatement.clearBindings();

						Set<Entry<String, Object>> entrySet = values.valueSet();
						for (Entry<String, Object> entry : entrySet) {
							Object valueObj = entry.getValue();
							// Null values stay unbound and insert as NULL. A byte array is bound as a
							// blob, every other value as text from toString().
							if(valueObj instanceof byte[]) {
								mStatement.bindBlob(mColumnToBindingMap.get(entry.getKey()), (byte[]) valueObj);
							} else if(valueObj != null) {
								String value = entry.getValue().toString();
								if (value != null) {
									mStatement.bindString(mColumnToBindingMap.get(entry.getKey()), value);
								}
							}

						}

						// Rows whose values are null are skipped and insert nothing.
						mStatement.executeInsert();
					}
				}
				if(startedTransaction) {
					database.setTransactionSuccessful();
				}
			} finally {
				// Ending without setTransactionSuccessful, as after an exception, rolls the
				// started transaction back and the exception still propagates.
				if(startedTransaction) {
					database.endTransaction();
				}
				if(mStatement != null) {
					mStatement.close();
					mStatement = null;
				}
			}
		}
		
		/**
		 * Requires every row's keys to appear in the first row: a key with no bind position makes
		 * the Integer lookup null, and unboxing it throws.
		 */
		public void bulkInsertFixedLength(Collection<? extends BulkInsertInterface> rows) {
			BulkInsertInterface first;

			boolean startedTransaction = false;

			SQLiteDatabase database = mDatabase;

			try {
				first = rows.iterator().next();
				compileStatement(first.getValues());
				// Held in a local because it never changes during this loop.
				SQLiteStatement statement = mStatement;
				
				if(!database.inTransaction()) {
					database.beginTransaction();
					startedTransaction = true;
				}
				for(BulkInsertInterface row : rows) {
					statement.clearBindings();
					ContentValues values = row.getValues();
					if(values != null) {
						Set<Entry<String, Object>> entrySet = values.valueSet();
						for (Entry<String, Object> entry : entrySet) {
							Object valueObj = entry.getValue();
							if(valueObj instanceof byte[]) {
								statement.bindBlob(mColumnToBindingMap.get(entry.getKey()), (byte[]) valueObj);
							} else if(valueObj != null) {
								String value = entry.getValue().toString();
								if (value != null) {
									statement.bindString(mColumnToBindingMap.get(entry.getKey()), value);
								}
							}

						}

						statement.executeInsert();
					}
				}
				if(startedTransaction) {
					database.setTransactionSuccessful();
				}
			} finally {
				if(startedTransaction) {
					database.endTransaction();
				}
				// The statement is closed even on failure, and the field is reset so the holder
				// does not keep a closed statement.
				if(mStatement != null) {
					mStatement.close();
					mStatement = null;
				}
			}
		}
	}

}
