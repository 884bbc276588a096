package com.draneria.shared.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draneria.shared.provider.ProviderColumns;

import java.util.List;

/** Writes lists of the property's parts into their tables. */
public final class EntityWriter {

	private EntityWriter() {
	}

	/**
	 * Writes each entity's row into the table; an entity is a {@link ContentValuesProvider} or a
	 * {@link BulkInsert.BulkInsertInterface}. With markCurrent, each row of a table that has the
	 * dirty flag column is written with it "0", so it survives the sweep of rows flagged before a
	 * reload; a table without that column (lowestPrice) gets its rows as they are.
	 *
	 * @return how many rows were written
	 */
	public static int writeAll(SQLiteDatabase db, String table, String nullColumnHack, ConflictStrategy strategy,
			List<?> entities, boolean markCurrent) {
		int written = 0;
		if (entities == null) {
			return written;
		}
		if (markCurrent) {
			Cursor columns = db.query(table, null, null, null, null, null, null, "0");
			markCurrent = columns.getColumnIndex(ProviderColumns.DIRTY) >= 0;
			columns.close();
		}
		for (Object entity : entities) {
			ContentValues values;
			if (entity instanceof ContentValuesProvider) {
				values = ((ContentValuesProvider) entity).toContentValues();
			} else if (entity instanceof BulkInsert.BulkInsertInterface) {
				values = ((BulkInsert.BulkInsertInterface) entity).getValues();
			} else {
				throw new IllegalArgumentException("Cannot write " + entity);
			}
			if (markCurrent) {
				values.put(ProviderColumns.DIRTY, "0");
			}
			if (db.insertWithOnConflict(table, nullColumnHack, values, strategy.conflictAlgorithm) != -1) {
				written++;
			}
		}
		return written;
	}
}
