package com.draneria.shared.tools;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.draneria.shared.provider.SharedProviderContract;

import java.util.List;

/** Writes lists of models into their tables. */
public final class ModelTools {

	/** How a model's row meets a row with the same key. */
	public enum Mode {
		/** The insert fails for that model, and the old row stays. */
		INSERT(SQLiteDatabase.CONFLICT_ABORT),
		/** The new row takes the old row's place. */
		REPLACE(SQLiteDatabase.CONFLICT_REPLACE),
		/** The new row is dropped, and the old row stays. */
		IGNORE(SQLiteDatabase.CONFLICT_IGNORE);

		private final int conflictAlgorithm;

		Mode(int conflictAlgorithm) {
			this.conflictAlgorithm = conflictAlgorithm;
		}
	}

	/** A model that is stored as one row. */
	public interface ContentValuesSource {
		ContentValues getValues();
	}

	private ModelTools() {
	}

	/**
	 * Writes each model's row into the table. With markCurrent, each row is written with the
	 * dirty flag "0", so it survives the sweep of rows flagged before a reload.
	 *
	 * @return how many rows were written
	 */
	public static int insertModels(SQLiteDatabase db, String table, String nullColumnHack, Mode mode,
			List<? extends ContentValuesSource> models, boolean markCurrent) {
		int written = 0;
		if (models == null) {
			return written;
		}
		for (ContentValuesSource model : models) {
			ContentValues values = model.getValues();
			if (markCurrent) {
				values.put(SharedProviderContract.DIRTY_FLAG, "0");
			}
			try {
				if (db.insertWithOnConflict(table, nullColumnHack, values, mode.conflictAlgorithm) != -1) {
					written++;
				}
			} catch (SQLiteConstraintException e) {
				// The insert failed for this model; the old row stays.
			}
		}
		return written;
	}
}
